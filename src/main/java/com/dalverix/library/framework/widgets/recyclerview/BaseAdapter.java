package com.dalverix.library.framework.widgets.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list it shares with the caller: setData keeps the list itself, so changes the
 * caller makes to it show after a notify, and remove() edits that same list.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private List<T> mData;
    private OnItemClickListener mOnItemClickListener;

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Removes the row at position; a position outside the list does nothing.
     */
    public void remove(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Taps on a whole row; set before the rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        onBind(holder, position);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    protected abstract void onBind(ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}

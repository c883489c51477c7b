/*
 * Feeds a RecyclerView grid from a list of ShareActModel. setDataList replaces the list and
 * redraws. onCreateViewHolder builds each cell in code as a vertical LinearLayout holding an
 * ImageView and then a TextView. onBindViewHolder fills those two children by index and attaches a
 * click handler that reports to the OnClickItemListener set through setmListener, if there is one.
 */
package com.allanex.abm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanex.abm.R;
import com.allanex.abm.model.ShareActModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog's grid: an icon with its label per cell. A tap hands the listener the cell's
 * position and share data (url, image, title, description, copy text).
 */
public class ShareAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Activity mActivity;
    /**
     * The adapter's own list: setDataList copies into it, so later changes to the caller's list
     * show only after the next call.
     */
    private final List<ShareActModel> mDataList = new ArrayList<>();
    private OnClickItemListener mListener;

    public ShareAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setDataList(List<ShareActModel> list) {
        mDataList.clear();
        // A null list throws here, after clear has already emptied the grid's data.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setmListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(mActivity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.sd_dialog_gap);
        // Vertical padding is twice the gap: a 10px gap gives 10px left and right and 20px top and
        // bottom.
        cell.setPadding(padding, padding * 2, padding, padding * 2);
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_45);
        // The icon is a square with the dp_45 side; it must stay child 0, because onBindViewHolder
        // finds it by index.
        cell.addView(new ImageView(mActivity), new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(mActivity);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(13);
        // The label must stay child 1 for the same reason.
        cell.addView(label);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ShareActModel model = mDataList.get(position);
        LinearLayout cell = (LinearLayout) holder.itemView;
        ((ImageView) cell.getChildAt(0)).setImageResource(model.getResId());
        ((TextView) cell.getChildAt(1)).setText(model.getValue());
        // The listener is read when the click happens, so one set after binding still gets the
        // click.
        cell.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition gives the position at click time, which can differ from the
                // bound one after changes, and is -1 (RecyclerView.NO_POSITION) while a layout is
                // pending; the share strings come from the model captured when the cell was bound.
                mListener.setPosition(holder.getAdapterPosition(), model.getShareUrl(), model.getShareImg(),
                        model.getShareTitle(), model.getShareDes(), model.getCopyValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public interface OnClickItemListener {
        void setPosition(int position, String url, String img, String title, String desc, String copy);
    }
}

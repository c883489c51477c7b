/*
 * Generic RecyclerView adapter backed by a single list. Every row is inflated from the one layout
 * the subclass returns from getLayoutId, and binding is done in onBindItemHolder. The
 * list-changing methods edit mDataList in place and send the matching change notices, so rows and
 * data stay in step.
 */
package com.allanex.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never null. It is changed in place by the methods below and handed out directly by
     * getDataList, so outside edits need their own notify call.
     */
    protected List<T> mDataList = new ArrayList<>();

    public BaseQuickAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // the layout params.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        onBindItemHolder(holder, position);
    }

    /**
     * 局部刷新应实现此方法，payloads不为空时将不会调onBindViewHolder方法
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind through the two-argument method. Otherwise the
        // partial-update hook gets the payloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public static boolean isEmpty(List<?> list) {
        return ((null == list) || (list.isEmpty()));
    }

    public void setDataList(Collection<T> dataList) {
        if (!isEmpty(mDataList)) {
            mDataList.clear();
        }
        // dataList must not be null, because ArrayList.addAll throws NullPointerException on a
        // null collection.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> dataList) {
        // The insert range starts at the old size. For example, 3 items plus 2 new ones notifies
        // the range (3, 2).
        int fromPosition = mDataList.size();
        if (mDataList.addAll(dataList)) {
            notifyItemRangeInserted(fromPosition, dataList.size());
        }
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up and must rebind. With 5 items, removing position 1
        // leaves 4 and notifies (1, 3). Removing the last item skips this step.
        if (position != getDataList().size()) {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void clear() {
        if (!isEmpty(mDataList)) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public abstract void onBindItemHolder(BaseViewHolder holder, int position);

    /**
     * Does nothing by default, so payload-only updates change nothing on screen unless a subclass
     * overrides this.
     */
    public void onBindItemHolder(BaseViewHolder holder, int position, List<Object> payloads) {

    }

    public abstract int getLayoutId();
}

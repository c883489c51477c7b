// Stand-in for indexablerv's IndexableAdapter (me.yokeyword.indexablerv), which no registry serves:
// the app's part of an IndexableLayout. It makes and binds the title rows (an index letter) and
// the content rows (one entity), keeps the entities (setDatas, which redraws the layout) and the
// listener told of a click on a content row.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {
    private List<T> mDatas = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private Runnable mOnDataChanged;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    void setOnDataChanged(Runnable onDataChanged) {
        mOnDataChanged = onDataChanged;
    }

    public interface OnItemContentClickListener<T> {
        /** originalPosition: the entity's place in setDatas' list; currentPosition: its row. */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}

// Stand-in for indexablerv's IndexableHeaderAdapter (me.yokeyword.indexablerv), which no registry
// serves: a block of rows an IndexableLayout shows above the indexed groups, under its own title
// row (indexTitle), and the listener told of a click on one of its rows.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableHeaderAdapter<T> {
    private final String mIndexTitle;
    private final List<T> mDatas;
    private OnItemHeaderClickListener<T> mHeaderClickListener;

    /** index: the block's letter for a side index bar, which this stand-in does not draw; indexTitle: the text of its title row. */
    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        mIndexTitle = indexTitle;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    String getIndexTitle() {
        return mIndexTitle;
    }

    List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemHeaderClickListener(OnItemHeaderClickListener<T> listener) {
        mHeaderClickListener = listener;
    }

    OnItemHeaderClickListener<T> getOnItemHeaderClickListener() {
        return mHeaderClickListener;
    }

    public interface OnItemHeaderClickListener<T> {
        /** position: the row's place in this block's list. */
        void onItemClick(View v, int position, T entity);
    }
}

// Stand-in for indexablerv's IndexableLayout (me.yokeyword.indexablerv), which no registry serves:
// a small working indexed list in a RecyclerView. Rows: each header block (addHeaderAdapter) under
// its title row, then the adapter's entities grouped by index letter (the first letter of
// getFieldIndexBy, upper-cased; "#" for anything else, last), each group under a title row with
// its letter. Compare mode 2 keeps a group's entities in the order given; other modes sort them by
// the index field. A click on a row goes to the adapter's or the header block's listener. There
// is no side index bar and no floating title.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IndexableLayout extends FrameLayout {
    private static final int KEEP_ORDER = 2;
    private static final String OTHERS = "#";
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_HEADER_BASE = 2;

    private final RecyclerView mRecyclerView;
    private final RowAdapter mRowAdapter = new RowAdapter();
    private final List<IndexableHeaderAdapter> mHeaderAdapters = new ArrayList<>();
    private IndexableAdapter mAdapter;
    private int mCompareMode;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.setAdapter(mRowAdapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.setOnDataChanged(this::rebuild);
        rebuild();
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        mHeaderAdapters.add(headerAdapter);
        rebuild();
    }

    private static String indexLetter(String field) {
        if (field == null || field.trim().isEmpty()) {
            return OTHERS;
        }
        // Only a first letter from A to Z gets its own group here, so a field that starts with a
        // Chinese character falls under "#". The library turns such a character into its pinyin
        // letter and groups it under that letter.
        char c = Character.toUpperCase(field.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHERS;
    }

    private void rebuild() {
        List<Row> rows = new ArrayList<>();
        for (int h = 0; h < mHeaderAdapters.size(); h++) {
            IndexableHeaderAdapter header = mHeaderAdapters.get(h);
            rows.add(Row.title(header.getIndexTitle()));
            List<?> datas = header.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                rows.add(new Row(TYPE_HEADER_BASE + h, null, datas.get(i), i));
            }
        }
        if (mAdapter != null) {
            Map<String, List<Row>> groups = new TreeMap<>((a, b) ->
                    a.equals(b) ? 0 : OTHERS.equals(a) ? 1 : OTHERS.equals(b) ? -1 : a.compareTo(b));
            List<?> datas = mAdapter.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity entity = (IndexableEntity) datas.get(i);
                String letter = indexLetter(entity.getFieldIndexBy());
                // The entity is handed only its one-letter group here, where the library hands it
                // the pinyin of its index field.
                entity.setFieldPinyinIndexBy(letter);
                List<Row> group = groups.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(letter, group);
                }
                group.add(new Row(TYPE_CONTENT, null, entity, i));
            }
            for (Map.Entry<String, List<Row>> group : groups.entrySet()) {
                if (mCompareMode != KEEP_ORDER) {
                    Collections.sort(group.getValue(), (a, b) -> String.valueOf(((IndexableEntity) a.entity).getFieldIndexBy())
                            .compareTo(String.valueOf(((IndexableEntity) b.entity).getFieldIndexBy())));
                }
                rows.add(Row.title(group.getKey()));
                rows.addAll(group.getValue());
            }
        }
        mRowAdapter.setRows(rows);
    }

    private static class Row {
        final int type;
        final String title;
        final Object entity;
        final int originalPosition;

        Row(int type, String title, Object entity, int originalPosition) {
            this.type = type;
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }

        static Row title(String title) {
            return new Row(TYPE_TITLE, title, null, -1);
        }
    }

    @SuppressWarnings("unchecked")
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Row> mRows = new ArrayList<>();

        void setRows(List<Row> rows) {
            mRows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return mAdapter.onCreateContentViewHolder(parent);
            }
            return mHeaderAdapters.get(viewType - TYPE_HEADER_BASE).onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
                holder.itemView.setOnClickListener(null);
            } else if (row.type == TYPE_CONTENT) {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                        if (listener != null) {
                            listener.onItemClick(v, row.originalPosition, holder.getAdapterPosition(), row.entity);
                        }
                    }
                });
            } else {
                final IndexableHeaderAdapter header = mHeaderAdapters.get(row.type - TYPE_HEADER_BASE);
                header.onBindContentViewHolder(holder, row.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexableHeaderAdapter.OnItemHeaderClickListener listener = header.getOnItemHeaderClickListener();
                        if (listener != null) {
                            listener.onItemClick(v, row.originalPosition, row.entity);
                        }
                    }
                });
            }
        }
    }
}

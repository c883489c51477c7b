/*
 * Adapts a list to an AdapterView with one centred, black, 16sp TextView per item, at the fixed
 * dp_45 row height, showing String.valueOf of the item.
 */
package com.allanex.abm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allanex.abm.R;

import java.util.List;

/**
 * Rows of text for SDDialogMenu: each item's toString, centred.
 */
public class SDSimpleTextAdapter<T> extends BaseAdapter {

    private final List<T> mListModel;
    private final Activity mActivity;

    public SDSimpleTextAdapter(List<T> listModel, Activity activity) {
        mListModel = listModel;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for.
        return mListModel == null ? 0 : mListModel.size();
    }

    @Override
    public T getItem(int position) {
        return mListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids hold only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row this adapter built earlier, so the cast to TextView holds; only a
        // null one gets a new view, and it is styled once there.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mActivity);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mActivity.getResources().getDimensionPixelSize(R.dimen.dp_45)));
        }
        // String.valueOf shows a null item as the text "null" rather than throwing.
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}

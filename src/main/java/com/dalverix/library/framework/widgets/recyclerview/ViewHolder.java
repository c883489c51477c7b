/*
 * Row holder that finds child views of its item view by id.
 */
package com.dalverix.library.framework.widgets.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A view of this row by id, or null.
     */
    public <T extends View> T findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public <T extends View> T findView(int viewId, Class<T> type) {
        // Throws ClassCastException when the view isn't of that type, while a missing id still
        // gives null.
        return type.cast(itemView.findViewById(viewId));
    }
}

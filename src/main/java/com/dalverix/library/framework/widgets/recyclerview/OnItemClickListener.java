package com.dalverix.library.framework.widgets.recyclerview;

import android.view.View;

public interface OnItemClickListener {
    /**
     * position: the row's adapter position at the time of the click.
     */
    void onClick(View v, int position);
}

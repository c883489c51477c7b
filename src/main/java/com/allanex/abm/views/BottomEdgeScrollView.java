/*
 * Scroll view that keeps MaxHeightScrollView's behaviour but draws a fading edge only at the
 * bottom.
 */
package com.allanex.abm.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dalverix.library.framework.widgets.MaxHeightScrollView;

/**
 * 只保留底部渐隐边缘的滚动视图
 */

public class BottomEdgeScrollView extends MaxHeightScrollView {
    public BottomEdgeScrollView(Context context) {
        super(context);
    }

    public BottomEdgeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomEdgeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning 0 removes the top fade, while the bottom edge keeps the strength the parent
     * computes.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}

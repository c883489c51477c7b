/*
 * Caps a ScrollView's height. The constructor reads the cap from XML once, and each measure pass
 * swaps the height spec for an AT_MOST spec of that cap.
 */
package com.dalverix.library.framework.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalverix.library.framework.R;

/**
 * A ScrollView no taller than module_framework_maxHeight; without it, a plain ScrollView.
 */
public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight = -1;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.module_framework_MaxHeightScrollView);
        // -1 marks the attribute as absent, and onMeasure then keeps the parent's spec.
        mMaxHeight = array.getDimensionPixelSize(R.styleable.module_framework_MaxHeightScrollView_module_framework_maxHeight, -1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // AT_MOST lets short content stay short while taller content scrolls. With a 300px
            // cap, 120px of content measures 120px and 800px measures 300px. The parent's own
            // height limit is replaced, not combined.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

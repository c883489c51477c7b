package com.allanex.abm.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A white background drawable; corner gives it rounded corners (dp).
 */
public class SDDrawable {

    private final GradientDrawable mDrawable = new GradientDrawable();

    public SDDrawable() {
        mDrawable.setColor(Color.WHITE);
    }

    /**
     * Corner radii in dp: top left, top right, bottom right, bottom left.
     */
    public Drawable corner(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float tl = SDViewUtil.dp2px(topLeft), tr = SDViewUtil.dp2px(topRight);
        float br = SDViewUtil.dp2px(bottomRight), bl = SDViewUtil.dp2px(bottomLeft);
        mDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return mDrawable;
    }
}

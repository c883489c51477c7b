package com.allanex.abm.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds of the dialogs' buttons.
 */
public class SDDrawableManager {

    /**
     * White, light gray while pressed; corner rounds it like the dialog around it.
     */
    public Drawable getSelectorWhiteGrayStrokeItemSingle(boolean corner) {
        float r = corner ? 5f : 0f;
        GradientDrawable pressed = (GradientDrawable) new SDDrawable().corner(r, r, r, r);
        pressed.setColor(0xFFE5E5E5);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, new SDDrawable().corner(r, r, r, r));
        return selector;
    }
}

/*
 * A NumberPicker whose value is an index into the strings it shows. It passes value changes to its
 * own listener type and can hide the selection dividers on API 29 and later.
 */
package com.allanex.abm.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of text values; its value is the index of the chosen text.
 */
public class NumberPickerView extends NumberPicker {

    private int mDividerHeight = -1;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus for the children, so the picker's inner text field does not take focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // Wraps the listener so that it receives this subclass as the picker; null clears the
        // listener.
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(NumberPickerView.this, oldVal, newVal));
    }

    /**
     * Shows values, indexes 0 to values.length - 1, keeping the value when it still fits.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        // The old strings are cleared first so that NumberPicker never checks them against the new
        // range while min and max change. An empty array gives a max of -1, which NumberPicker
        // rejects.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public void setShowDivider(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The original divider height is saved once, on the first call, so hiding and then
            // showing the dividers restores it; below API 29 the call does nothing.
            if (mDividerHeight < 0) {
                mDividerHeight = getSelectionDividerHeight();
            }
            setSelectionDividerHeight(show ? mDividerHeight : 0);
        }
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}

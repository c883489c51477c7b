/*
 * Button that switches its text colour and background between a focus pair and an unable pair of
 * resource ids, read from XML attributes, each time its enabled state changes.
 */
package com.dt.login.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dt.login.R;

/**
 * 自定义限制色值 按钮
 */
public class CustomButton extends AppCompatButton {

    /**
     * These hold resource ids, not colour values, and each is 0 when its attribute is missing.
     */
    private int bgUnableColor;
    private int textUnableColor;
    private int bgFocusColor;
    private int textFocusColor;

    /**
     * Starts false, so the first init call in the constructor applies the unable pair.
     */
    private boolean mEnable = false;


    /**
     * This constructor reads no attributes and never calls init, so every id stays 0, and a later
     * setEnabled sets the background resource to 0, which clears it.
     */
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        bgUnableColor = attributes.getResourceId(R.styleable.CustomButton_bgUnableColor, 0);
        textUnableColor = attributes.getResourceId(R.styleable.CustomButton_textUnableColor, 0);
        bgFocusColor = attributes.getResourceId(R.styleable.CustomButton_bgFocusColor, 0);
        textFocusColor = attributes.getResourceId(R.styleable.CustomButton_textFocusColor, 0);
        attributes.recycle();

        init();

    }

    private void init() {

        if (Build.VERSION.SDK_INT >= 21) {
            this.setStateListAnimator(null);
        }

        // The text colour changes only for a non-zero id, but the background is set even when the
        // id is 0.
        if (mEnable) {
            if (textFocusColor != 0) {
                setTextColor(getResources().getColor(textFocusColor));
            }
            setBackgroundResource(bgFocusColor);
        } else {
            if (textUnableColor != 0) {
                setTextColor(getResources().getColor(textUnableColor));
            }
            setBackgroundResource(bgUnableColor);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEnable = enabled;
        init();
    }
}

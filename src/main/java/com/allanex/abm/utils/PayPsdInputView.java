/*
 * An EditText that draws itself instead of its text and cursor. onDraw splits the width into six
 * equal boxes and puts a dot in one box for each character typed. The length filter caps input at
 * six characters, and onTextChanged passes the text to the listener when it reaches that length,
 * then redraws.
 */
package com.allanex.abm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-digit pay password field: six boxes, a dot in each filled one; the listener hears the whole
 * password once the sixth digit is typed.
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int MAX_COUNT = 6;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onPasswordListener mListener;

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters already set; without this one, text longer than the six
        // drawn boxes would be accepted.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        // The background is transparent, so only the drawn boxes mark the field.
        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStrokeWidth(2);
        mDotPaint.setColor(Color.BLACK);
    }

    public void setComparePassword(onPasswordListener listener) {
        this.mListener = listener;
    }

    public void cleanPsd() {
        // Clearing goes through onTextChanged, which redraws empty boxes; at length 0 the listener
        // is not called.
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires each time the text becomes six long, so deleting and retyping the last digit
        // reports the password again.
        if (text.length() == MAX_COUNT && mListener != null) {
            mListener.inputFinished(text.toString());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 600px width gives 100px boxes; the dot in box i is centred at i*100+50 with a
        // radius of 12.5px.
        float boxWidth = getWidth() / (float) MAX_COUNT;
        // A null Editable counts as length 0, so all boxes are drawn empty.
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < MAX_COUNT; i++) {
            canvas.drawRect(i * boxWidth, 0, (i + 1) * boxWidth, getHeight(), mBorderPaint);
            if (i < length) {
                canvas.drawCircle(i * boxWidth + boxWidth / 2, getHeight() / 2f, boxWidth / 8, mDotPaint);
            }
        }
    }

    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        /**
         * Receives the six typed characters as one string.
         */
        void inputFinished(String inputPsd);
    }
}

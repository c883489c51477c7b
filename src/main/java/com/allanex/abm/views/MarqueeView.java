/*
 * Shows a list of strings as single-line TextViews inside a ViewFlipper and fades to the next one
 * every 3 seconds. startWithList rebuilds all children using the gravity set beforehand, and a
 * click passes the row's index and TextView to the listener.
 */
package com.allanex.abm.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one line of a list at a time and flips to the next every few seconds.
 */
public class MarqueeView extends ViewFlipper {

    private int mGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between flips; the fade-in and fade-out animations play on each change.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 0 left, 1 center, 2 right; for the lines shown from the next startWithList.
     */
    public void setGravity(int gravity) {
        // Any value other than 1 or 2 falls back to the left, vertically centred.
        switch (gravity) {
            case 1:
                mGravity = Gravity.CENTER;
                break;
            case 2:
                mGravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                mGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
        }
    }

    public void startWithList(List<String> notices) {
        // Flipping stops before the children are removed, so the flipper does not move on over
        // views that are being replaced.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // The loop index is copied to a final local so each click lambda keeps its own row's
            // position.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setGravity(mGravity);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.DKGRAY);
            // The listener is read at click time, so one set after startWithList still receives
            // the clicks.
            textView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, textView);
                }
            });
            addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With one item nothing flips. An empty list leaves the flipper with no children.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}

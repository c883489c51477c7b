/*
 * Zoomable image view that, while the image is not zoomed in, turns vertical drags into a scroll
 * of the whole view so the image can be dragged away to close it. onScroll adds up the drag offset
 * and reports it with the threshold from getMaxOffset, which center refreshes whenever the scale
 * is 1. On release, onUp springs back below the threshold; at or above it, onUp animates the image
 * off screen or calls quit at once. mOffsetDistanceY and mMaxOffset are the state these gesture
 * callbacks share.
 */
package com.allanex.abm.views.touch;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class CommonImageViewTouch extends ImageViewTouch {

    private OnScrollQuitListener mOnScrollQuitListener;

    /**
     * Accumulated vertical scroll in pixels: positive after dragging the content up, negative
     * after dragging down, zero at rest.
     */
    private int mOffsetDistanceY = 0;
    /**
     * Drag distance at which releasing quits; it stays 400 until center recomputes it at scale 1.
     */
    private int mMaxOffset=400;
    /**
     * Written only by getMaxOffset; onUp uses it to work out how far the image must still travel.
     */
    private float mScreenHeight=0;
    private float mDistance=0;

    private int mQuitCount=0;

    public CommonImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonImageViewTouch(Context context) {
        super(context, null);
    }

    public void setOnScrollQuitListener(OnScrollQuitListener listener) {
        mOnScrollQuitListener = listener;
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
    }

    @Override
    protected void center(boolean horizontal, boolean vertical) {
        super.center(horizontal, vertical);

        // The threshold is recomputed only at scale 1, so it is based on the image's unzoomed
        // bounds.
        if(getScale()==1f){
            mMaxOffset=getMaxOffset();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The drag-to-quit path runs only when not zoomed in and the move is more vertical than
        // horizontal; anything else goes to the normal pan handling in super.
        if (getScale() <= 1f && Math.abs(distanceY) > Math.abs(distanceX)) {
            mUserScaled = true;
            // distanceY is positive when the finger moves up, so the offset grows as the image is
            // dragged up; setScrollY then shifts the content by the running total.
            mOffsetDistanceY += (int) distanceY;
            setScrollY(mOffsetDistanceY);
            if (null != mOnScrollQuitListener && mOffsetDistanceY != 0) {
                mOnScrollQuitListener.onScroll(Math.abs(mOffsetDistanceY),mMaxOffset);
            }
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Picks the threshold from the screen space left around the image. With a 2000 px screen the
     * quarter value is 500: a gap of 250 px or less gives 333, a gap of up to 500 gives 500, and a
     * larger gap gives 750.
     */
    private int getMaxOffset(){
        if(getContext()==null){
            return 400;
        }

        RectF r =getBitmapRect();

        if(r==null){
            return 400;
        }

        float h=r.height();
        int maxOffset=0;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenHeight=dm.heightPixels;
        int screenHeightFourfold=(int)(screenHeight/4);
        mScreenHeight=screenHeight;

        if((screenHeight-h)<=screenHeightFourfold/2){
            maxOffset=(int)(screenHeightFourfold/1.5f);
        }else if((screenHeight-h)<=screenHeightFourfold){
            maxOffset=screenHeightFourfold;
        }else{
            maxOffset=(int)(screenHeightFourfold*1.5);
        }
        return maxOffset;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        RectF r =getBitmapRect();

        if(r==null){
            return super.onUp(e);
        }

        if (mOffsetDistanceY != 0){
            mDistance=0;
            if (null != mOnScrollQuitListener) {
                // Example: screen 2000, image height 1000, offset 750 gives 1500 + 100 - 750 = 850
                // px still to travel, so the off-screen animation runs; a result of zero or less
                // quits without animating.
                if (Math.abs(mOffsetDistanceY) >= mMaxOffset) {
                    //图片完全移出屏幕还需移动的距离
                    mDistance=(mScreenHeight+r.height())/2f+100-Math.abs(mOffsetDistanceY);

                    if(mDistance>0){
                        quitImage();
                    }else{
                        mOnScrollQuitListener.quit();
                    }

                } else {
                    // 未达到退出距离，UI回到初始状态
                    mOffsetDistanceY = 0;
                    setScrollY(mOffsetDistanceY);
                    mOnScrollQuitListener.resetUI();
                }
            }
        }
        // super.onUp is called on every path, so the parent's own release handling still happens.
        return super.onUp(e);
    }


    protected void quitImage() {

        float offset=mDistance;
        // An upward drag (positive offset) keeps moving up, so the translation is negated; a
        // downward drag keeps moving down.
        if(mOffsetDistanceY>0){
            offset=-mDistance;
        }
        animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(offset).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // quitImage is only reached from the branch where the listener is set, so quit is
                // called once the slide-out finishes.
                mOnScrollQuitListener.quit();
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        }).start();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap restores the UI state that a drag may have changed.
        if (null != mOnScrollQuitListener) {
            mOnScrollQuitListener.resetUI();
        }
        return super.onSingleTapUp(e);
    }

    public interface OnScrollQuitListener {

        boolean onScroll(int offsetDistanceY,int maxIndex);

        void resetUI();

        void quit();
    }
}

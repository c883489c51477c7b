// Stand-in for the old support library's ViewDragHelper (android.support.v4.widget), which the build
// lacks (the app uses androidx): the part SwipeLayout (swipelayout 1.2.0) uses, passed on to
// androidx's ViewDragHelper, which drags and settles the views as the support one did (what a
// jetifier build does on a device). Callback is androidx's callback under the old name.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewDragHelper {
    private final androidx.customview.widget.ViewDragHelper mHelper;

    public abstract static class Callback extends androidx.customview.widget.ViewDragHelper.Callback {
    }

    private ViewDragHelper(androidx.customview.widget.ViewDragHelper helper) {
        mHelper = helper;
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(androidx.customview.widget.ViewDragHelper.create(forParent, cb));
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return mHelper.continueSettling(deferCallbacks);
    }

    public float getMinVelocity() {
        return mHelper.getMinVelocity();
    }

    public void processTouchEvent(MotionEvent ev) {
        mHelper.processTouchEvent(ev);
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return mHelper.smoothSlideViewTo(child, finalLeft, finalTop);
    }
}

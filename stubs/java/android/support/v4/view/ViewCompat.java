// Stand-in for the old support library's ViewCompat (android.support.v4.view), which the build lacks
// (the app uses androidx): the two calls SwipeLayout (swipelayout 1.2.0) makes, passed on to
// androidx's, as a jetifier build does on a device.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static int getLayoutDirection(View view) {
        return androidx.core.view.ViewCompat.getLayoutDirection(view);
    }

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}

// Stand-in for the old support library's GravityCompat (android.support.v4.view), which the build
// lacks (the app uses androidx); SwipeLayout (swipelayout 1.2.0, built on the support library) calls
// it. Passes on to androidx's, as a jetifier build does on a device.
package android.support.v4.view;

public final class GravityCompat {

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return androidx.core.view.GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
    }
}

package com.dalverix.library.framework.utils;

import android.content.res.Resources;

public final class DensityUtil {

    /**
     * dp to whole pixels at the screen's density, rounded; e.g. 8dp is 24px at 3x.
     */
    public static int dipToPx(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

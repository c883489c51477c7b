package com.dalverix.library.framework.utils;

import android.content.Context;

public final class CopyTextUtil {

    /**
     * Puts the trimmed text on the clipboard; an empty text leaves the clipboard as it is.
     */
    public static void copy(String text, Context context) {
        CommonUtil.copyTxt(text, context);
    }
}

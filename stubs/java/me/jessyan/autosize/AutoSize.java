// Stand-in for AutoSize (me.jessyan.autosize), which no registry serves. The real library rescales
// each screen's density to a design width; this stand-in adapts nothing, so screens keep the
// device's own density. Only the call the app makes.
package me.jessyan.autosize;

import android.content.Context;

public class AutoSize {
    /** Would set up the adaptation for every process of the app; here it does nothing. */
    public static void initCompatMultiProcess(Context context) {
    }
}

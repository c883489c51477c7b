// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting), which no registry serves:
// the drawing area handed to value formatters. No chart is drawn here, so it has no members.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}

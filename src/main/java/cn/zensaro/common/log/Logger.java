/*
 * Passes info-level messages straight to Android's Log under the caller's tag.
 */
package cn.zensaro.common.log;

import android.util.Log;

public class Logger {

   public static void i(String tag, String msg) {
      Log.i(tag, msg);
   }
}

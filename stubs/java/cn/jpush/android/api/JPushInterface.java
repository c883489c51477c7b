// Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves. No push
// service is built here, so the device is never registered: getRegistrationID gives "", as for a
// device not yet registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}

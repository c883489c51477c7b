// Stand-in for the old support library's ActivityCompat (android.support.v4.app.ActivityCompat), which
// the build lacks (the app uses androidx). arouter-api 1.5.2 starts every activity route through these
// two methods; on a device a jetifier build rewrites that call to androidx, and this passes the call
// on to androidx.core.app.ActivityCompat the same way.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}

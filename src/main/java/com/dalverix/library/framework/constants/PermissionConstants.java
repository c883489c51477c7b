package com.dalverix.library.framework.constants;

import android.Manifest;

public interface PermissionConstants {
    /**
     * Writing to shared storage, e.g. a downloaded APK.
     */
    String P_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
}

// Stand-in for XXPermissions' Permission (com.hjq.permissions), which no registry serves: names of
// Android permissions. Only the one the app names.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Permission() {
    }
}

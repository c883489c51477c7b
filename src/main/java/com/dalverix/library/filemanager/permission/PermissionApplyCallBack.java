package com.dalverix.library.filemanager.permission;

/**
 * Told once the storage permission is granted.
 */
public interface PermissionApplyCallBack {
    void requestSuccess();
}

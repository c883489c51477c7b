package com.dt.base.framework.permission;

/**
 * Outcome callbacks for PermissionActivity; each receives the requestCode passed to the request.
 */
public interface OnPermissionListener {
    /**
     * 当权限已授权
     *
     * @param requestCode 请求码
     */
    void onPermissionComplete(int requestCode);

    /**
     * 当权限再次拒绝，并禁止询问时走此方法
     * 当用户做出权限不应该给时的操作时，应该引导用户去设置中授权权限。
     *
     * @param requestCode 请求码
     */
    void onPermissionError(int requestCode);

    /**
     * 当权限被拒绝，但仍可再次询问时
     *
     * @param requestCode 请求码
     */
    void onPermissionCancel(int requestCode);
}

// Stand-in for XXPermissions' OnPermission (com.hjq.permissions), which no registry serves: the
// answer to XXPermissions.with(..).permission(..).request(..). hasPermission gets the permissions
// granted (isAll when that is every one asked for); noPermission gets those denied, with never
// set when one of them can no longer be asked for by the system dialog (the user chose not to be
// asked again, or it is set only on a settings page).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean never);
}

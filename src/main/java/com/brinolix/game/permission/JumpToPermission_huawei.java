/*
 * Huawei handler built on the shared matcher. It tries three candidate activities in order and
 * passes the host app's package as an extra.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_huawei extends JumpToPermissionBase {

    public JumpToPermission_huawei() {
        addIntentPair("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.SingleAppActivity");
        addIntentPair("com.android.packageinstaller",
                "com.android.packageinstaller.permission.ui.ManagePermissionsActivity");
        addIntentPair("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
    }

    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        // The app package name is used as the intent action, and matchIntent sets the matched
        // component afterwards.
        Intent i = new Intent(utils.packageName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("packageName", utils.packageName);
        return i;
    }
}

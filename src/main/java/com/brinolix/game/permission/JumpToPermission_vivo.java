/*
 * Vivo handler built on the shared matcher. Its candidates are activities in the vivo and iqoo
 * security packages plus the stock package installer's permission screen, tried in registration
 * order.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_vivo extends JumpToPermissionBase {

    public JumpToPermission_vivo(){
        addIntentPair("com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
        addIntentPair("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        addIntentPair("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.PurviewTabActivity");
        addIntentPair("com.android.packageinstaller",
                "com.android.packageinstaller.permission.ui.ManagePermissionsActivity");
        addIntentPair("com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
    }
    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        Intent i = new Intent();
        // The extra key here is the all-lowercase "packagename", unlike the "packageName" used by
        // the oppo and huawei handlers, and no NEW_TASK flag is set.
        i.putExtra("packagename", utils.packageName);
        return i;
    }
}

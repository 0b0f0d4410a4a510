/*
 * Oppo handler built on the shared matcher. It tries five candidate activities across several
 * security-center packages in registration order, and each one receives the app package under the
 * "packageName" extra.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_oppo extends JumpToPermissionBase {

    public JumpToPermission_oppo() {
        addIntentPair("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
        addIntentPair("com.coloros.safecenter",
                "com.coloros.safecenter.permission.PermissionManagerActivity");
        addIntentPair("com.coloros.securitypermission",
                "com.coloros.securitypermission.permission.PermissionGroupsActivity");
        addIntentPair("com.coloros.securitypermission",
                "com.coloros.securitypermission.permission.PermissionManagerActivity");
        addIntentPair("com.oppo.safe",
                "com.oppo.safe.permission.PermissionAppListActivity");
    }

    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        Intent i = new Intent();
        // NEW_TASK is set here on the base intent, and matchIntent only adds the component
        // afterwards.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("packageName", utils.packageName);
        return i;
    }
}

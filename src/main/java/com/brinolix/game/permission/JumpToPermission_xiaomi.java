/*
 * Xiaomi handler built on the shared matcher, with two candidate editor activities in the MIUI
 * security center.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_xiaomi extends JumpToPermissionBase {

    public JumpToPermission_xiaomi()  {
        addIntentPair("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        addIntentPair("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
    }

    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        Intent i = new Intent();
        // The action and the "extra_pkgname" extra travel with the intent, and matchIntent then
        // pins it to whichever candidate resolves first.
        i.setAction("miui.intent.action.APP_PERM_EDITOR");
        i.putExtra("extra_pkgname", utils.packageName);
        return i;
    }
}

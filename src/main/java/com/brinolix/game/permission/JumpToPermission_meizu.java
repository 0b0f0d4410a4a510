/*
 * createIntent gives the action and default category that the tests' intent filter matches. The
 * target activity comes from the pair registered in the constructor.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_meizu extends JumpToPermissionBase {

    public JumpToPermission_meizu() {
        addIntentPair("com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity");
    }

    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        Intent i = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("packageName", utils.packageName);
        return i;
    }
}

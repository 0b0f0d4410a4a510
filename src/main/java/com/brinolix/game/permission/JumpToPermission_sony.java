/*
 * The intent has no action or category, so only the pair registered in the constructor points it
 * at a page. It carries just the new-task flag and the packageName extra.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_sony extends JumpToPermissionBase {

    public JumpToPermission_sony() {
        addIntentPair("com.sonymobile.cta",
                "com.sonymobile.cta.SomcCTAMainActivity");
    }

    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("packageName", utils.packageName);
        return i;
    }
}

/*
 * The constructor registers a page inside the system settings package. createIntent adds only the
 * MAIN action, the new-task flag and the packageName extra, with no component of its own.
 */
package com.brinolix.game.permission;

import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_lg extends JumpToPermissionBase {

    public JumpToPermission_lg() {
        addIntentPair("com.android.settings",
                "com.android.settings.Settings$AccessLockSummaryActivity");
    }

    @Override
    public Intent createIntent(PermissionPageUtils utils) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("packageName", utils.packageName);
        return i;
    }
}

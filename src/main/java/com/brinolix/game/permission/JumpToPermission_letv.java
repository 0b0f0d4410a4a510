/*
 * Launches one fixed component directly, with no resolve check first, and reports success whenever
 * startActivity returns.
 */
package com.brinolix.game.permission;

import android.content.ComponentName;
import android.content.Intent;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_letv implements IJumpToPermission {
    @Override
    public boolean jump(PermissionPageUtils utils) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", utils.packageName);
            intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.PermissionAndApps"));
            // If the component is absent, startActivity throws, and the catch turns that into
            // false instead of a crash.
            utils.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

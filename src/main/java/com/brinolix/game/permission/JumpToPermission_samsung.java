/*
 * Hands the jump to the utility's goIntentSetting and always returns true, whatever happens there.
 */
package com.brinolix.game.permission;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_samsung implements IJumpToPermission {
    @Override
    public boolean jump(PermissionPageUtils utils) {
        utils.goIntentSetting();
        return true;
    }
}

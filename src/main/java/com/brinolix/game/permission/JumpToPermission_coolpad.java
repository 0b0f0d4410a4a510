/*
 * Hands the whole jump to the utility's package launcher and passes its result through.
 */
package com.brinolix.game.permission;

import com.brinolix.game.PermissionPageUtils;

class JumpToPermission_coolpad implements IJumpToPermission {
    @Override
    public boolean jump(PermissionPageUtils utils) {
        return utils.doStartApplicationWithPackageName("com.yulong.android.security:remote");
    }
}

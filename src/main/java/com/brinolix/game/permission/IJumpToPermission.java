/*
 * Contract for one brand-specific way of opening an app's permission settings.
 */
package com.brinolix.game.permission;

import com.brinolix.game.PermissionPageUtils;

public interface IJumpToPermission {
    //返回值 如果是true 表示马上会显示出权限界面
    boolean jump(PermissionPageUtils utils);
}

/*
 * Lazily builds one registry that maps lowercase brand substrings to permission-jump handlers, and
 * looks up a handler for a device brand. The first getInstance call creates the instance and
 * registers the default handlers. find scans the entries in registration order, so earlier keys
 * take precedence.
 */
package com.brinolix.game.permission;

import android.util.Pair;

import java.util.ArrayList;

public class JumpToPermissionFactory {
    private static JumpToPermissionFactory instance;

    public static JumpToPermissionFactory getInstance() {
        if (instance == null) {
            instance = new JumpToPermissionFactory();
            instance.registerDefaultPermissionHandlers();
        }
        return instance;
    }


    /**
     * Ordered list rather than a map, so several keys can share one handler and duplicate keys are
     * kept.
     */
    private ArrayList<Pair<String, IJumpToPermission>> permissions = new ArrayList<>();


    public IJumpToPermission find(String brand) {
        // Lowercased so that "HUAWEI" matches the key "huawei", which means keys must be lowercase
        // to match at all. A null brand throws here.
        String lbrand = brand.toLowerCase();
        for (Pair<String, IJumpToPermission> p : permissions) {
            // Substring test: "samsung-x" hits "samsung", and a short key like "lg" matches any
            // brand that contains those two letters.
            if (lbrand.contains(p.first)) {
                return p.second;
            }
        }
        // No key matched, so callers must handle null.
        return null;
    }

    /**
     * Appended after the defaults, so it only wins for brands that no earlier key matches.
     */
    public void addPermission(String brand, IJumpToPermission permission) {
        permissions.add(new Pair<>(brand, permission));
    }


    private void registerDefaultPermissionHandlers() {
        addPermission("huawei", new JumpToPermission_huawei());
        addPermission("vivo",new JumpToPermission_vivo());
        addPermission("oppo",new JumpToPermission_oppo());
        addPermission("coolpad", new JumpToPermission_coolpad());
        // A second key for the same handler class, so the brand "yulong" also uses the coolpad
        // jump.
        addPermission("yulong", new JumpToPermission_coolpad());
        addPermission("meizu", new JumpToPermission_meizu());
        addPermission("xiaomi", new JumpToPermission_xiaomi());
        addPermission("samsung",new JumpToPermission_samsung());
        addPermission("sony", new JumpToPermission_sony());
        addPermission("lg", new JumpToPermission_lg());
        addPermission("letv", new JumpToPermission_letv());
    }
}

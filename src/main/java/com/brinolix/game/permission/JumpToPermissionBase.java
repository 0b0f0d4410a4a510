/*
 * Shared jump logic for handlers that open a vendor permission screen through an explicit
 * component. A subclass builds the base Intent in createIntent and registers candidate
 * package/class pairs in its constructor, and jump tries those pairs in order. The first pair the
 * package manager resolves is cached in the instance, so later jumps reuse it without querying
 * again.
 */
package com.brinolix.game.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import com.brinolix.game.PermissionPageUtils;

import java.util.ArrayList;

class JumpToPermissionBase implements IJumpToPermission {
    /**
     * Set together with intentClassName once a candidate resolves, so a non-null value means the
     * cache is filled.
     */
    private String intentPackageName;
    private String intentClassName;
    /**
     * Candidates kept in registration order, so earlier entries win when several resolve.
     */
    private ArrayList<Pair<String, String>> intentPairs = new ArrayList<>();
    
    @Override
    public boolean jump(PermissionPageUtils utils) {
        try {
            Intent intent = createIntent(utils);
            // The default createIntent returns null, so a subclass that does not override it never
            // jumps.
            if (intent == null) {
                return false;
            }
            if (!matchIntent(utils.context, intent)) {
                return false;
            }
            utils.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean matchIntent(Activity context, Intent intent) {
        // Cached match: it is applied without checking again that it still resolves.
        if (intentPackageName != null) {
            intent.setClassName(intentPackageName, intentClassName);
            return true;
        }
        
        for (Pair<String, String> p : intentPairs) {
            // The same intent is rewritten on each round, so the component tested is always the
            // current pair.
            intent.setClassName(p.first, p.second);
            if (hasIntent(context, intent)) {
                intentPackageName = p.first;
                intentClassName = p.second;
                Log.i("PermissionUtils", "自动匹配到了权限界面: " + intentClassName);
                return true;
            }
        }
        return false;
    }

    protected boolean hasIntent(Activity context, Intent intent) {
        // True when the package manager resolves at least one activity for the intent as
        // configured.
        return !context.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    protected void addIntentPair(String packageName, String className) {
        intentPairs.add(new Pair<>(packageName, className));
    }
    
    protected Intent createIntent(PermissionPageUtils utils) {
        return null;
    }
}

/*
 * Every launch from this helper goes through startInNewTask, which turns any exception into false,
 * so a true result only means an activity was started. The maker handler is looked up by the
 * string from DeviceTool.getManufaturer(). The handlers read the public packageName field, which
 * the constructor takes once from the activity.
 */
package com.brinolix.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.brinolix.game.permission.IJumpToPermission;
import com.brinolix.game.permission.JumpToPermissionFactory;

/**
 * Opens this app's permission page: the maker's own page when a handler for the device's
 * manufacturer starts one, otherwise the system's app details page.
 */
public class PermissionPageUtils {
    private final static String logTag = "PermissionUtils";
    public Activity context;
    /**
     * The maker handlers read this to fill their packageName extra. It is fixed at construction.
     */
    public String packageName;

    public PermissionPageUtils(Activity activity) {
        this.context = activity;
        this.packageName = activity.getPackageName();
    }

    public boolean jumpToPermissionPage() {
        IJumpToPermission handler = JumpToPermissionFactory.getInstance().find(DeviceTool.getManufaturer());
        // The && means jump is called only on a found handler. A false from jump still reaches the
        // details-page fallback below.
        if (handler != null && handler.jump(this)) {
            return true;
        }
        return goIntentSetting();
    }

    public boolean goIntentSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // This builds a package: URI, such as package:com.brinolix.stormisland in the tests, which
        // tells the details action which app to show.
        intent.setData(Uri.fromParts("package", packageName, null));
        return startInNewTask(intent);
    }

    /**
     * Starts the launch activity of another package. Returns false when it has none.
     */
    public boolean doStartApplicationWithPackageName(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launch activity, as with com.absent in the tests. The && keeps startInNewTask from ever
        // seeing null.
        return intent != null && startInNewTask(intent);
    }

    /**
     * A failure to start is logged and gives false.
     */
    private boolean startInNewTask(Intent intent) {
        try {
            // setFlags overwrites rather than adds, so NEW_TASK is the only flag left on every
            // intent started here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "failed to start " + intent + ": " + e);
        }
        return false;
    }
}

/*
 * Chooses and builds a display-cutout helper for an Activity, and gives default answers that fit a
 * screen without a cutout. createScreenAdapter picks the helper once. From API 28 it first applies
 * the cutout layout mode from manifest meta-data and uses the platform-based subclass. Older
 * versions match the upper-cased manufacturer string against vendor names and fall back to this
 * base class. Subclasses override the size, presence and hidden-cutout queries and share the
 * activity and log tag fields.
 */
package com.brinolix.game.notch;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

public class ScreenAdapter {
    String logTag;
    Activity activity;

    public ScreenAdapter(Activity activity, String logTag) {
        this.activity = activity;
        this.logTag = logTag;
    }

    /**
     * The result is {width, height} in pixels; the default is a fresh {0, 0} array on each call.
     */
    public int[] getNotchSize() {
        return new int[] {0,0};
    }

    public boolean isNotchScreen() {
        return false;
    }

    public boolean isHideNotch() {
        return false;
    }

    public static String getModel() {
        return Build.MODEL;
    }
    public static String getManufaturer() {
        return Build.MANUFACTURER;
    }
    public static int getAndroidSdkInt() {return Build.VERSION.SDK_INT;}

    private static void setNotchModeForAndroidP(Activity activity, String tag) {
        int sdkInt = getAndroidSdkInt();
        if (sdkInt < Build.VERSION_CODES.P) {
            return;
        }
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The flag defaults to false, so without it the window keeps its existing cutout mode.
            // A missing package entry or meta-data bundle ends in the catch and also leaves the
            // window unchanged.
            boolean enableNotch = ai.metaData.getBoolean("com.brinolix.game.enable_notch", false);
            Log.i(tag,"enable notch: " + enableNotch);
            // 对于刘海区默认保持原有逻辑
            if (enableNotch) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // 设置非瀑布屏显示刘海区
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            Log.e(tag, "setNotchModeForAndroidP: failed" + e);
        }
    }

    public static ScreenAdapter createScreenAdapter(Activity activity, String tag) {
        String manufacturer = getManufaturer().toUpperCase();
        int sdkInt = getAndroidSdkInt();
        ScreenAdapter adapter = null;
        // From API 28 the manufacturer is not consulted.
        if (sdkInt >= Build.VERSION_CODES.P) {
            setNotchModeForAndroidP(activity, tag);
            return new ScreenAdapter_AndroidP(activity, tag);
        }


        // Branches are tested in order, and the first substring match wins.
        if (manufacturer.contains("HUAWEI")) {
            adapter = new ScreenAdapter_Huawei(activity,tag);
        } else if (manufacturer.contains("XIAOMI")) {
            adapter = new ScreenAdapter_Xiaomi(activity,tag);
        } else if (manufacturer.contains("VIVO")) {
            adapter = new ScreenAdapter_Vivo(activity,tag);
        } else if (manufacturer.contains("OPPO")) {
            adapter = new ScreenAdapter_Oppo(activity,tag);
        } else {
            adapter = new ScreenAdapter(activity,tag);
        }
        return adapter;
    }
}

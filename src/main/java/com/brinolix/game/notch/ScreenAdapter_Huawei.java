/*
 * Answers cutout questions on one vendor's devices by reflectively calling a system utility class
 * for presence and size. It reads a secure system setting to learn whether the user hid the
 * cutout. Each method loads what it needs on every call. On any failure it logs and keeps its
 * default of false or {0, 0}.
 */
package com.brinolix.game.notch;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

// ======Huawei======
public class ScreenAdapter_Huawei extends ScreenAdapter {
    /**
     * This secure setting key is read by isHideNotch; a value of 1 means the cutout is hidden.
     */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    public ScreenAdapter_Huawei(Activity activity, String logTag) {
        super(activity, logTag);
    }

    @Override
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader loader = activity.getClassLoader();
            // The class is loaded through the Activity's class loader, so on devices without it
            // the ClassNotFoundException branch leaves the result false.
            Class<?> HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) hasNotchInScreen.invoke(HwNotchSizeUtil);
            Log.e(logTag, "isNotchScreen Huawei:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "isNotchScreen Huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "isNotchScreen Huawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "isNotchScreen Huawei Exception: " + e.getMessage());
        } finally {
            return ret;
        }
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader loader = activity.getClassLoader();
            Class<?> HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
            // The reflected array replaces the default entirely, and finally logs its first two
            // entries as width and height.
            ret = (int[]) getNotchSize.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "getNotchSize Huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "getNotchSize Huawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "getNotchSize Huawei Exception: " + e.getMessage());
        } finally {
            Log.e(logTag, "getNotchSize Huawei width:" + ret[0] +
                    ", height:" + ret[1]);
            return ret;
        }
    }

    @Override
    public boolean isHideNotch() {
        boolean ret = false;
        try {
            // An unset setting reads as 0, which gives false.
            int isNotchSwitchOpen = Settings.Secure.getInt(activity.getContentResolver(),
                    DISPLAY_NOTCH_STATUS, 0);
            ret = (isNotchSwitchOpen == 1);
            Log.e(logTag, "isHideNotch Huawei:" + ret);
        } catch (Exception e) {
            Log.e(logTag, "isHideNotch Huawei Exception: " + e.getMessage());
        }
        return ret;
    }
}

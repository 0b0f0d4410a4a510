/*
 * Answers cutout questions on one vendor's devices from three sources. It reads a system property
 * through reflection for presence, platform dimension resources for size, and a global setting for
 * whether the cutout is blacked out. Each query logs and keeps its default of false or 0 on
 * failure.
 */
package com.brinolix.game.notch;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenAdapter_Xiaomi extends ScreenAdapter {
    public ScreenAdapter_Xiaomi(Activity activity, String logTag) {
        super(activity, logTag);
    }

    @Override
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader loader = activity.getClassLoader();
            Class SystemProperties = loader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get",String.class);
            // Only a property value of exactly "1" counts as a notch; any other string gives
            // false.
            Object obj = get.invoke(SystemProperties, "ro.miui.notch");
            if (obj != null) {
                String value = (String)obj;
                ret = (value.equals("1"));
            }
            Log.e(logTag, "isNotchScreen Xiaomi:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "error isNotchScreen Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "error isNotchScreen Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "error isNotchScreen Xiaomi Exception:" + e.getMessage());
        }finally {
            return ret;
        }
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0, 0};
        try {
            int heightResourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            // getIdentifier returns 0 when the resource does not exist, so a missing height or
            // width dimension leaves that entry at 0. Height goes to index 1 and width to index 0,
            // so a device with only notch_height defined gives {0, height}.
            if (heightResourceId > 0) {
                ret[1] = activity.getResources().getDimensionPixelSize(heightResourceId);
            }

            int widthResourceId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
            if (widthResourceId > 0) {
                ret[0] = activity.getResources().getDimensionPixelSize(widthResourceId);
            }

            Log.e(logTag, "getNotchSize Xiaomi width:" + ret[0] +
                    ", height:" + ret[1]);
        } catch (Exception e) {
            Log.e(logTag, "error getNotchSize Xiaomi Exception:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean isHideNotch() {
        boolean ret = false;
        try {
            // The cutout counts as hidden only when this global setting equals 1; an unset value
            // reads as 0.
            int isNotchSwitchOpen = Settings.Global.getInt(activity.getContentResolver(),
                    "force_black", 0);
            ret = (isNotchSwitchOpen == 1);
            Log.e(logTag, "isHideNotch Xiaomi:" + ret);
        } catch (Exception e) {
            Log.e(logTag, "error isHideNotch Xiaomi Exception:" + e.getMessage());
        }
        return ret;
    }
}

/*
 * Reports whether a cutout is present on one vendor's devices by reflectively calling a platform
 * feature query with a fixed flag. Size and hidden state keep the base defaults of {0, 0} and
 * false.
 */
package com.brinolix.game.notch;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenAdapter_Vivo extends ScreenAdapter {

    public ScreenAdapter_Vivo(Activity activity, String logTag) {
        super(activity, logTag);
    }
    /**
     * This flag value is passed as the only int argument of isFeatureSupport.
     */
    private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;

    @Override
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader loader = activity.getClassLoader();
            Class FtFeature = loader.loadClass("android.util.FtFeature");
            Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
            Object obj = isFeatureSupport.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
            Log.e(logTag, "NOTCH_IN_SCREEN_VIVO:" + obj.toString());
            if (obj != null) {
                // The result is compared as upper-cased text, so a Boolean true prints "true",
                // becomes "TRUE" and matches; anything else gives false.
                ret = obj.toString().toUpperCase().equals("TRUE");
            }
            Log.e(logTag, "isNotchScreen Vivo:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "isNotchScreen Vivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "isNotchScreen Vivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "isNotchScreen Vivo Exception: " + e.getMessage());
        }finally {
            return ret;
        }
    }
}

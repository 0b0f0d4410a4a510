/*
 * Reports whether a cutout is present on one vendor's devices, using a package-manager system
 * feature flag. Size and hidden state keep the base defaults of {0, 0} and false.
 */
package com.brinolix.game.notch;

import android.app.Activity;
import android.util.Log;

public class ScreenAdapter_Oppo extends ScreenAdapter {

    public ScreenAdapter_Oppo(Activity activity, String logTag) {
        super(activity, logTag);
    }

    @Override
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            ret = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.e(logTag, "isNotchScreen Oppo:" + ret);
        } catch (Exception e) {
            Log.e(logTag, "isNotchScreen Oppo Exception: " + e.getMessage());
        }
        return ret;
    }
}

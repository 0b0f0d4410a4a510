/*
 * Answers cutout questions from the platform DisplayCutout reported in the decor view's root
 * window insets. Both queries need the decor view to be attached. Otherwise the insets are null,
 * the chained call throws, and the catch leaves the default of false or {0, 0}.
 */
package com.brinolix.game.notch;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.DisplayCutout;

import java.util.List;

// 24 7.0
// 25 7.1
// 26 8.0
// 28 9.0
public class ScreenAdapter_AndroidP extends ScreenAdapter {
    public ScreenAdapter_AndroidP(Activity activity, String logTag) {
        super(activity, logTag);
    }

    @Override
    public boolean isNotchScreen() {
        boolean ret = false;
        try {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                // A cutout object with no bounding rectangles is not counted as a notch.
                if (rects != null && rects.size() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "isNotchScreen AndroidP Exception: " + e.getMessage());
        } finally {
            Log.e(logTag, "isNotchScreen AndroidP:" + ret);
            // Because the return sits inside finally, this value is the result whether or not the
            // try completed.
            return ret;
        }
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0, 0};
        try {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                int top = cutout.getSafeInsetTop();
                int bottom = cutout.getSafeInsetBottom();
                int left = cutout.getSafeInsetLeft();
                int right = cutout.getSafeInsetRight();
                Configuration configuration = activity.getResources().getConfiguration();
                // Width stays 0. Height is the larger of the top and bottom insets in portrait,
                // and the larger of the left and right insets in any other orientation. For
                // example, portrait with top 96 and bottom 0 gives {0, 96}, and landscape with
                // left 0 and right 96 also gives {0, 96}.
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ret[1] = Math.max(top, bottom);
                } else {
                    ret[1] = Math.max(left, right);
                }
                Log.e(logTag, "getNotchSize AndroidP top:" + top +
                        ", bottom:" + bottom +
                        ", left:" + left +
                        ", right:" + right +
                        ", orientation:" + configuration.orientation);
            }
        } catch (Exception e) {
            Log.e(logTag, "getNotchSize AndroidP Exception: " + e.getMessage());
        }
        Log.e(logTag, "getNotchSize AndroidP width:" + ret[0] + ", height:" + ret[1]);
        return ret;
    }
}

/*
 * These tests check which ScreenAdapter the factory creates for the SDK level and maker, and what
 * adapters do to the window. At P and above, the adapter sets the display cutout mode only when
 * the enable_notch meta-data flag is on. Below P, the maker picks the subclass, and unlisted
 * makers get the base class. The maker adapters read their notch-hiding setting from system
 * settings.
 */
package com.brinolix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.brinolix.game.notch.ScreenAdapter;
import com.brinolix.game.notch.ScreenAdapter_Huawei;
import com.brinolix.game.notch.ScreenAdapter_Xiaomi;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class ScreenAdapterTest extends GameTestBase {

    private int cutoutMode() {
        // The adapter writes the cutout mode into the window's layout attributes, so it is read
        // from there.
        return activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
    }

    @Test
    public void androidPAdapterSetsTheCutoutModeOnlyWhenEnabled() {
        // At the test SDK level, the factory gives the Android P adapter. Without the flag, it
        // leaves the mode at DEFAULT.
        assertEquals("ScreenAdapter_AndroidP", game.screenAdapter.getClass().getSimpleName());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, cutoutMode());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("com.brinolix.game.enable_notch", true);
        // A new adapter created after the flag is set switches the window to SHORT_EDGES.
        ScreenAdapter.createScreenAdapter(activity, "test");
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, cutoutMode());
    }

    @Test
    public void belowPTheAdapterFollowsTheMaker() {
        int sdk = Build.VERSION.SDK_INT;
        // O_MR1 puts the factory below P. SDK_INT is restored in finally so later tests see the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            String[][] cases = {{"HUAWEI", "ScreenAdapter_Huawei"}, {"Xiaomi", "ScreenAdapter_Xiaomi"},
                    {"vivo", "ScreenAdapter_Vivo"}, {"OPPO", "ScreenAdapter_Oppo"}, {"Google", "ScreenAdapter"}};
            for (String[] c : cases) {
                ShadowBuild.setManufacturer(c[0]);
                assertEquals(c[1], ScreenAdapter.createScreenAdapter(activity, "test").getClass().getSimpleName());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void hiddenNotchFollowsTheMakersSetting() {
        ScreenAdapter xiaomi = new ScreenAdapter_Xiaomi(activity, "test");
        ScreenAdapter huawei = new ScreenAdapter_Huawei(activity, "test");
        assertFalse(xiaomi.isHideNotch());
        assertFalse(huawei.isHideNotch());
        // The two adapters read different keys in different settings tables. A 1 in each turns
        // isHideNotch on.
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 1);
        Settings.Secure.putInt(activity.getContentResolver(), "display_notch_status", 1);
        assertTrue(xiaomi.isHideNotch());
        assertTrue(huawei.isHideNotch());
        // Hiding the notch does not make this adapter report a notch screen.
        assertFalse(xiaomi.isNotchScreen());
    }
}

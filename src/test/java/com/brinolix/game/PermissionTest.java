/*
 * These tests check DeviceTool's permission status and request path and how results reach Unity.
 * They also check how JumpToPermissionFactory maps a brand string to a handler. Finally, they
 * check how jumpToPermissionPage picks a maker page or the app details page. The jump tests set
 * Build.MANUFACTURER, since the handler is chosen from it when the jump runs.
 */
package com.brinolix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brinolix.game.permission.JumpToPermissionFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class PermissionTest extends GameTestBase {

    @Test
    public void statusRationaleRequestAndResults() {
        DeviceTool tool = game.deviceTool;
        // Without a grant, the status is DENIED.
        assertEquals(PermissionStatus.DENIED, tool.getPermissionStatus(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(tool.hasPermission(Manifest.permission.CAMERA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The rationale answer is passed through from the platform.
        assertTrue(tool.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));

        tool.requestPermission(7, Manifest.permission.RECORD_AUDIO);
        // The request code is passed through unchanged.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Results go to Unity one message per permission, in array order, with result true only
        // for PERMISSION_GRANTED. The permissions reported are those in the result, not those
        // requested.
        activity.onRequestPermissionsResult(7,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        List<String> messages = unityMessages();
        String envelope = "SDKMessageCenter.ReceiveMessageFromLocal: {\"method\":\"system.permission\",\"params\":";
        assertEquals(envelope + "{\"code\":7,\"result\":true,\"permission\":\"android.permission.CAMERA\"}}",
                messages.get(messages.size() - 2));
        assertEquals(envelope + "{\"code\":7,\"result\":false,\"permission\":\"android.permission.RECORD_AUDIO\"}}",
                messages.get(messages.size() - 1));
    }

    @Test
    public void factoryMatchesTheFirstKeyInTheLowercasedBrand() {
        JumpToPermissionFactory factory = JumpToPermissionFactory.getInstance();
        // The brand is lowercased and checked against keys in a fixed order. The first key found
        // inside the string wins, so OppoVivo gives the vivo handler.
        assertEquals("JumpToPermission_coolpad", factory.find("YuLong").getClass().getSimpleName());
        assertEquals("JumpToPermission_vivo", factory.find("OppoVivo").getClass().getSimpleName());
        assertEquals("JumpToPermission_lg", factory.find("LGE").getClass().getSimpleName());
        // A brand matching no key gives null, which sends jumpToPermissionPage straight to the
        // details page.
        assertNull(factory.find("Google"));
    }

    @Test
    public void vendorPageStartsWhenItResolves() {
        ShadowBuild.setManufacturer("Meizu");
        ComponentName page = new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        IntentFilter filter = new IntentFilter("com.meizu.safe.security.SHOW_APPSEC");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering the activity with a matching filter is what lets the maker intent resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, filter);
        assertTrue(game.jumpToPermissionPage());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the registered component together with the handler's action
        // and packageName extra.
        assertEquals(page, started.getComponent());
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", started.getAction());
        assertEquals("com.brinolix.stormisland", started.getStringExtra("packageName"));
    }

    @Test
    public void detailsPageWhenNoVendorPageResolves() {
        // A maker with no handler and one whose page does not resolve both end on the app details
        // page.
        for (String maker : new String[] {"Google", "Xiaomi"}) {
            ShadowBuild.setManufacturer(maker);
            assertTrue(game.jumpToPermissionPage());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
            assertEquals("package:com.brinolix.stormisland", started.getDataString());
        }
        // A package that is not installed has no launch intent, so the result is false.
        assertFalse(new PermissionPageUtils(activity).doStartApplicationWithPackageName("com.absent"));
    }
}

/*
 * These tests check MagicGame's start-up and lifecycle, its locale and OBB path, and the two-way
 * JSON message bridge with Unity. Messages from Unity are parsed, posted to the UI thread and
 * passed to the sdkMessageCenter subscriber for their method. Messages to Unity are wrapped as
 * method plus params and addressed to one of two SDKMessageCenter entry points. After destroy,
 * delivery and asset reads stop.
 */
package com.brinolix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class MagicGameTest extends GameTestBase {

    @Test
    public void startCreatesToolsAndLifecycleTogglesRunning() {
        assertNotNull(game.deviceTool);
        assertNotNull(game.networkTool);
        assertNotNull(game.audioTool);
        assertNotNull(game.screenAdapter);
        assertNotNull(game.sdkMessageCenter);
        assertEquals("com.brinolix.stormisland", game.getPackageName());
        // This version code also forms the OBB file name checked below.
        assertEquals(14778, game.getVersionCode());
        assertFalse(game.isOBBMode());
        assertTrue(game.isRunning());
        // isRunning follows pause and resume.
        controller.pause();
        assertFalse(game.isRunning());
        controller.resume();
        assertTrue(game.isRunning());

        // The monitor is enabled so the destroy below has a battery receiver to unregister.
        game.enableTemperatureMonitor(true);
        controller.pause().stop().destroy();
        // After destroy, asset reads give null.
        assertNull(game.readAssetsText("asset.txt"));
        // No ACTION_BATTERY_CHANGED receiver is left once the activity is destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void localeFollowsTheSystemAndObbPathIsBuiltFromThePackage() {
        RuntimeEnvironment.setQualifiers("fr-rFR");
        assertEquals("fr", game.getLanguage());
        assertEquals("FR", game.getCountry());
        ShadowEnvironment.addExternalDir("sdcard");
        // The OBB path is the obb dir plus main.<versionCode>.<package>.obb, here
        // main.14778.com.brinolix.stormisland.obb.
        assertEquals(activity.getObbDir().getPath() + "/main.14778.com.brinolix.stormisland.obb",
                game.getOBBFilePath());
    }

    @Test
    public void messagesFromUnityReachTheirSubscriberOnTheUiThread() throws Exception {
        final JSONObject[] received = new JSONObject[1];
        game.sdkMessageCenter.subscribe("test.echo", params -> received[0] = params);
        game.onReceiveMessageFromUnity("{\"method\":\"test.echo\",\"params\":{\"a\":1}}");
        // Malformed JSON and a method with no subscriber are dropped without throwing. Only the
        // first call reaches a subscriber.
        game.onReceiveMessageFromUnity("{not json");
        game.onReceiveMessageFromUnity("{\"method\":\"test.unknown\"}");
        // Delivery is posted to the UI thread, so the looper must idle before checking.
        unityMessages();
        assertEquals(1, received[0].getInt("a"));

        received[0] = null;
        controller.pause().stop().destroy();
        // After destroy, messages are no longer delivered, even to a live subscription.
        game.onReceiveMessageFromUnity("{\"method\":\"test.echo\",\"params\":{}}");
        unityMessages();
        assertNull(received[0]);
        // The subscription lives on the singleton's message center, so it is removed here.
        game.sdkMessageCenter.unsubscribe("test.echo");
    }

    @Test
    public void messagesToUnityCarryMethodAndParams() throws Exception {
        JSONObject params = new JSONObject().put("k", "v");
        game.sdkMessageCenter.sendMessageToUnity("a.b", params);
        // sendMessageToUnity targets ReceiveMessageFromLocal, and the Ex variant targets
        // ReceiveMessageFromLocalEx. Both carry the same body.
        assertEquals("SDKMessageCenter.ReceiveMessageFromLocal: {\"method\":\"a.b\",\"params\":{\"k\":\"v\"}}",
                lastUnityMessage());
        game.sdkMessageCenter.sendMessageToUnityEx("c.d", params);
        assertEquals("SDKMessageCenter.ReceiveMessageFromLocalEx: {\"method\":\"c.d\",\"params\":{\"k\":\"v\"}}",
                lastUnityMessage());
    }
}

/*
 * These tests check NetworkTool's connectivity observer, its network type codes and its SIM
 * operator lookup. connect sets Robolectric's active NetworkInfo, where null means no active
 * network. The tests send broadcasts themselves after each change, so they control when the
 * observer runs.
 */
package com.brinolix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brinolix.game.network.NetworkTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkToolTest extends GameTestBase {

    private void connect(Integer type) {
        // This builds a connected NetworkInfo of the given type.
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    @Test
    public void observerSendsEachConnectivityChange() {
        NetworkTool tool = game.networkTool;
        // Starting the observer registers NetworkStateReceiver. From here each CONNECTIVITY_ACTION
        // broadcast yields one network.state message.
        tool.startNetworkObserver();
        connect(ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("SDKMessageCenter.ReceiveMessageFromLocal: {\"method\":\"network.state\",\"params\":{\"type\":1}}",
                lastUnityMessage());
        connect(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network, type 0 is reported.
        assertTrue(lastUnityMessage().endsWith("{\"type\":0}}"));

        // After stop, the receiver is gone, so a broadcast adds no message.
        tool.stopNetworkObserver();
        int sent = unityMessages().size();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(sent, unityMessages().size());
    }

    @Test
    public void networkTypeCodes() {
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetworkTool.Mobile, game.networkTool.getNetworkType());
        connect(ConnectivityManager.TYPE_ETHERNET);
        // Ethernet has no code of its own and maps to Unknown.
        assertEquals(NetworkTool.Unknown, game.networkTool.getNetworkType());
    }

    @Test
    public void operatorFollowsTheSim() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent, hasSim is false and getNetOperator returns its fixed string for
        // that case.
        assertFalse(game.networkTool.hasSim());
        assertEquals("无sim卡", game.networkTool.getNetOperator());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // With a ready SIM, the operator code is looked up. A listed code gives its own name, and
        // an unlisted one gives the catch-all string.
        shadowOf(telephony).setSimOperator("46001");
        assertTrue(game.networkTool.hasSim());
        assertEquals("中国联通", game.networkTool.getNetOperator());
        shadowOf(telephony).setSimOperator("26201");
        assertEquals("其他", game.networkTool.getNetOperator());
    }
}

/*
 * Each test gets a freshly set-up MainActivity and the MagicGame singleton as that activity left
 * it. The helpers read what reached Unity from Robolectric's log under the Unity tag.
 * unityMessages idles the main looper first, so posted work runs before the log is read. Tests
 * also call it only to flush that work.
 */
package com.brinolix.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinolix.stormisland.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Android does, so MagicGame and its tools are those the game uses. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected MagicGame game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // MagicGame is a singleton, so this is read after setup, once it holds this activity's
        // tools.
        game = MagicGame.getInstance();
    }

    @After
    public void stopGame() {
        // Tests that already destroyed the activity leave game.activity null, so this skips a
        // second teardown.
        if (game.activity != null) {
            controller.pause().stop().destroy();
        }
    }

    /** What the Unity stand-in received, each as "object.method: payload". */
    protected static List<String> unityMessages() {
        // Pending main-thread tasks run first, so messages sent from posted work are logged before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static String lastUnityMessage() {
        List<String> messages = unityMessages();
        // This returns null when nothing was sent.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}

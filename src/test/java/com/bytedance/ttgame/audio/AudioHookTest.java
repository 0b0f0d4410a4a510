/*
 * Exercises the audio capture SDK against a native replacement. init is checked for device support
 * and for repeated calls. Callbacks are registered with startRecord, and a frame written into
 * NativeHacker's shared direct buffer is dispatched to every registered callback. A callback may
 * unregister itself during dispatch. The tests also cover the Logger's tag wrapping and trace
 * truncation, and recordMonitor's JSON sent to the installed monitor.
 */
package com.bytedance.ttgame.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The recording SDK's calls, with the native stand-in from stubs/ on java.library.path. */
@RunWith(RobolectricTestRunner.class)
public class AudioHookTest {

    @Test
    public void recordingHandsEachFrameToTheCallback() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        assertEquals(0, AudioHook.init());
        // A second init must also return 0.
        assertEquals(0, AudioHook.init());
        assertTrue(AudioHook.isSupportAudioCapture());

        final List<byte[]> frames = new ArrayList<>();
        AudioCallback callback = (timestamp, spTimestamp, size, channel, bitWidth, sampleCounts, avcodecSize, data) ->
                frames.add(Arrays.copyOf(data, sampleCounts * channel * bitWidth));
        AudioCallback once = new AudioCallback() {
            @Override
            public void onHandleData(long timestamp, long spTimestamp, int size, int channel, int bitWidth, int sampleCounts, int avcodecSize, byte[] data) {
                // Unregisters itself from inside the dispatch, so after one frame only the other
                // callback stays registered and the list size drops from 2 to 1.
                AudioHook.stopRecord(this);
            }
        };
        assertEquals(0, AudioHook.startRecord(once));
        assertEquals(0, AudioHook.startRecord(callback));
        assertEquals(2, NativeHacker.getAudioCallbackListSize());

        byte[] frame = new byte[16];
        Arrays.fill(frame, (byte) 7);
        // Clearing resets the position to 0, so the frame is written at the start of the buffer
        // the native side reads from.
        NativeHacker.directByteBuffer.clear();
        NativeHacker.directByteBuffer.put(frame);
        assertTrue(NativeHacker.notifyHandleByteBuffer(1024, 2, 2, 4, 0, 1L, 2L));
        assertArrayEquals(frame, frames.get(0));
        assertEquals(1, NativeHacker.getAudioCallbackListSize());

        assertTrue(AudioHook.stopRecord(callback));
        assertEquals(0, NativeHacker.getAudioCallbackListSize());
        // The callback is already removed, so stopping it again reports false.
        assertFalse(AudioHook.stopRecord(callback));
    }

    @Test
    public void blackListedModelIsNotSupported() {
        // With this model set, the support check fails and init returns -100 without setting up
        // capture.
        ShadowBuild.setModel("SM-G532F");
        assertFalse(AudioHook.isSupportDevice());
        assertEquals(-100, AudioHook.init());
    }

    @Test
    public void loggerWrapsTagsAndCutsTraces() {
        final List<String> tags = new ArrayList<>();
        // Each level records only the tag it receives, so the assertion can check how Logger
        // rewrites tags.
        Logger.setLogger(new Logger.ILogger() {
            public int v(String tag, String msg, Throwable tr) { return tags.add(tag) ? 1 : 0; }
            public int d(String tag, String msg, Throwable tr) { return tags.add(tag) ? 1 : 0; }
            public int i(String tag, String msg, Throwable tr) { return tags.add(tag) ? 1 : 0; }
            public int w(String tag, String msg, Throwable tr) { return tags.add(tag) ? 1 : 0; }
            public int e(String tag, String msg, Throwable tr) { return tags.add(tag) ? 1 : 0; }
        });
        try {
            Logger.d("AudioHook", "a");
            Logger.e("b");
            // An explicit tag is appended in brackets after the fixed prefix. The one-argument
            // form gets only the prefix.
            assertEquals(Arrays.asList("GameREC_Audio[Java][AudioHook]", "GameREC_Audio[Java]"), tags);
        } finally {
            // Clearing the logger in finally keeps this recording logger out of later tests.
            Logger.setLogger(null);
        }
        char[] longMessage = new char[5000];
        Arrays.fill(longMessage, 'x');
        // A 5000-character message produces a trace longer than 2048 characters, which is cut to
        // exactly 2048. A null throwable gives an empty string.
        assertEquals(2048, Logger.throwableToMsg(new RuntimeException(new String(longMessage))).length());
        assertEquals("", Logger.throwableToMsg(null));
    }

    @Test
    public void recordMonitorReachesTheMonitor() throws Exception {
        final JSONObject[] category = new JSONObject[1];
        // The lambda keeps only the category object passed to the monitor.
        AudioHook.setMonitor((service, cat, metrics, extra) -> category[0] = cat);
        try {
            AudioMonitorManager.recordMonitor("start", 3, "failed");
        } finally {
            AudioHook.setMonitor(null);
        }
        // encode_type 0 was not passed in, so recordMonitor must add it itself.
        assertEquals("{\"event_name\":\"start\",\"error_code\":3,\"error_msg\":\"failed\",\"encode_type\":0}",
                category[0].toString());
    }
}

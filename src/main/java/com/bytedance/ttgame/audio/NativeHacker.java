/*
 * Bridges the capture hooks to Java listeners. hook hands native code a 51200-byte direct buffer.
 * notifyHandleByteBuffer copies the start of that buffer into the shared target array and passes
 * it, with the frame metadata, to every live callback. Callbacks are held weakly in a
 * copy-on-write list, so a listener with no other strong reference can be collected and is then
 * skipped.
 */
package com.bytedance.ttgame.audio;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeHacker {
    /**
     * 50 × 1024 = 51200 bytes, the capacity of the direct buffer.
     */
    private static int MAX_SIZE = 50 * 1024;
    public static ByteBuffer directByteBuffer;
    /**
     * 2 × 16 × 1024 = 32768 bytes, reused for every notification. Its contents change on the next
     * call, so a callback that keeps data must copy it, and bytes past the current length hold
     * earlier data.
     */
    public static byte[] target = new byte[2 * 16 * 1024];
    private static List<WeakReference<AudioCallback>> sAudioCallbackList = new CopyOnWriteArrayList<>();

    /**
     * Must run before notifyHandleByteBuffer, which reads directByteBuffer; each call allocates a
     * fresh buffer and hands it to captureHook.
     */
    public static void hook() {
        directByteBuffer = ByteBuffer.allocateDirect(MAX_SIZE);
        captureHook(directByteBuffer);
    }

    public static void unhook() {
        captureUnhook();
    }

    /**
     * 1 starts capture and 2 stops it; any other value returns -1 without reaching native code.
     */
    public static int changeState(int state) {
        if (state == 1) {
            return captureData(true);
        } else if (state == 2) {
            return captureData(false);
        }
        return -1;
    }

    /**
     * Rewinds first because get advances the buffer position, so every copy starts at byte 0; the
     * size argument is only logged and passed on.
     */
    public static boolean notifyHandleByteBuffer(int size, int channel, int bitWidth, int sampleCounts, int avcodecSize, long timestamp, long spTimestamp) {
        if (AudioHook.isDebug()) {
            Logger.v("notifyHandleByteBuffer:" + size + ", sampleCounts:" + sampleCounts + ", channel:" + channel + " bitWdith:" + bitWidth + "audioFormat:" + avcodecSize + ", trackId:" + timestamp + ", userId:" + spTimestamp);
        }
        ((Buffer) directByteBuffer).rewind();
        // The length is sampleCounts × channel × bitWidth, so 1024 × 2 × 2 = 4096 bytes. A length
        // above 32768 or above the buffer's 51200 bytes throws.
        directByteBuffer.get(target, 0, sampleCounts * channel * bitWidth);
        handleData(timestamp, spTimestamp, size, channel, bitWidth, sampleCounts, avcodecSize);
        return true;
    }


    private static void handleData(long timestamp, long spTimestamp, int size, int channel, int bitWidth, int sampleCounts, int avcodecSize) {
        // The iterator walks a snapshot, so a callback removed meanwhile cannot shift the indices.
        for (WeakReference<AudioCallback> reference : sAudioCallbackList) {
            AudioCallback callback = reference.get();
            if (callback != null) {
                callback.onHandleData(timestamp, spTimestamp, size, channel, bitWidth, sampleCounts, avcodecSize, target);
            }
        }
    }

    /**
     * Counts entries whose callback was already collected, until unregisterCallback purges them.
     */
    public static int getAudioCallbackListSize() {
        return sAudioCallbackList.size();
    }

    /**
     * Null is ignored; registering the same callback twice adds two entries.
     */
    public static void registerCallback(AudioCallback callback) {
        if (callback != null) {
            sAudioCallbackList.add(new WeakReference<AudioCallback>(callback));
        }
    }

    /**
     * Matches by identity and removes only the first matching entry. Entries whose callback was
     * collected are dropped too.
     */
    public static boolean unregisterCallback(AudioCallback callback) {
        if (callback != null) {
            // Removing while iterating is allowed here because the loop walks a snapshot of the
            // list.
            for (WeakReference<AudioCallback> reference : sAudioCallbackList) {
                if (reference.get() == null) {
                    sAudioCallbackList.remove(reference);
                }
            }
            int index = -1;
            for (int i = 0; i < sAudioCallbackList.size(); i++) {
                AudioCallback audioCallback = sAudioCallbackList.get(i).get();
                if (audioCallback == callback) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                sAudioCallbackList.remove(index);
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    // ============ JNI related code below ============

    static native boolean native_supportAudioCapture();
    static native void setLogLevel(int level);
    private static native void captureHook(ByteBuffer byteBuffer);
    private static native void captureUnhook();
    private static native int captureData(boolean isRecord);
}

/*
 * The interface has a single method, so a lambda can implement it. Every figure arrives as a plain
 * argument beside the byte array.
 */
package com.bytedance.ttgame.audio;

/**
 * Implemented by the recording SDK that calls AudioHook.startRecord. data is NativeHacker's shared
 * frame buffer, valid only during the call.
 */
public interface AudioCallback {
    void onHandleData(long timestamp, long spTimestamp, int size, int channel, int bitWidth, int sampleCounts, int avcodecSize, byte[] data);
}

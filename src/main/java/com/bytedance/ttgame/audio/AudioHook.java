/*
 * Gates and drives in-process audio capture: it rejects unsupported devices, initialises ByteHook
 * once, loads the JNI library and installs the native hooks through NativeHacker. It then keeps
 * the native log level in step with the debug flag. The init result is cached in static state, so
 * repeated init calls return the first outcome. startRecord and stopRecord share the class lock.
 * Capture is switched on when a callback is accepted and switched off once the callback list is
 * empty.
 */
package com.bytedance.ttgame.audio;

import android.os.Build;

import com.bytedance.android.bytehook.ByteHook;

import java.util.ArrayList;
import java.util.List;

public class AudioHook {
    private static boolean inited;
    private static boolean debug;
    private final static String TAG = "AudioHook";
    /**
     * Stays 0 on success; otherwise holds the last failure code set during init, so a later
     * failure overwrites an earlier one.
     */
    private static int initStatus;
    private static List<String> blackListModels = new ArrayList<>();
    static {
        blackListModels.add("SM-J111F");
        blackListModels.add("SM-J500FN");
        blackListModels.add("SM-G532F");
        blackListModels.add("SM-G532M");
        blackListModels.add("SM-G530H");
    }
    public static boolean isSupportDevice() {
        if (blackListModels.contains(Build.MODEL)) {
            Logger.w("model:" + Build.MODEL + " in black list");
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.w("sdk version:" + Build.VERSION.SDK_INT + " < 18");
            return false;
        }

        // Substring match, so both x86 and x86_64 ABIs are rejected.
        if (Build.CPU_ABI != null && Build.CPU_ABI.contains("x86")) {
            Logger.w("architecture no supported:" + Build.CPU_ABI);
            return false;
        }
        return true;
    }


    public static int init() {
        // Checked before the inited flag, so an unsupported device always gets -100 and never
        // marks init as done.
        if (!isSupportDevice()) {
            return -100;
        }
        if (inited) {
            return initStatus;
        }
        // Set before any work, so a failed init is not retried; later calls just return the stored
        // status.
        inited = true;
        int status = ByteHook.init();
        ByteHook.setDebug(debug);
        if (status != 0) {
            Logger.e("hook init FAILED, status:" + status);
            initStatus = status;
        }

        // Runs even when ByteHook init failed; a load failure replaces the status with 1000, and a
        // hook failure after it with 1100.
        try {
            System.loadLibrary("ulien_audio_jni");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            initStatus = 1000;
        }

        try {
            NativeHacker.hook();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            initStatus = 1100;
        }

        if (initStatus == 0) {
            setDebug(debug);
        }

        return initStatus;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogger(Logger.ILogger logger) {
        Logger.setLogger(logger);
    }

    public static void setMonitor(IMonitor monitor) {
        AudioMonitorManager.setMonitor(monitor);
    }

    /**
     * Before init the flag is only stored and init applies it later; after init, debug maps to
     * native level 3 and non-debug to 4.
     */
    public static void setDebug(boolean debug) {
        AudioHook.debug = debug;
        if (inited) {
            int level = debug ? 3 : 4;
            try {
                NativeHacker.setLogLevel(level);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    public static void unhook() {
        try {
            NativeHacker.unhook();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean isSupportAudioCapture() {
        return NativeHacker.native_supportAudioCapture();
    }

    public synchronized static int startRecord(AudioCallback callback) {
        try {
            int result = NativeHacker.changeState(1);
            Logger.d(TAG, "startRecord: result=" + result);
            // The callback is registered only when native capture switched on, so a failed start
            // leaves the list unchanged; any throwable yields -1.
            if (result == 0) {
                NativeHacker.registerCallback(callback);
            }

            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    public synchronized static boolean stopRecord(AudioCallback audioCallback) {
        try {
            boolean result = NativeHacker.unregisterCallback(audioCallback);
            // Capture stops once no entries remain, even if this callback was not found.
            if (NativeHacker.getAudioCallbackListSize() == 0) {
                NativeHacker.changeState(2);
            }
            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }
}

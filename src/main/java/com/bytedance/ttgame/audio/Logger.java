/*
 * Routes every log call either to an installed ILogger or, when none is set, to android.util.Log.
 * Calls without a tag use the fixed TAG, while calls with a tag nest it inside TAG via
 * getWholeTag. Each method returns whatever the chosen sink returns.
 */
package com.bytedance.ttgame.audio;

import android.util.Log;

public class Logger {
    public static final String TAG = "GameREC_Audio[Java]";
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    /**
     * Equal to Integer.MAX_VALUE, so it ranks above every other level, which run from 0 for
     * verbose to 4 for error.
     */
    public static final int LOG_LEVEL_NO_OUTPUT = 0x7FFFFFFF;

    private static int sLogLevel = LOG_LEVEL_WARN;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Static and unsynchronised; once set it receives every call, and setting null falls back to
     * android.util.Log.
     */
    private static ILogger logger;

    public static void setLogger(ILogger logger) {
        Logger.logger = logger;
    }


    public static int v(String msg) {
        // The installed logger always gets a throwable argument; the forms without one pass null.
        if (logger != null) {
            return logger.v(TAG, msg, null);
        }
        // Log.v returns the number of bytes written, and that count is passed back to the caller.
        return Log.v(TAG, msg);
    }

    public static int v(String tag, String msg) {
        if (logger != null) {
            // For example, the tag "AudioHook" becomes "GameREC_Audio[Java][AudioHook]".
            return logger.v(getWholeTag(tag), msg, null);
        }
        return Log.v(getWholeTag(tag), msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (logger != null) {
            return logger.v(getWholeTag(tag), msg, tr);
        }
        return Log.v(getWholeTag(tag), msg, tr);
    }


    public static int d(String msg) {
        if (logger != null) {
            return logger.d(TAG, msg, null);
        }
        return Log.d(TAG, msg);
    }

    public static int d(String tag, String msg) {
        if (logger != null) {
            return logger.d(getWholeTag(tag), msg, null);
        }
        return Log.d(getWholeTag(tag), msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (logger != null) {
            return logger.d(getWholeTag(tag), msg, tr);
        }
        return Log.d(getWholeTag(tag), msg, tr);
    }


    public static int i(String msg) {
        if (logger != null) {
            return logger.i(TAG, msg, null);
        }
        return Log.i(TAG, msg);
    }

    public static int i(String tag, String msg) {
        if (logger != null) {
            return logger.i(getWholeTag(tag), msg, null);
        }
        return Log.i(getWholeTag(tag), msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (logger != null) {
            return logger.i(getWholeTag(tag), msg, tr);
        }
        return Log.i(getWholeTag(tag), msg, tr);
    }


    public static int w(String msg) {
        if (logger != null) {
            return logger.w(TAG, msg, null);
        }
        return Log.w(TAG, msg);
    }

    public static int w(String tag, String msg) {
        if (logger != null) {
            return logger.w(getWholeTag(tag), msg, null);
        }
        return Log.w(getWholeTag(tag), msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (logger != null) {
            return logger.w(getWholeTag(tag), msg, tr);
        }
        return Log.w(getWholeTag(tag), msg, tr);
    }


    public static int e(String msg) {
        if (logger != null) {
            return logger.e(TAG, msg, null);
        }
        return Log.e(TAG, msg);
    }

    public static int e(String tag, String msg) {
        if (logger != null) {
            return logger.e(getWholeTag(tag), msg, null);
        }
        return Log.e(getWholeTag(tag), msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (logger != null) {
            return logger.e(getWholeTag(tag), msg, tr);
        }
        return Log.e(getWholeTag(tag), msg, tr);
    }

    public static String throwableToMsg(Throwable throwable) {
        if (null == throwable) {
            return "";
        }
        StringBuilder stackTrace = new StringBuilder(Log.getStackTraceString(throwable));
        // Null yields an empty string. Traces are cut to 2048 characters, so a 5000-character
        // trace returns only its first 2048, while shorter ones are returned whole.
        return stackTrace.length() < 2048 ? stackTrace.toString() : stackTrace.substring(0, 2048);
    }

    private static String getWholeTag(String tag) {
        return TAG + "[" + tag + "]";
    }

    /**
     * Each method receives the full tag, the message and a possibly null throwable, and its int
     * result is returned to the caller of Logger.
     */
    public interface ILogger {
        int v(String tag, String msg, Throwable tr);
        int d(String tag, String msg, Throwable tr);
        int i(String tag, String msg, Throwable tr);
        int w(String tag, String msg, Throwable tr);
        int e(String tag, String msg, Throwable tr);
    }
}

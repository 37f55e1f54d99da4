package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's logger: every message goes through android.util.Log. Messages logged with
 * important() are always written at INFO level so that they stand out in the log.
 */
public class GBLog {

    /** android.util.Log cuts a message at about 4000 characters, long strings are split. */
    private static final int BIG_STRING_CHUNK = 4000;

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void important(String tag, String msg) {
        Log.i(tag, "!!! " + msg);
    }

    public static void bigString(String tag, StringBuilder msg) {
        for (String chunk : split(msg)) {
            Log.d(tag, chunk);
        }
    }

    public static void bigStringImportant(String tag, StringBuilder msg) {
        for (String chunk : split(msg)) {
            important(tag, chunk);
        }
    }

    private static String[] split(StringBuilder msg) {
        String str = String.valueOf(msg);
        int count = Math.max(1, (str.length() + BIG_STRING_CHUNK - 1) / BIG_STRING_CHUNK);
        String[] chunks = new String[count];
        for (int i = 0; i < count; i++) {
            chunks[i] = str.substring(i * BIG_STRING_CHUNK, Math.min(str.length(), (i + 1) * BIG_STRING_CHUNK));
        }
        return chunks;
    }
}

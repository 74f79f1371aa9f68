/*
 * Thin wrapper over android.util.Log that tags every message "dev.log" and writes it only while
 * DEBUG is true.
 */
package cn.daltadex.yydb.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "dev.log";

    /**
     * This is a compile-time constant, so setting it to false turns every method here into a
     * no-op.
     */
    private static final boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}

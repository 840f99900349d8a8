/*
 * Static wrappers over android.util.Log, one per level from debug to error. All of them write
 * under one fixed tag, so the link's output can be filtered together.
 */
package melrelor.h;

import android.util.Log;

/**
 * The link's log, under the tag "link".
 */
public class LinkLog {
    private static final String TAG = "link";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

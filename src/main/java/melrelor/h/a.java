package melrelor.h;

import android.util.Log;

/**
 * Link log levels: a info, b debug, c warning, d error.
 */
public class a {
    private static final String TAG = "link";

    public static void a(String msg) {
        Log.i(TAG, msg);
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }

    public static void c(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.e(TAG, msg);
    }
}

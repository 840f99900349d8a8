package melrelor.h;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Link settings kept in SharedPreferences "link_config", plus starting the link service and
 * posting to the main thread.
 */
public class b {
    private final SharedPreferences prefs;

    private b(Context context) {
        prefs = context.getSharedPreferences("link_config", Context.MODE_PRIVATE);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public String a(String key) {
        return prefs.getString(key, "");
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void a(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void a(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void a(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Each get call builds a new wrapper over a private SharedPreferences file. The put methods each
 * open their own editor and save through apply. The two static helpers need no instance: one hands
 * an intent to startService, the other queues a runnable on the main looper.
 */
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
public class LinkSettings {
    private final SharedPreferences prefs;

    private LinkSettings(Context context) {
        prefs = context.getSharedPreferences("link_config", Context.MODE_PRIVATE);
    }

    public static LinkSettings get(Context context) {
        return new LinkSettings(context);
    }

    public String getString(String key) {
        // A missing key reads back the same as a stored empty string, so callers cannot tell the
        // two apart.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void postToMain(Runnable runnable) {
        // A new Handler is made on every call; the runnable is queued even when the caller is
        // already on the main thread, so it never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

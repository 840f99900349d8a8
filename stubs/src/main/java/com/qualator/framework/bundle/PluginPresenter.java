// Stand-in for the plug-in framework's per-activity presenter: the host is the app itself, so it passes through.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {
    public PluginPresenter(Activity activity) {
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** No plug-in resources to merge: the given context is used as it is. */
    public Context createContext(Context base) {
        return base;
    }

    /** 0: no replacement theme, the activity keeps the one it asked for. */
    public int getTheme(int resId) {
        return 0;
    }

    public void startActivityForResult(Intent intent) {
    }
}

// Stand-in for the host's globals: the running Application.
package com.fenvolin;

import android.app.Application;

public class Globals {
    /** The running Application (ActivityThread.currentApplication()), or null when none is running. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

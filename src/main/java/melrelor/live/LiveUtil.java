/*
 * Gives the live room static helpers for orientation, activity liveness, the top activity,
 * main-thread delays and the time. Every helper except the two clock methods first calls track. On
 * its first call for a given application, track registers lifecycle callbacks that keep a weak
 * reference to the last resumed activity. getTopActivity reads that reference, and the reference
 * is cleared when that activity is destroyed. Both clock methods return the device time.
 */
package melrelor.live;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.Globals;

import java.lang.ref.WeakReference;

/**
 * Small helpers for the live room: screen orientation, activity state, the top activity, a
 * main-thread delay and the clock.
 */
public class LiveUtil {

    /**
     * The reference is weak so a remembered activity can still be collected, and get returns null
     * once it has been.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    /**
     * Holds the application whose callbacks are registered. Comparing against it makes every later
     * track call return at once.
     */
    private static Application trackedApplication;

    /**
     * From the first use on, the last resumed activity of the running application is remembered
     * for getTopActivity.
     */
    private static synchronized void track() {
        // A null application leaves tracking off, so the next call tries again.
        Application application = Globals.getApplication();
        if (application == null || application == trackedApplication) {
            return;
        }
        trackedApplication = application;
        // Cleared when a new application is tracked, so no activity seen before that is ever
        // reported.
        topActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                // Each resume replaces the reference, so the most recently resumed activity wins.
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the destroyed activity is the one remembered.
                // Destroying any other activity leaves it in place.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static boolean isLandscape(Activity activity) {
        track();
        // Returns false for a null activity.
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True for a null, finishing or destroyed activity.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        track();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The last resumed activity since LiveUtil was first used, or null.
     */
    public static Activity getTopActivity() {
        track();
        return topActivity.get();
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        track();
        // A new main-looper Handler is created on each call and not kept, so this helper gives no
        // way to remove the task later.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The time used against server times (coupon start and end), in milliseconds. The room has no
     * server clock, so it is the device clock.
     */
    public static long getServerTime() {
        return currentTime();
    }
}

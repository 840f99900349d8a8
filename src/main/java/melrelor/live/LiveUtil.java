package melrelor.live;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.Globals;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Small helpers for the live room: screen orientation, activity state, the top activity, a
 * main-thread delay and the clock.
 */
public class LiveUtil {

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private static Application trackedApplication;

    /**
     * From the first use on, the last resumed activity of the running application is remembered
     * for getTopActivity.
     */
    private static synchronized void track() {
        Application application = Globals.getApplication();
        if (application == null || application == trackedApplication) {
            return;
        }
        trackedApplication = application;
        topActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static boolean isLandscape(Activity activity) {
        track();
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
     * The last resumed activity; before LiveUtil saw one, the resumed activity the process holds.
     * Null when there is none.
     */
    public static Activity getTopActivity() {
        track();
        Activity activity = topActivity.get();
        if (activity != null) {
            return activity;
        }
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Method current = threadClass.getMethod("currentActivityThread");
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(current.invoke(null));
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        track();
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

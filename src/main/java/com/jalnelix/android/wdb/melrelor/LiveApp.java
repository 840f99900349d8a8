/*
 * Provides one lazily created instance through double-checked locking.
 * registerActivityLifecycleCallbacks attaches a single set of lifecycle callbacks to the
 * Application. These callbacks count started activities to keep isForeground current, and they
 * close the floating live window whenever WDBLivePullActivity resumes. Calls made before the
 * Application exists do nothing and can be repeated later.
 */
package com.jalnelix.android.wdb.melrelor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.Globals;
import com.jalnelix.android.wdb.melrelor.activity.WDBLivePullActivity;
import com.jalnelix.android.wdb.melrelor.floatwindow.LiveFloatUtil;

// 用于运行时监听App的一些生命周期事件
public class LiveApp {

    /**
     * volatile is what makes double-checked locking work: other threads cannot see a partly
     * constructed instance.
     */
    private static volatile LiveApp sInstance;
    private static final Object LOCK = new Object();

    public static LiveApp getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if(sInstance == null) {
                    sInstance = new LiveApp();
                }
            }
        }
        return sInstance;
    }

    public boolean isForeground = false;
    /**
     * Counts activities started but not yet stopped since registration. For example, A starts (1),
     * B starts (2), A stops (1) and the app stays foreground; B stops (0) and isForeground becomes
     * false.
     */
    private int activityCount = 0;
    private boolean isOpenLiveBefore = false;
    private volatile boolean hasRegister = false;
    public void registerActivityLifecycleCallbacks() {
        Application application = Globals.getApplication();
        // Returns before hasRegister is set, so a later call can still register.
        if(application == null) {
            return;
        }
        if(hasRegister) {
            return;
        }
        hasRegister = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i("LiveApp ", " onActivityCreated " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i("LiveApp ", " onActivityStarted " + activity.getLocalClassName());
                activityCount++;
                isForeground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {

                Log.i("LiveApp ", " onActivityResumed " + activity.getLocalClassName());

                // Showing the full pull screen hides the floating window so both do not display at
                // once.
                if(activity instanceof WDBLivePullActivity) {
                    if (LiveFloatUtil.getInstance().isShowing()) {
                        LiveFloatUtil.getInstance().dismiss();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i("LiveApp ", " onActivityPaused " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i("LiveApp ", " onActivityStopped " + activity.getLocalClassName());
                // Activities started before the registration stop uncounted.
                if (activityCount > 0) activityCount--;
                // Computed from the count rather than set to false, so stopping one of several
                // visible activities keeps the app in the foreground.
                isForeground = activityCount > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i("LiveApp ", " onActivityDestroyed " + activity.getLocalClassName());
            }
        });
    }

}

// Stand-in for the host's activity-task bookkeeping: nothing to track here.
package com.vidan.android.navtomain;

import android.app.Activity;

public class ActivityStore {
    public static void detectAppTask(Activity activity) {
    }

    public static void recordStartNext(Activity activity) {
    }
}

/*
 * Finds this process's entry among the running app processes by matching the pid, then compares
 * that entry's name with the package name; any other process name gives false.
 */
package melrelor.h;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether the code runs in the app's main process (the one named as the package).
 */
public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // When no running entry has this pid, the code assumes the main process.
        return true;
    }
}

/*
 * Base overlay-permission checker with three helpers: a reflective app-ops check, the platform
 * canDrawOverlays check, and a launcher for this app's page of a given settings screen. Both
 * interface methods return false outright.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;

import java.lang.reflect.Method;

public class DefaultOverlayPermissionChecker implements OverlayPermissionChecker {
    @Override
    public boolean requestPermission(Context context) {
        return false;
    }

    @Override
    public boolean isPermissionGranted(Context context) {
        return false;
    }

    /**
     * Calls the hidden checkOp through reflection with a fixed op code, the calling uid and this
     * app's package name, and reports true only for MODE_ALLOWED; any exception, such as the
     * method being absent, leaves the result false.
     */
    public boolean hasOverlayOp(Context context) {
        boolean result = false;
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int val = (int) method.invoke(appOpsMgr, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            result = val == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {}
        return result;
    }
    /**
     * canDrawOverlays exists only from API 23; the annotation only quiets the lint check, so
     * callers must guard the SDK level themselves.
     */
    @TargetApi(23)
    public boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    // Opens this app's page of the given settings action; false when no page can take it.
    protected boolean openSettings(Context context, String action) {
        Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
        // Needed because a non-activity context cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!RomUtils.canResolveIntent(intent, context)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}

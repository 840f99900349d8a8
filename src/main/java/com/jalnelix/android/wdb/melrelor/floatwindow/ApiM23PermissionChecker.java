/*
 * Both operations are delegated to helpers inherited from DefaultOverlayPermissionChecker.
 * requestPermission hands the overlay-permission settings action to openSettings.
 * isPermissionGranted returns whatever canDrawOverlays reports for the context.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.provider.Settings;

/**
 * Overlay permission from API 23 on: the platform's "draw over other apps" setting.
 */
@TargetApi(23)
public class ApiM23PermissionChecker extends DefaultOverlayPermissionChecker {

    /**
     * Opens the system page where the user allows this app to draw overlays. Returns false when no
     * page can take the request.
     */
    @Override
    public boolean requestPermission(Context context) {
        return openSettings(context, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    @Override
    public boolean isPermissionGranted(Context context) {
        return canDrawOverlays(context);
    }
}

/*
 * The grant is read through the inherited hasOverlayOp, and the request opens the app's details
 * settings page through openSettings. OPPO reuses both methods unchanged through its subclass.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.content.Context;
import android.provider.Settings;

/**
 * Overlay permission below API 23 on Xiaomi devices (RomUtils.isXiaomi): the ROM keeps it as the
 * system-alert-window app op, which the user changes on the app's settings page.
 */
public class XiaomiPermissionChecker extends DefaultOverlayPermissionChecker {

    @Override
    public boolean requestPermission(Context context) {
        return openSettings(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    @Override
    public boolean isPermissionGranted(Context context) {
        return hasOverlayOp(context);
    }
}

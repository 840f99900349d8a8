package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Overlay permission below API 23 on the first ROM family (RomUtils.isXiaomi): the ROM keeps it as
 * the system-alert-window app op, which the user changes on the app's settings page.
 */
public class RomFirstPermissionChecker extends DefaultOverlayPermissionChecker {

    @Override
    public boolean requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!RomUtils.canResolveIntent(intent, context)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean isPermissionGranted(Context context) {
        return hasOverlayOp(context);
    }
}

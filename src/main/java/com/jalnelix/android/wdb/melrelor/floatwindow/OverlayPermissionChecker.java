/*
 * Contract to test for overlay permission and to ask the user for it.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.content.Context;

public interface OverlayPermissionChecker {
    boolean requestPermission(Context context);
    boolean isPermissionGranted(Context context);
}

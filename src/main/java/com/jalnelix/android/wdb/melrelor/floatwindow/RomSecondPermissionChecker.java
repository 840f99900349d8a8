package com.jalnelix.android.wdb.melrelor.floatwindow;

/**
 * Overlay permission below API 23 on the second ROM family (RomUtils.isOppo): kept the same way as
 * on the first family, as the system-alert-window app op set on the app's settings page.
 */
public class RomSecondPermissionChecker extends RomFirstPermissionChecker {
}

package com.jalnelix.android.wdb.melrelor.floatwindow;

/**
 * Overlay permission below API 23 on OPPO devices (RomUtils.isOppo): kept the same way as on
 * Xiaomi, as the system-alert-window app op set on the app's settings page.
 */
public class OppoPermissionChecker extends XiaomiPermissionChecker {
}

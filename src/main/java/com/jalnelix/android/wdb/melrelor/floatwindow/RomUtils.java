/*
 * Works out the device's Android ROM by reading vendor system properties through the getprop shell
 * command, and checks whether an intent resolves to an activity. isRom works out the ROM name once
 * and caches it in a static field, so isOppo and later isRom calls compare against that name
 * without starting new processes. isXiaomi reads Build.MANUFACTURER directly and does not use the
 * cache.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    private static String romName;
    private static String romVersion;

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isRom(String r) {
        // After the first call the cached name answers every query, so the probes below, each one
        // getprop process, run only while romName is still null.
        if (romName != null) {
            return romName.equals(r);
        }

        // The probes run in this order and the first non-empty property decides the name; its
        // value is kept in romVersion.
        if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = readSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            // With no vendor property set, the name comes from Build.DISPLAY or the manufacturer.
            // For example, a manufacturer of "oppo" becomes "OPPO", so isOppo is true even without
            // ro.build.version.opporom.
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(r);
    }

    // Reads a system property through the getprop command; returns null when it cannot be read.
    public static String readSystemProperty(String name) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept, and readLine gives null when getprop prints
            // nothing.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Ends the child and closes its streams.
            if (p != null) p.destroy();
        }

        return line;
    }

    static boolean canResolveIntent(Intent intent, Context context) {
        // A null intent gives false at once; otherwise the result is true when at least one
        // activity matches with MATCH_DEFAULT_ONLY.
        return intent != null
                && PrivacyProxyCall.Proxy.queryIntentActivities(context.getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

}

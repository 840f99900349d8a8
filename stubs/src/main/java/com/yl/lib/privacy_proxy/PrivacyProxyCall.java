// Stand-in for PrivacySentry's privacy proxy: each Proxy call is the plain Android call it wraps.
package com.yl.lib.privacy_proxy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class PrivacyProxyCall {
    /**
     * Unlike PrivacySentry's proxy, which records each call for its privacy log, these just make
     * the call.
     */
    public static class Proxy {
        /** Throws PackageManager.NameNotFoundException undeclared, as the wrapped call does. */
        public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags) {
            try {
                return manager.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                return Proxy.<RuntimeException>sneakyThrow(e);
            }
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> PackageInfo sneakyThrow(Throwable e) throws E {
            throw (E) e;
        }

        public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
            return manager.queryIntentActivities(intent, flags);
        }

        public static File getExternalStorageDirectory() {
            return Environment.getExternalStorageDirectory();
        }

        public static void setPrimaryClip(ClipboardManager clipboard, ClipData clip) {
            clipboard.setPrimaryClip(clip);
        }

        public static void setText(ClipboardManager clipboard, CharSequence text) {
            clipboard.setText(text);
        }
    }
}

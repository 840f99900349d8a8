// Stand-in for the host's runtime-permission helper: reports whether the permissions are already granted.
package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public class PermissionHelper {
    private final String[] permissions;

    private PermissionHelper(String[] permissions) {
        this.permissions = permissions;
    }

    /** The shared pictures folder, or null when external storage is not mounted. */
    public static File getExternalPictureDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** No system prompt is shown: granted ones call onGranted, others onDenied. */
    public void prepare(Activity activity, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onNeverAskAgain();
    }

    public static class Builder {
        private String[] permissions;

        public Builder permission(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder deniedTip(String tip) {
            return this;
        }

        public Builder neverAskTip(boolean show, String tip) {
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(permissions);
        }
    }
}

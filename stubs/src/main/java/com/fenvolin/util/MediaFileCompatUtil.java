// Stand-in for the host's media store helper: a new image entry in the shared pictures.
package com.fenvolin.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class MediaFileCompatUtil {
    public static class Create {
        /** A content uri for a new JPEG named name in the folder relativeDir (e.g. "DCIM/Camera"). */
        public static Uri createImageContentUriInDCIM(Context context, String relativeDir, String name) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir);
            }
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}

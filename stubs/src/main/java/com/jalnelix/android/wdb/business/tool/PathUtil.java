// Stand-in for the host's path helper: the folder of a file, relative to external storage (e.g. "DCIM/Camera").
package com.jalnelix.android.wdb.business.tool;

import android.os.Environment;

import java.io.File;

public class PathUtil {
    public static String getPicDir(String filePath) {
        String dir = new File(filePath).getParent();
        String root = Environment.getExternalStorageDirectory().getPath();
        if (dir != null && dir.startsWith(root + "/")) {
            return dir.substring(root.length() + 1);
        }
        return Environment.DIRECTORY_DCIM;
    }
}

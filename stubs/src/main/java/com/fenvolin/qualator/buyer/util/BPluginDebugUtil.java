// Stand-in for the host's plug-in debug switch: off.
package com.fenvolin.qualator.buyer.util;

public class BPluginDebugUtil {
    public static boolean isDebug() {
        return false;
    }
}

package com.fenvolin.lib.link.ipc;

import android.content.Context;

/**
 * Makes the communicator. A later init gets the same one until it is released.
 */
public class d {
    static a current;

    public static synchronized a a(Context context) {
        if (current == null) {
            current = new a();
        }
        return current;
    }
}

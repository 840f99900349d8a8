// Stand-in for the client library's application holder.
package com.jalnelix.android.lib.client.core;

import android.content.Context;

import com.fenvolin.Globals;

public class ApplicationCompat {
    public static Context getApplicationContext() {
        return Globals.getApplication();
    }
}

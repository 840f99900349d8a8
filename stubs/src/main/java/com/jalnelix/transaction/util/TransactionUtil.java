// Stand-in for the cart's helpers: the in-process broadcast channel for cart events ("action_add_cart").
package com.jalnelix.transaction.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.Globals;

public class TransactionUtil {
    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(Globals.getApplication());
    }
}

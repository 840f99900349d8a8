// Stand-in for the host's network watcher: ConnectivityManager's change broadcast, told to the observers.
package com.jalnelix.android.wdb.business.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fenvolin.Globals;

import java.util.HashMap;
import java.util.Map;

public class NetWorkChangeUtil {
    private static final NetWorkChangeUtil INSTANCE = new NetWorkChangeUtil();
    private final Map<NetWorkChangeObserver, BroadcastReceiver> receivers = new HashMap<>();

    public enum NetStatus {
        NONE, WIFI, MOBILE
    }

    public interface NetWorkChangeObserver {
        void observe(NetStatus status);
    }

    public static NetWorkChangeUtil getInstance() {
        return INSTANCE;
    }

    /** True on a metered (mobile data) connection. */
    public static boolean isFlow() {
        return getStatus(Globals.getApplication()) == NetStatus.MOBILE;
    }

    static NetStatus getStatus(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetStatus.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.WIFI : NetStatus.MOBILE;
    }

    public synchronized void addObserver(final NetWorkChangeObserver observer, Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                observer.observe(getStatus(c));
            }
        };
        receivers.put(observer, receiver);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public synchronized void removeObserver(NetWorkChangeObserver observer, Context context) {
        BroadcastReceiver receiver = receivers.remove(observer);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}

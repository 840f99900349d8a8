// Stand-in for the host's router: the live room route opens WDBLivePullActivity; every route is recorded and logged.
package com.fenvolin.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Nav {
    private static final String TAG = "Nav";
    private static final String LIVE_ROOM_ACTIVITY = "com.jalnelix.android.wdb.melrelor.activity.WDBLivePullActivity";
    private static final List<String> ROUTES = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Every uri asked for so far, oldest first. */
    public static List<String> routes() {
        return ROUTES;
    }

    public boolean toUri(String url) {
        ROUTES.add(url);
        Log.i(TAG, "route " + url);
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !(uri.getHost() + uri.getPath()).endsWith("wdb/video_live")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(context, LIVE_ROOM_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}

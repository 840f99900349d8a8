// Stand-in for the host's route helpers: builds a route url and hands it to the router (Nav).
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.nav.Nav;

import java.util.Map;

public class RouteUtils {
    public static String getRouteURL(String scheme, String host, String path, Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host).path(path);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public static boolean route(Context context, String url) {
        return Nav.from(context).toUri(url);
    }
}

// Stand-in for the host's own pages (goods detail, shop detail, web view): records and logs what was asked.
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WDBRoute {
    private static final String TAG = "WDBRoute";
    private static final List<String> ROUTES = Collections.synchronizedList(new ArrayList<String>());

    /** Every host page asked for so far, e.g. "goodsDetail {product_id=1}", oldest first. */
    public static List<String> routes() {
        return ROUTES;
    }

    private static boolean record(String page, Object what) {
        String route = page + " " + what;
        ROUTES.add(route);
        Log.i(TAG, "route " + route);
        return true;
    }

    public static boolean goodsDetail(Context context, Map<String, String> params) {
        return record("goodsDetail", params == null ? null : new TreeMap<>(params));
    }

    public static boolean shopDetail(Context context, Map<String, String> params) {
        return record("shopDetail", params == null ? null : new TreeMap<>(params));
    }

    public static boolean webviewPost(Context context, String url, String postData, Map<String, String> headers) {
        return record("webview", headers == null ? url : url + " " + new TreeMap<>(headers));
    }
}

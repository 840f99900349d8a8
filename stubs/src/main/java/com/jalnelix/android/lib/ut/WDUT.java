// Stand-in for the tracking library: logs each event and keeps it in a list a test can read.
package com.jalnelix.android.lib.ut;

import android.util.Log;

import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WDUT {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /** Every event so far as "kind name {args}", oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    static void record(String kind, String name, Map<String, ?> args) {
        String event = kind + " " + name + " " + (args == null ? "{}" : new TreeMap<>(args).toString());
        EVENTS.add(event);
        Log.i("WDUT", event);
    }

    public static void trackClickEvent(String name) {
        record("click", name, null);
    }

    public static void trackClickEvent(String name, Map<String, ?> args) {
        record("click", name, args);
    }

    public static void commitClickEvent(String name) {
        record("click", name, null);
    }

    public static void trackExposure(Map<String, ?> args, String page, String name) {
        record("exposure", page + "/" + name, args);
    }

    public static void trackExposure(String name, Map<String, ?> args) {
        record("exposure", name, args);
    }

    public static void appendPageProperty(Object page, Map<String, ?> args) {
        record("page", page.getClass().getSimpleName(), args);
    }

    public static void trackEvent(UTEventInfo info) {
        record("event", info.getModule() + "/" + info.getEventId() + "/" + info.getArg1(), info.getArgs());
    }
}

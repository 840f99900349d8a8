// Stand-in for the thread-naming instrumentation: a plain Thread name.
package com.jalnelix.android.lib.instrument.thread;

public class ShadowThread {
    public static Thread setThreadName(Thread thread, String name) {
        thread.setName(name);
        return thread;
    }
}

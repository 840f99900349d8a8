// Stand-in for the timer instrumentation: a plain named Timer.
package com.jalnelix.android.lib.instrument.thread;

import java.util.Timer;

public class ShadowTimer {
    public static Timer newTimer(String name) {
        return new Timer(name);
    }
}

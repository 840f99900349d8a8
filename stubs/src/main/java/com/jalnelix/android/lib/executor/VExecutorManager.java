// Stand-in for the maker's executor pools: one cached pool for io work.
package com.jalnelix.android.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum VExecutorManager {
    INSTANCE;

    private final ExecutorService io = Executors.newCachedThreadPool();

    public ExecutorService io() {
        return io;
    }
}

// Stand-in for a helper of the phone maker's car-link SDK, which no registry serves: runs binder work off the binder thread.
package com.vivo.car.networking.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AidlThreadPool {
    private static final AidlThreadPool INSTANCE = new AidlThreadPool();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private AidlThreadPool() {
    }

    public static AidlThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void execute(Runnable runnable, long delayMillis) {
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}

/*
 * A process-wide singleton that owns one HandlerThread, started in a static initializer, and posts
 * runnables to it, so all work passed to runThread runs one task at a time on that thread, in
 * posting order.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.socket;

import android.os.Handler;
import android.os.HandlerThread;

public class SocketWorkerThread {

    private static HandlerThread sWorkerThread;
    private static Handler sWorker;

    private SocketWorkerThread() {
    }

    public static class InstanceHolder {

        private static SocketWorkerThread instance = new SocketWorkerThread();

    }

    public static SocketWorkerThread getInstance() {
        return SocketWorkerThread.InstanceHolder.instance;
    }

    static {
        sWorkerThread = new HandlerThread("SocketWorkerThread");
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    public void runThread(Runnable runnable) {
        sWorker.post(runnable);
    }
}

package com.oplus.ocs.carlink.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler class should be static or leaks might occur:
 * WeakRefhandler helps to accomplish this
 * It has a weak reference to the given ref.
 *
 */
public class WeakRefHandler<T> extends Handler {

    /**
     * The ref.
     */
    protected WeakReference<T> ref;

    /**
     * Instantiates a new weak ref handler.
     *
     * @param t      the t
     * @param looper the looper
     */
    public WeakRefHandler(final T t, final Looper looper) {
        super(looper);
        // Only a weak reference is kept, so queued messages do not keep t from being garbage
        // collected.
        ref = new WeakReference<>(t);
    }

    /**
     * Override this in your subclass to always handle messages
     * and leaks will be prevented
     *
     * @param msg the msg
     * @param t   the t
     */
    protected void onMessage(final Message msg, final T t) {
    }

    /**
     * Handle message.
     *
     * @param msg the msg
     */
    @Override
    public void handleMessage(final Message msg) {
        // Once t has been collected, the message is dropped with a debug log. Neither onMessage
        // nor super.handleMessage runs.
        T t = ref.get();
        if (t == null) {
            CarLinkLog.debug("StaticHandler", "mRef.get is null.");
            return;
        }
        onMessage(msg, t);
        // Runs after onMessage, and only while t is still reachable.
        super.handleMessage(msg);
    }

}

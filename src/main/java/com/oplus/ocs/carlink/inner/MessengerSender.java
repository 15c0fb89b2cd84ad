/*
 * Sends Messages through one Messenger, either one-way or as a request that blocks until a reply.
 * A blocking request parks a monitor object in waiters under its reply code and waits up to one
 * second. Afterwards, a waiter still present counts as a timeout. One already removed counts as
 * answered, and the value is taken from replies under the same code.
 */
package com.oplus.ocs.carlink.inner;

import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;

import com.oplus.ocs.carlink.utils.CarLinkLog;

public final class MessengerSender {
    private Messenger messenger;
    /**
     * Package-visible so replies can be stored under their code; takeReply removes each entry when
     * it reads it.
     */
    final SparseArray<Object> replies;
    private final Object lock;
    private final SparseArray<Object> waiters;

    public MessengerSender(Messenger messenger) {
        this.lock = new Object();
        this.messenger = messenger;
        this.waiters = new SparseArray<>();
        this.replies = new SparseArray<>();
    }

    /**
     * Any exception from send is logged and turned into false.
     */
    public final boolean sendMessage(Message message) {
        try {
            this.messenger.send(message);
            return true;
        }
        catch (Exception ex) {
            CarLinkLog.error("CarLinkSdk_MessengerSender", "Remote binder exception " + ex.getMessage());
            return false;
        }
    }

    /**
     * Sends the message and waits up to one second for a reply registered under the given code.
     * Result code 0 means a reply was taken, 1 that sending failed, 2 that the wait timed out.
     */
    public final SdkInnerConstants.SharedValue sendAndWait(Message message, int requestCode) {
        // The outer lock lets only one sendAndWait run at a time on a sender.
        synchronized (this.lock) {
            CarLinkLog.info("CarLinkSdk_MessengerSender", "msg.what = " + SdkInnerConstants.MESSAGE_CODE_TO_NAME.get(message.what, "undefined"));
            Object waiter = new Object();
            SdkInnerConstants.SharedValue sharedValue = new SdkInnerConstants.SharedValue();
            // Registering and sending while holding the waiter's monitor means anything that
            // synchronizes on the waiter to notify it blocks until wait() releases that monitor.
            synchronized (waiter) {
                SparseArray<Object> sparseArray = this.waiters;
                synchronized (sparseArray) {
                    this.waiters.put(requestCode, waiter);
                }
                if (!this.sendMessage(message)) {
                    // Removes the waiter so no stale entry is left under the code.
                    this.removeWaiter(requestCode);
                    sharedValue.code = 1;
                    return sharedValue;
                }
                try {
                    // Returns on a notify, on the timeout or on a spurious wakeup; the check below
                    // tells these apart only by whether the waiter is still registered.
                    waiter.wait(1000L);
                }
                catch (Exception exception) {
                    CarLinkLog.info("CarLinkSdk_MessengerSender", "Time out wait for message.");
                }
            }
            if (this.removeWaiter(requestCode) != null) {
                sharedValue.code = 2;
            } else {
                sharedValue.code = 0;
                // The value can still be null if nothing was stored under the code.
                sharedValue.value = this.takeReply(requestCode);
            }
            return sharedValue;
        }
    }

    private Object takeReply(int requestCode) {
        SparseArray<Object> sparseArray = this.replies;
        synchronized (sparseArray) {
            Object object = this.replies.get(requestCode);
            if (object != null) {
                this.replies.remove(requestCode);
            }
            return object;
        }
    }

    final Object removeWaiter(int requestCode) {
        SparseArray<Object> sparseArray = this.waiters;
        synchronized (sparseArray) {
            Object object = this.waiters.get(requestCode);
            if (object != null) {
                this.waiters.remove(requestCode);
            }
            return object;
        }
    }
}

/*
 * Provides a process-wide Messenger channel. A lazily built singleton starts its own
 * HandlerThread, and the handler on that thread receives messages sent to the binder returned by
 * getBinder. When a peer sends an INIT message, its replyTo messenger is stored. From then on,
 * updateSettings pushes UPDATE_SETTINGS messages carrying a car UUID back to that peer, and before
 * any INIT arrives it sends nothing.
 */
package com.vivo.car.networking.sdk.nearby.messenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.car.networking.sdk.util.LogUtil;

public final class BusinessMessenger {
    private static final String TAG = "BusinessMessenger";
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private volatile static BusinessMessenger sInstance;
    private Handler handler;
    private Messenger mSendMessenger = null;
    /**
     * Written on the handler thread and read by whichever thread calls updateSettings, hence
     * volatile.
     */
    private volatile Messenger mReplyMessenger = null;

    public static final int INIT = 0;
    public static final int UPDATE_SETTINGS = 1;

    public static BusinessMessenger getInstance() {
        if (sInstance == null) {
            synchronized (BusinessMessenger.class) {
                // Checked again under the lock so that two racing first callers build only one
                // instance and one HandlerThread.
                if (sInstance == null) {
                    sInstance = new BusinessMessenger();
                }
            }
        }
        return sInstance;
    }

    private BusinessMessenger() {
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler can be
        // built right away.
        final Looper initLooper = thread.getLooper();
        handler = new IncomingHandler(initLooper);
        mSendMessenger = new Messenger(handler);
        LogUtil.d(TAG, "BusinessMessenger init");
    }

    public IBinder getBinder() {
        return mSendMessenger.getBinder();
    }

    public void updateSettings(String carUUID) {
        final Message msg = Message.obtain();
        msg.what = UPDATE_SETTINGS;
        final Bundle reply = new Bundle();
        reply.putString("CARUUID", carUUID);
        msg.obj = reply;
        // With no INIT received yet, the message is dropped, and a send failure is only printed.
        if (mReplyMessenger != null) {
            try {
                mReplyMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "what: "+msg.what);
            switch (msg.what) {
                //初始化
                case INIT:
                    // Each INIT replaces the stored reply target, so only the latest peer gets
                    // updates, and an INIT without replyTo clears it.
                    mReplyMessenger = msg.replyTo;
                    break;
                default:
                    break;
            }
        }
    }


}

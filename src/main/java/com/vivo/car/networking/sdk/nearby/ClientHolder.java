/*
 * Keeps one client RemoteCallback and one Service in static fields. setRemoteCallback stores the
 * callback, hands it once to any pending IClientUpdateListener and removes the death link to the
 * previous callback. If a service is already set, it links a new recipient to the callback's
 * binder. When that binder dies, the recipient binds to a service in the networking package by
 * action, calls onComplete(null) on it and unbinds. setService must be called before
 * setRemoteCallback for the death link to be made.
 */
package com.vivo.car.networking.sdk.nearby;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.nearby.RemoteCallback;
import com.vivo.car.networking.sdk.util.LogUtil;

public final class ClientHolder {
    private static final String TAG = "ClientHolder";
    /**
     * Replaced on each setRemoteCallback, including by null.
     */
    private static RemoteCallback sCallback;
    /**
     * One-shot listener: cleared as soon as it is told of the next callback.
     */
    private static IClientUpdateListener sListener;

    private static Service mNearbyService;

    /**
     * Binder the current recipient is linked to, kept so the link can be removed when the callback
     * is replaced.
     */
    private static IBinder sLinkedBinder;
    private static IBinder.DeathRecipient sDeathRecipient;


    public static void setRemoteCallback(RemoteCallback callback) throws RemoteException {
        LogUtil.d(TAG, "setRemoteCallback");
        sCallback = callback;

        // Shares the lock with registerListener, so a registered listener is notified at most
        // once; the rest of the method runs outside the lock.
        synchronized (ClientHolder.class) {
            if (sListener != null) {
                // The listener receives the new value even when that value is null.
                sListener.onUpdateClientCallback(sCallback);
                sListener = null;
            }
        }

        // Unlinking first prevents the death of a replaced binder from still triggering the
        // notification below.
        if (sLinkedBinder != null && sDeathRecipient != null) {
            sLinkedBinder.unlinkToDeath(sDeathRecipient, 0);
        }
        sLinkedBinder = null;
        sDeathRecipient = null;

        // The callback stays stored, but without a service there is nothing to bind from, so no
        // death link is made.
        if (mNearbyService == null) {
            LogUtil.d(TAG, "mNearbyService is null!");
            return;
        }

        if (sCallback != null && sCallback.asBinder() != null) {
            // Each call replaces the previous death recipient. When the client dies, this binds to the
            // networking package by action, calls onComplete(null) on the returned binder, and
            // then unbinds.
            sDeathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    LogUtil.d(TAG, "车联网服务意外终止");
                    Intent intent = new Intent();
                    intent.setPackage("com.vivo.car.networking");
                    intent.setAction("com.vivo.car.networking.intent.action.nearbydiedservice");
                    try {
                        // BIND_AUTO_CREATE creates the target service if it is not already
                        // running.
                        mNearbyService.bindService(intent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                LogUtil.d(TAG, "onServiceConnected");
                                MessageCallback messageCallback =
                                        MessageCallback.Stub.asInterface(service);
                                if (messageCallback != null) {
                                    try {
                                        messageCallback.onComplete(null);
                                        LogUtil.d(TAG, "messageCallback.onComplete");
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    LogUtil.d(TAG, "try to unbindService");
                                    // Unbinding from inside its own onServiceConnected makes the
                                    // binding one-shot.
                                    mNearbyService.unbindService(this);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "unbindService fail", e);
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {

                            }
                        }, Service.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "binderDied err ", e);
                    }
                }
            };
            // linkToDeath throws RemoteException if the binder is already dead; the exception
            // leaves this method before sLinkedBinder is set.
            sCallback.asBinder().linkToDeath(sDeathRecipient, 0);
            sLinkedBinder = sCallback.asBinder();

        } else {
            LogUtil.d(TAG, "sCallback is null");
        }
    }

    public static void setService(Service service) {
        mNearbyService = service;
    }

    public static RemoteCallback getRemoteCallback() {
        return sCallback;
    }

    /**
     * Replaces any pending listener. It is notified on the next setRemoteCallback, not with the
     * current callback.
     */
    public static void registerListener(IClientUpdateListener listener) {
        synchronized (ClientHolder.class) {
            sListener = listener;
        }
    }

    public interface IClientUpdateListener {
        void onUpdateClientCallback(RemoteCallback callback);
    }
}

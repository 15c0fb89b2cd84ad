// Stand-in for the control-service binder of the phone maker's car-link SDK, which no registry serves. This host has no car-link control service: the
// bind is asked for by action and package, and fails quietly when nothing answers.
package com.vivo.car.networking.sdk.nearby;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceController {
    private static final ServiceController INSTANCE = new ServiceController();
    private IBinder controlService;

    private ServiceController() {
    }

    public static ServiceController getInstance() {
        return INSTANCE;
    }

    public void connectToControlService(Context context) {
        Intent intent = new Intent("com.vivo.car.networking.intent.action.controlservice");
        intent.setPackage("com.vivo.car.networking");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                controlService = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                controlService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }
}

/*
 * Binds the CarLink service by explicit package and action, and on connection hands the service a
 * CarServiceProcessor's Messenger through IConnector.connect so the service can send messages
 * back. A death link shuts the processor down and registers a listener that calls connect again
 * once CarLinkUnit reports success. The processor field is the only state carried between
 * callbacks: it is created once per live connection and is shut down and nulled on death,
 * disconnect or a failed setup.
 */
package com.oplus.ocs.carlink.inner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.heytap.opluscarlink.IConnector;
import com.oplus.ocs.carlink.CarLinkUnit;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.PermissionChecker2;

/**
 * CarLink SDK Service Connector
 *
 */
public final class CarLinkServiceConnector {
    /**
     * Non-null means a processor is already registered with the service, so a later
     * onServiceConnected leaves it in place and ignores the new binder.
     */
    CarServiceProcessor processor = null;

    private ServiceConnection boundConnection = null;

    private Context boundContext = null;

    /**
     * Setting the package makes the intent explicit, which bindService requires on current Android
     * versions.
     */
    private static Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setPackage(SdkInnerConstants.PACKAGE_NAME_OPLUS_CAR_LINK);
        intent.setAction(SdkInnerConstants.ACTION_SDK_CAR_SERVICE);
        return intent;
    }

    /**
     * connect to CarLink Service
     * @param context the context to bind service
     */
    public void connect(Context context) {
        // Each call releases the previous binding, then creates a new ServiceConnection and issues
        // a new bind request.
        if (boundConnection != null) {
            boundContext.unbindService(boundConnection);
            boundConnection = null;
            boundContext = null;
        }
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX + CarLinkServiceConnector.class.getSimpleName(),
                        "onServiceConnected()");
                String packageName = name.getPackageName();
                // A package that fails the Bluetooth permission check is ignored and no processor
                // is created.
                if (!PermissionChecker2.hasBluetoothPermission(context, packageName)) {
                    return;
                }
                try {
                    if (processor == null) {
                        processor = new CarServiceProcessor();
                        IConnector connector = IConnector.Stub.asInterface(service);
                        // MSG_SDK_CONNECT, which completes initialisation, arrives through this
                        // Messenger.
                        connector.connect(processor.messenger);
                        connector.asBinder().linkToDeath(() -> {
                            CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarLinkServiceConnector.class.getSimpleName(),
                                    "car link is death!");
                            // The processor is shut down first, so manager state is cleared before
                            // the reconnect listener can call connect again.
                            if (processor != null) {
                                processor.shutdown();
                                processor = null;
                            }
                            CarLinkUnit.getCarLinkClient(context).resetPermitBits();
                            CarLinkUnit.getCarLinkClient(context).addOnConnectionSucceedListener(
                                    () -> {
                                        CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX +
                                                        CarLinkServiceConnector.class.getSimpleName(),
                                                "onConnectionSucceed");
                                        connect(context);
                                    });
                        }, 0);
                    }
                } catch (Exception e) {
                    // A failure in connect or linkToDeath shuts down the half-built processor so
                    // the next onServiceConnected can create a new one.
                    CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarLinkServiceConnector.class.getSimpleName(),
                            "Exception when connect service " + e.getMessage());
                    if (processor != null) {
                        processor.shutdown();
                        processor = null;
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX + CarLinkServiceConnector.class.getSimpleName(),
                        "onServiceDisconnected()");
                if (processor != null) {
                    processor.shutdown();
                    processor = null;
                }
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the connection and context are stored
        // after the call so the next connect can unbind them.
        context.bindService(createServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
        boundConnection = serviceConnection;
        boundContext = context;
    }
}

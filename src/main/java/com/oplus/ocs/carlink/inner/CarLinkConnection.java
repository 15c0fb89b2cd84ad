/*
 * Holds the ServiceConnection used to bind the CarLink service and keeps the resulting IConnector
 * in a public field. A connection is accepted only if the connected package passes the Bluetooth
 * permission check; otherwise error 14 is reported, CarControl is marked not initialised and the
 * callback is not told. Both connect and disconnect are forwarded to the ICallback passed at
 * construction, and disconnect also clears the CarControl init flag.
 */
package com.oplus.ocs.carlink.inner;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.heytap.opluscarlink.IConnector;
import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.control.CarControl;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;
import com.oplus.ocs.carlink.utils.PermissionChecker2;

/**
 * the car link connection
 *
 */
public class CarLinkConnection {
    /**
     * the connector
     */
    public IConnector connector = null;

    static final String TAG = "d";

    private final ICallback callback;

    public CarLinkConnection(ICallback callback) {
        this.callback = callback;
    }

    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            String packageName = className.getPackageName();
            // Checked before asInterface, so a rejected binder never reaches the connector field,
            // which keeps its previous value.
            if (!PermissionChecker2.hasBluetoothPermission(CarLink.getApplicationContext(), packageName)) {
                CarLinkUtils.reportError(14, "CarLink Permission Not Granted!");
                CarControl.setInitComplete(false);
                return;
            }
            connector = IConnector.Stub.asInterface(service);
            CarLinkLog.debug(TAG, "connected. " + (connector != null));

            if (callback != null) {
                callback.onServiceConnected();
            } else {
                CarLinkLog.error(TAG, "callback is null!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            CarLinkLog.debug(TAG, "onServiceDisconnected");
            CarControl.setInitComplete(false);
            if (callback != null) {
                callback.onServiceDisconnected();
            } else {
                CarLinkLog.error(TAG, "callback is null!");
            }
        }
    };
}

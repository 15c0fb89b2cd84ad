/*
 * Abstract base for non-activity objects that talk to a scooter over Bluetooth. It wraps the
 * connector's handler for requests and connection checks, and listens on the RxBus for
 * BluetoothEvent messages between onStart and onStop. Each event first updates ScooterManager's
 * protocol state and only then reaches the subclass through onBluetoothEvent. A device passed to a
 * successful connect is remembered, so the protocol can be initialised when the connected state
 * arrives.
 */
package cn.valsaro.valsaro.common.base;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.bluetooth.BluetoothHandler;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BluetoothBase extends InjectableBase {
    private static final String TAG = "b";
    @Inject
    protected BluetoothConnector bluetoothService = BluetoothConnector.getInstance();
    protected BluetoothHandler bluetoothConnection;
    /**
     * Set only when connect succeeds and never cleared here; a later type 0, state 5 event
     * initialises the protocol with it.
     */
    private NbBluetoothDevice connectedDevice;
    private Subscription subscription;

    /**
     * The handler is fetched once here. With no connector it stays null, and sendRequest,
     * isConnected and closeConnection then return 0, return false or do nothing.
     */
    public BluetoothBase() {
        if (bluetoothService != null) {
            bluetoothConnection = bluetoothService.getHandler();
        }
    }

    /**
     * Returns whatever the handler's resolveFlags gives, or 0 when there is no handler.
     */
    public int sendRequest(BluetoothHandler.Result result, BluetoothHandler.Callback2 callback) {
        return bluetoothConnection != null ? bluetoothConnection.resolveFlags(result, callback) : 0;
    }

    protected abstract void onBluetoothEvent(BluetoothEvent bluetoothEvent);

    @Override
    public void inject(ActivityComponent2 activityComponent2) {
        activityComponent2.inject(this);
    }

    /**
     * With no connector this returns false without trying; a failed attempt keeps the device
     * remembered earlier.
     */
    public boolean connect(NbBluetoothDevice nbBluetoothDevice) {
        boolean connect = bluetoothService != null ? bluetoothService.connect(nbBluetoothDevice) : false;
        if (connect) {
            connectedDevice = nbBluetoothDevice;
        }
        return connect;
    }

    /**
     * Nulling the field after unsubscribing lets the next onStart create a fresh subscription.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps repeated onStart calls from stacking listeners on the bus.
        if (subscription == null) {
            subscription = RxBus.getInstance().toObservable(BluetoothEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BluetoothEvent>() {
                @Override
                public void call(BluetoothEvent bluetoothEvent) {
                    NbBluetoothDevice device;
                    // Keep the protocol's device in step with the connection state before notifying subclasses
                    if (bluetoothEvent.getType() == 0) {
                        switch (bluetoothEvent.getState()) {
                            // Type 0, state 0: the active device, if any, is marked inactive, and
                            // the protocol is released either way.
                            case 0:
                                device = ScooterManager.getInstance().getDevice();
                                if (device != null) {
                                    device.setActive(false);
                                    ScooterManager.getInstance().release();
                                    break;
                                }
                                ScooterManager.getInstance().release();
                                break;
                            // Type 0, state 5: only a device remembered by connect is bound;
                            // without one, nothing changes.
                            case 5:
                                if (connectedDevice != null) {
                                    ScooterManager.getInstance().initProtocol(connectedDevice);
                                    ScooterManager.getInstance().getDevice().setActive(true);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (bluetoothEvent.getState() == 0) {
                        device = ScooterManager.getInstance().getDevice();
                        if (device != null) {
                            device.setActive(false);
                        }
                        ScooterManager.getInstance().release();
                    }
                    // Runs for every event after the protocol update, so subclasses see
                    // ScooterManager already in its new state.
                    BluetoothBase.this.onBluetoothEvent(bluetoothEvent);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    LogUtils.e(TAG, "NbBluetoothEvent. Error:" + e.toString());
                }
            });
        }
    }

    /**
     * Delegates to the handler's start and does nothing without a handler.
     */
    public void closeConnection() {
        if (bluetoothConnection != null) {
            bluetoothConnection.start();
        }
    }

    public boolean isConnected() {
        return bluetoothConnection != null ? bluetoothConnection.isReady() : false;
    }

    public void reset() {
        if (bluetoothService != null) {
            bluetoothService.disconnect();
        }
    }
}

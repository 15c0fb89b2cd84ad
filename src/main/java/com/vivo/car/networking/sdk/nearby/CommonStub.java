/*
 * A lazily created singleton binder that implements ICommon and sends each call to a processor
 * chosen by the string in its first argument, named carUUID, which getProcessor compares against
 * Constant.ACTION values. Each call builds a new processor, so processors keep no state between
 * calls. Control and BLE processors receive the manager or detector read from CarLinkSDK when the
 * singleton was built. Unknown strings fall back to DefaultProcessor.
 */
package com.vivo.car.networking.sdk.nearby;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.nearby.ICommon;
import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.nearby.api.ble.AbsBleDetector;
import com.vivo.car.networking.sdk.nearby.api.control.AbsControlManager;
import com.vivo.car.networking.sdk.nearby.processor.BleKeyProcessor;
import com.vivo.car.networking.sdk.nearby.processor.ControlProcessor;
import com.vivo.car.networking.sdk.nearby.processor.DefaultProcessor;
import com.vivo.car.networking.sdk.nearby.processor.OwnerVerificationProcessor;
import com.vivo.car.networking.sdk.nearby.processor.TokenProcessor;
import com.vivo.car.networking.sdk.nearby.processor.VersionProcessor;

final class CommonStub extends ICommon.Stub {

    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile CommonStub mInstance;

    private AbsControlManager mControlManager;

    private AbsBleDetector mBleDetector;

    /**
     * Read once when the singleton is first built; later changes in CarLinkSDK are not seen here.
     */
    private CommonStub() {
        mControlManager = CarLinkSDK.getInstance().getControlManager();
        mBleDetector = CarLinkSDK.getInstance().getBleDetector();
    }

    static CommonStub getInstance() {
        if (mInstance == null) {
            synchronized (CommonStub.class) {
                if (mInstance == null) {
                    mInstance = new CommonStub();
                }
            }
        }
        return mInstance;
    }

    /**
     * A switch on a String throws NullPointerException when the value is null. Example:
     * ACTION_BLE_KEY_DEEPLINK gives a BleKeyProcessor, while any unlisted string gives a
     * DefaultProcessor.
     */
    private DefaultProcessor getProcessor(String action) {
        switch (action) {
            case Constant.ACTION.ACTION_CAR_NEARBY_CONTROL:
            case Constant.ACTION.ACTION_UPDATE_STATUS:
            case Constant.ACTION.ACTION_CAR_CTRL_DEEPLINK:
            case Constant.ACTION.ACTION_CTRL_CARD_VISIBLE:
            case Constant.ACTION.ACTION_CTRL_CARD_INVISIBLE:
                return new ControlProcessor(mControlManager);
            case Constant.ACTION.ACTION_START_OWNER_VERIFY:
                return new OwnerVerificationProcessor();
            case Constant.ACTION.ACTION_BLE_KEY_CTRL:
            case Constant.ACTION.ACTION_BLE_KEY_DEEPLINK:
            case Constant.ACTION.ACTION_NOTIFY_BLE_CARD_VIS_STATUS:
            // The suffixed and the unsuffixed visibility strings both reach the same processor.
            case Constant.ACTION.ACTION_NOTIFY_BLE_CARD_VIS_STATUS_DEPRECATED:
            case Constant.ACTION.ACTION_NOTIFY_BLE_CARD_IN_VISIBLE_STATUS:
                return new BleKeyProcessor(mBleDetector);
            case Constant.ACTION.ACTION_CAR_NEARBY_TOKEN:
                return new TokenProcessor();
            case Constant.ACTION.SDK_VERSION:
                return new VersionProcessor();
            default:
                return new DefaultProcessor();
        }
    }

    @Override
    public void onEvent(String carUUID, Bundle args) throws RemoteException {
        // carUUID serves as the routing key and is also passed on unchanged as the processor's
        // first argument.
        getProcessor(carUUID).onEvent(carUUID, args);
    }

    @Override
    public void request(String carUUID, Bundle args, MessageCallback callback) throws RemoteException {
        getProcessor(carUUID).request(carUUID, args, callback);
    }

    @Override
    public void requestJson(String carUUID, String args, MessageCallback callback) throws RemoteException {
        getProcessor(carUUID).requestJson(carUUID, args, callback);
    }

    @Override
    public Bundle query(String carUUID, Bundle args) throws RemoteException {
        return getProcessor(carUUID).query(carUUID, args);
    }
}

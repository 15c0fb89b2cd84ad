/*
 * Turns car requests into Messages sent through a MessengerSender. reportCarState sends a one-way
 * message with what 5 and a Bundle of company, car and state fields. isBluetoothKeyExist blocks
 * for a reply and reads a boolean from it.
 */
package com.oplus.ocs.carlink.inner;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.oplus.ocs.carlink.BluetoothKey;
import com.oplus.ocs.carlink.utils.CarLinkLog;

public final class RemoteProcessor {
    public MessengerSender sender;

    public RemoteProcessor(Messenger messenger) {
        this.sender = new MessengerSender(messenger);
    }

    public final boolean reportCarState(String companyId, String carId, int stateType, int stateValue) {
        Bundle bundle = new Bundle();
        bundle.putString("company_id", companyId);
        bundle.putString("car_id", carId);
        bundle.putInt("state_type", stateType);
        bundle.putInt("state_value", stateValue);
        Message message = Message.obtain();
        message.what = 5;
        message.obj = bundle;
        // Reports only whether the send succeeded; no reply is awaited.
        return this.sender.sendMessage(message);
    }

    public final boolean isBluetoothKeyExist(BluetoothKey bluetoothKey) {
        Message message = Message.obtain();
        message.what = SdkInnerConstants.MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST;
        message.arg1 = 1;
        message.obj = bluetoothKey.getKeyParams();
        try {
            // The reply comes back under the request's code with the reply bit set.
            SdkInnerConstants.SharedValue result = this.sender.sendAndWait(message, SdkInnerConstants.MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST_REPLY);
            // A failed send (code 1) or timeout (code 2) gives false. A reply that is not a Bundle
            // ends in the catch and also gives false.
            return result.code == 0 ? ((Bundle) result.value).getBoolean("return_boolean_value_key", false) : false;
        }
        catch (Exception exception) {
            CarLinkLog.error("CarLinkSdk_RemoteProcessor", "isBluetoothKeyExist Exception:" + exception);
            return false;
        }
    }
}

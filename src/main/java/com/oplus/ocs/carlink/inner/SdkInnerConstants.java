/*
 * Shared constants for the SDK: the log tag prefix, the package names and service action used to
 * bind and to check installs, the integer codes of the Messenger protocol with the service, and
 * Bundle keys for provider calls and message payloads. Reply codes are the request code with the
 * top bit set, and MESSAGE_CODE_TO_NAME maps codes to names only for logging.
 */
package com.oplus.ocs.carlink.inner;

import android.util.SparseArray;

/**
 * SDK inner Constants
 *
 */
public class SdkInnerConstants {
    /**
     * Joined with a class's simple name to form log tags, for example
     * "CarLinkSdk_CarServiceProcessor".
     */
    public static final String TAG_PREFIX = "CarLinkSdk_";
    // sdk version
    public static final String SDK_VERSION = "1.4.8";
    // auth fail retry times
    public static final int AUTH_FAIL_RETRY_TIMES = 2;
    /**
     * The wallet package checked before Android Q; from Q onward the next constant is used.
     */
    public static final String PACKAGE_NAME_WALLET_LESS_THAN_Q = "com.coloros.wallet";
    public static final String PACKAGE_NAME_WALLET_CURRENT = "com.finshell.wallet";
    /**
     * Package of the CarLink service; the bind intent, the new-car-key install check and the
     * version lookup all target it.
     */
    public static final String PACKAGE_NAME_OPLUS_CAR_LINK = "com.heytap.opluscarlink";
    public static final String PACKAGE_NAME_OAF = "com.heytap.accessory";

    /**
     * Paired with the CarLink package to form the explicit intent that CarLinkServiceConnector
     * binds.
     */
    public static final String ACTION_SDK_CAR_SERVICE = "oppo.intent.action.opluscarlink.OPLUS_SDK_SERVICE";
    public static final String ACTION_REQUEST_INIT_SDK = "oppo.intent.action.opluscarlink.INIT_OPLUS_SDK";

    // user define permission
    public static final String CARLINK_PERMISSION = "com.oplus.permission.safe.BLUETOOTH";
    public static final String CARLINK_PERMISSION2 = "com.oppo.permission.safe.BLUETOOTH";

    /**
     * Request and notification codes sit in the low range, and values 0 and 1 are also used by
     * MSG_ASYNC and MSG_SYNC.
     */
    public static final int MSG_SDK_CONNECT = 0;
    public static final int MSG_BIND_BLUETOOTH_KEY_REQUEST = 1;
    public static final int MSG_UNBIND_BLUETOOTH_KEY_REQUEST = 3;
    public static final int MSG_BLUETOOTH_KEY_REQUEST_STATE = 6;
    public static final int MSG_UNBIND_ALL_BLUETOOTH_KEY_REQUEST = 11;
    public static final int MSG_ASYNC = 0;
    public static final int MSG_SYNC = 1;
    /**
     * Msg from service to sdk's client to notify user confirm unlock
     * <code>
     *      msg.obj as Bundle
     * </code>
     */
    public static final int MSG_USER_CONFIRM_UNLOCK_BLUETOOTH_KEY = 7;
    public static final int MSG_BIND_BLUETOOTH_KEY_RESULT = 2;
    /*
     * Reply messages follow this rule:
     *
     * >replyMsg.what = requestMsg.what | MSG_REPLY_MASK
     */
    private static final int MSG_REPLY_MASK = 0x80000000;
    public static final int MSG_BIND_BLUETOOTH_KEY_RESULT_REPLY = MSG_REPLY_MASK | MSG_BIND_BLUETOOTH_KEY_RESULT;
    /**
     * Written with the literal 0x6, which equals MSG_BLUETOOTH_KEY_REQUEST_STATE, giving
     * 0x80000006.
     */
    public static final int MSG_BLUETOOTH_KEY_REQUEST_STATE_REPLY = MSG_REPLY_MASK | 0x6;
    /**
     * Msg from service to sdk's client to notify car key was found.
     * <code>
     *      msg.obj as Bundle with the bluetooth key and the scan result
     * </code>
     */
    public static final int MSG_BLUETOOTH_KEY_NOTIFY_CAR_FOUND = 4;
    public static final int MSG_BLUETOOTH_KEY_NOTIFY_STATE_CHANGE = 5;

    public static final int MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST = 9;
    /**
     * 0x80000000 | 9 gives 0x80000009, which CarServiceProcessor matches to wake the waiting
     * request.
     */
    public static final int MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST_REPLY =
            MSG_REPLY_MASK | MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST;
    public static final int MSG_FROM_CAR_LINK_SDK_NOTIFY_CAR_VERIFICATION_RESULT = 8;
    // map the message name with it's value
    public static final SparseArray<String> MESSAGE_CODE_TO_NAME = new SparseArray<String>() {
        {
            put(MSG_SDK_CONNECT, "MSG_SDK_CONNECT");
            put(MSG_BIND_BLUETOOTH_KEY_REQUEST, "MSG_BIND_BLUETOOTH_KEY_REQUEST");
            put(MSG_BIND_BLUETOOTH_KEY_RESULT, "MSG_BIND_BLUETOOTH_KEY_RESULT");
            put(MSG_UNBIND_BLUETOOTH_KEY_REQUEST, "MSG_UNBIND_BLUETOOTH_KEY_REQUEST");
            put(MSG_BLUETOOTH_KEY_NOTIFY_CAR_FOUND, "MSG_BLUETOOTH_KEY_NOTIFY_CAR_FOUND");
            put(MSG_BLUETOOTH_KEY_NOTIFY_STATE_CHANGE, "MSG_BLUETOOTH_KEY_NOTIFY_STATE_CHANGE");
            put(MSG_BLUETOOTH_KEY_REQUEST_STATE, "MSG_BLUETOOTH_KEY_REQUEST_STATE");
            put(MSG_USER_CONFIRM_UNLOCK_BLUETOOTH_KEY, "MSG_USER_CONFIRM_UNLOCK_BLUETOOTH_KEY");
            put(MSG_FROM_CAR_LINK_SDK_NOTIFY_CAR_VERIFICATION_RESULT,
                    "MSG_FROM_CAR_LINK_SDK_NOTIFY_CAR_VERIFICATION_RESULT");
            put(MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST, "MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST");
            put(MSG_UNBIND_ALL_BLUETOOTH_KEY_REQUEST, "MSG_UNBIND_ALL_BLUETOOTH_KEY_REQUEST");

            // Reply codes become negative keys, which SparseArray accepts like any other int.
            put(MSG_BIND_BLUETOOTH_KEY_RESULT_REPLY, "MSG_BIND_BLUETOOTH_KEY_RESULT_REPLY");
            put(MSG_BLUETOOTH_KEY_REQUEST_STATE_REPLY, "MSG_BLUETOOTH_KEY_REQUEST_STATE_REPLY");
            put(MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST_REPLY,
                    "MSG_FROM_CAR_LINK_SDK_IS_BLUETOOTH_KEY_EXIST_REPLY");
        }
    };
    // task id
    public static final String KEY_TASK_ID = "keyTaskId";
    // task timeout
    public static final String KEY_TASK_TIMEOUT = "keyTaskTimeout";
    // connect type
    public static final String KEY_TASK_CONNECT_TYPE = "keyTaskAutoConnectType";
    // auto close value
    public static final String KEY_TASK_AUTO_CLOSE_TIME = "keyTaskAutoCloseTime";
    /**
     * Read as a boolean from the provider's result Bundle in both feature checks.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";
    /**
     * Holds a nested Bundle from which BluetoothKey.Builder builds the key.
     */
    public static final String EXTRA_BLUETOOTH_KEY = "bluetooth_key";
    public static final String EXTRA_RETURN_BOOLEAN_VALUE_KEY = "return_boolean_value_key";
    public static final String EXTRA_STATE_VALUE = "state_value";
    public static final String EXTRA_STATE_TYPE = "state_type";
    /**
     * Holds a ScanResult parcelable alongside the key in car-found messages.
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";
    /**
     * Triggers the installed-package check in isFeatureSupportedForCompany before the provider is
     * asked.
     */
    public static final int FLAG_SUPPORT_NEW_CAR_KEY = 1;
    public static final String EXTRA_CAR_VERIFICATION_RESULT = "car_verification_result_code";
    // the support management platform flag
    public static final int FLAG_SUPPORT_MANAGEMENT_PLATFORM = 2;

    /**
     * the shared object
     */
    public static final class SharedValue {
        // the code
        public int code;
        // the value obj
        Object value;
    }
}

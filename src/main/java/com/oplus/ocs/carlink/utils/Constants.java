/*
 * Shared constant values for the SDK: plain int and String fields, plus source-retained annotation
 * types that group related int codes. The numbering differs between groups; for example SUCCESS is
 * 1 here while ResultCode.SUCCESS is 0, so a value must be compared with constants from the group
 * it came from.
 */
package com.oplus.ocs.carlink.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Class Constants.
 */
public class Constants {

    /**
     * The Constant SUCCESS.
     */
    public static final int SUCCESS = 1;
    /**
     * The Constant FAILED.
     */
    public static final int FAILED = -1;
    /**
     * Response kinds are numbered 1 to 7 without gaps; they share numbers with unrelated groups,
     * such as RESPONSE_CAR_INFO and SUCCESS both being 1.
     */
    public static final int RESPONSE_CAR_INFO = 1;
    public static final int RESPONSE_CAR_STATUS = 2;
    public static final int RESPONSE_INSTRUCTION = 3;
    public static final int RESPONSE_MESSAGE = 4;
    public static final int RESPONSE_CAR_INFO_LIST = 5;
    public static final int RESPONSE_CAR_STATUS_LIST = 6;
    public static final int RESPONSE_SWITCH_CAR_RESULT = 7;
    /**
     * Input methods are the strings "1" and "2", so they must be compared with equals, not as
     * ints.
     */
    public static final String INPUT_SECURITY_CODE = "1";
    public static final String INPUT_FINGERPRINT = "2";
    public static final String ACTION_VIEW_KEY_CARD_DETAIL = "com.nearme.wallet.key.KEY_DETAIL_ACTIVITY";

    public static final String ACTION_BIND_BLUETOOTH_KEY = "oppo.intent.action.opluscarlink.BIND_BT_KEY";

    /**
     * Extra keys and values are literal strings that sender and reader must spell identically; the
     * card type, for example, is the string "6", not the int 6.
     */
    public static final String KEY_RESULT_CODE = "KEY_RESULT_CODE";
    public static final String EXTRA_CAR_ID = "KEY_CAR_ID";
    public static final String EXTRA_KEY_ACTION = "KEY_ACTION";
    public static final String EXTRA_CARD_TYPE = "CARD_TYPE";
    public static final String EXTRA_BT_KEY_BIND_COMPLETE_DETAIL = "bt_key_bind_complete_detail";
    public static final String VALUE_ACTION_EDIT = "add";
    public static final String VALUE_CARD_TYPE_BLUETOOTH_CAR_KEY = "6";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_CAR_NAME = "car_name";
    /**
     * Bluetooth key states run from 0 (disconnecting) to 3 (connected).
     */
    public static final int BLUETOOTH_KEY_STATE_DISCONNECTING = 0;
    public static final int BLUETOOTH_KEY_STATE_DISCONNECTED = 1;
    public static final int BLUETOOTH_KEY_STATE_CONNECTING = 2;
    public static final int BLUETOOTH_KEY_STATE_CONNECTED = 3;

    public static final int CAR_LOCK_STATE_LOCKED = 0;
    public static final int CAR_LOCK_STATE_UNLOCKED = 1;
    public static final int CAR_LOCK_STATE_PE_NOTIFIED = 2;
    public static final int CAR_LOCK_STATE_UNLOCKED_WITHOUT_WALLET_NOTIFICATION = 3;

    /**
     * Returned by CarLinkUtils.getVersionCode when the context, package name or package manager is
     * missing or the package is not found.
     */
    public static final int VERSION_CODE_INVALID = -1;

    public static final int VERSION_CODE_CAR_LINK_SUPPORT_CAR_CONTROL = 130000;

    /**
     * A fully qualified class name kept as text, so renaming that class does not update this
     * string.
     */
    public static final String CLASS_NAME_SDK_RECEIVER = "com.coloros.ocs.carlink.inner.OplusCarReceiver";

    /**
     * The Interface ResultCode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {

        /**
         * Unlike SUCCESS and FAILED above, this group uses 0 for success, 1 for failure and 2 for
         * timeout.
         */
        int SUCCESS = 0;
        int FAIL = 1;
        int TIMEOUT = 2;
    }

    /**
     * The Interface StatusCode.
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
    }

    /**
     * Interface of response type
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseType {
    }

    public @interface StateType {
        int TYPE_CONNECTION_STATE = 1;
        int TYPE_LOCK_STATE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Feature {
        /**
         * Single-bit values, so they can be OR-ed together and tested with
         * CarLinkUtils.hasFeature; 3 stands for both.
         */
        int BLUETOOTH_KEY = 1;
        int CAR_CONTROL = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnlockType {
        // 不感知解锁
        int UNAWARE = 0;
        // 二次确认解锁(需要用户点击按钮解锁)
        int CONFIRM_POPUP = 1;
        // 指纹/密码解锁
        int CONFIRM_FINGERPRINT = 2;
    }
}

/*
 * String constants for the nearby package, grouped as Bundle keys (KEY), column names (COLUMN) and
 * action names (ACTION). ACTION values are compile-time constants so that CommonStub can use them
 * as switch case labels; changing a value changes which processor a request reaches.
 */
package com.vivo.car.networking.sdk.nearby;

public final class Constant {
    public static final class KEY {
        public static final String OPERATION_CODE = "OPERATION_CODE";
        public static final String RESULT = "RESULT";
        public static final String RESULT_CODE = "RESULT_CODE";
        public static final String TOKEN_REFRESH = "TOKEN_REFRESH";
        public static final String TOKEN_ACCESS = "TOKEN_ACCESS";

        /**
         * Same strings as the keys the cast-screen VersionProcessor puts in its bundle.
         */
        public static final String SDK_VERSION_NAME = "SDK_VERSION_NAME";
        public static final String SDK_VERSION_CODE = "SDK_VERSION_CODE";

        public static final String MAC = "MAC";
        public static final String DEEPLINK = "DEEPLINK";
        public static final String TOAST = "TOAST";
        public static final String TTS = "TTS";
        public static final String SHAKE_SWITCH = "SHAKE_SWITCH";
        public static final String AUTO_OPEN_SWITCH = "AUTO_OPEN_SWITCH";
        public static final String OWNER_VERIFICATION_ARGS = "OWNER_VERIFICATION_ARGS";

        public static final String CAR_TYPE_CODE = "CAR_TYPE_CODE";
        public static final String TYPE = "TYPE";
        public static final String BLEKEY_BINDING_STATUS = "BLEKEY_BINDING_STATUS";
        public static final String CARUUID = "CARUUID";

        public static final String ACCOUNT_BIND_RESULT_CODE = "ACCOUNT_BIND_RESULT_CODE";
        public static final String ACCOUNT_BIND_RESULT_MSG = "ACCOUNT_BIND_RESULT_MSG";


    }

    public static final class COLUMN {
        public static final String COLUMN_CAR_TYPE_CODE = "carTypeCode";
        public static final String COLUMN_AUTHORIZATION_STATUS = "authorization_status";

        /**
         * Holds the same string as KEY.BLEKEY_BINDING_STATUS.
         */
        public static final String COLUME_BLEKEY_BINDING_STATUS = "BLEKEY_BINDING_STATUS";
        public static final String COLUMN_SCANFILTER = "scanfilter";
        /**
         * This constant and COLUMN_SHAKE_SWITCH equal KEY.AUTO_OPEN_SWITCH and KEY.SHAKE_SWITCH
         * respectively.
         */
        public static final String COLUMN_AUTO_OPEN_SWITCH = "AUTO_OPEN_SWITCH";
        public static final String COLUMN_SHAKE_SWITCH = "SHAKE_SWITCH";

        public static final String COLUMN_APP_NAME = "appName";
        public static final String COLUMN_APP_PKG_NAME = "pkgName";
        public static final String COLUMN_UPDATE_TIME = "updateTime";
        public static final String COLUMN_APP_ORDER_NUM = "orderNum";
        public static final String COLUMN_APP_ICON_URL = "url";
        public static final String COLUMN_APP_OPERATION_TYPE = "operationType";
        public static final String COLUMN_CODE = "code";

        /**
         * Equal to KEY.MAC, while COLUMN_UUID has no KEY counterpart.
         */
        public static final String COLUMN_MAC = "MAC";
        public static final String COLUMN_UUID = "UUID";
        public static final String COLUMN_ADDR = "addr";
        public static final String COLUMN_RSSI = "RSSI";
        public static final String COLUMN_CUSTOM = "CUSTOM";
        public static final String COLUMN_CAR_STATUS = "carStatus";
        /**
         * Camel-case "carUUID", distinct from the upper-case KEY.CARUUID.
         */
        public static final String COLUMN_CARUUID = "carUUID";
    }

    /**
     * Each value is a case label in CommonStub.getProcessor, so two entries with equal values
     * would fail to compile there.
     */
    public static final class ACTION {
        public static final String ACTION_CAR_NEARBY_TOKEN = "ACTION_CAR_NEARBY_TOKEN";

        public static final String ACTION_CAR_NEARBY_CONTROL = "ACTION_CAR_NEARBY_CONTROL";

        public static final String ACTION_UPDATE_STATUS = "ACTION_UPDATE_STATUS";

        public static final String ACTION_CTRL_CARD_VISIBLE = "ACTION_CTRL_CARD_VISIBLE";

        public static final String ACTION_CTRL_CARD_INVISIBLE = "ACTION_CTRL_CARD_INVISIBLE";

        public static final String ACTION_CAR_CTRL_DEEPLINK = "ACTION_CAR_CTRL_DEEPLINK";

        public static final String ACTION_START_OWNER_VERIFY = "ACTION_START_OWNER_VERIFY";

        public static final String ACTION_BLE_KEY_CTRL = "ACTION_BLE_KEY_CTRL";

        /**
         * The value carries a _WITH_CARUUID suffix that the constant's name lacks.
         */
        public static final String ACTION_NOTIFY_BLE_CARD_VIS_STATUS = "ACTION_NOTIFY_BLE_CARD_VIS_STATUS_WITH_CARUUID";

        public static final String ACTION_NOTIFY_BLE_CARD_IN_VISIBLE_STATUS = "ACTION_NOTIFY_BLE_CARD_IN_VIS_STATUS";
        /**
         * Holds the unsuffixed string; CommonStub routes it the same way as the suffixed one.
         */
        public static final String ACTION_NOTIFY_BLE_CARD_VIS_STATUS_DEPRECATED = "ACTION_NOTIFY_BLE_CARD_VIS_STATUS";

        public static final String ACTION_BLE_KEY_DEEPLINK = "ACTION_BLE_KEY_DEEPLINK";

        /**
         * Routed to the nearby VersionProcessor instead of a control or BLE processor.
         */
        public static final String SDK_VERSION = "SDK_VERSION";
    }
}

/*
 * Defines car status codes as strings, grouped by subsystem: engine, lock, windows and dormer,
 * trunk, climate and charging.
 */
package com.vivo.car.networking.sdk.nearby.constant;

/**
 * Class of const.
 */
public final class StatusConstant {
    /**
     * Codes are Strings, so compare them with equals. Codes in one group share a leading digit,
     * e.g. 1001 and 1002 for the engine.
     */
    public static final String ENGINE_IS_OFF = "1001";
    public static final String ENGINE_IS_ON = "1002";

    public static final String LOCK_IS_CLOSE = "2001";
    public static final String LOCK_IS_OPEN = "2002";

    public static final String WINDOW_IS_OPEN = "3001";
    public static final String WINDOW_IS_CLOSE = "3002";

    public static final String DORMER_IS_OPEN = "3003";
    public static final String DORMER_IS_CLOSE = "3004";

    /**
     * A minus sign marks a variant of a code: -3005 is the closed state without reopen support,
     * and 3005 the one with it.
     */
    public static final String DORMER_WINDOWS_IS_CLOSE_SUPPORT_REOPEN = "3005";
    public static final String DORMER_WINDOWS_IS_OPEN = "3006";
    public static final String DORMER_WINDOWS_IS_CLOSE_DONT_SUPPORT_REOPEN = "-3005";

    public static final String TRUNK_IS_CLOSE = "4001";
    public static final String TRUNK_IS_OPEN_CAN_CLOSE_AUTOMATIC = "4002";
    public static final String TRUNK_IS_OPEN_NEED_CLOSE_MANUALLY = "-4002";

    /**
     * Climate codes do not pair in order: the off states are 6001, 6002 and 6006, and the on
     * states 6004, 6005 and 6007.
     */
    public static final String WARMUP_IS_OFF = "6001";
    public static final String AIRCONDITIONING_IS_OFF = "6006";
    public static final String COOLDOWN_IS_OFF = "6002";

    public static final String WARMUP_IS_ON = "6004";
    public static final String COOLDOWN_IS_ON = "6005";
    public static final String AIRCONDITIONING_IS_ON = "6007";

    public static final String FLASH_CHARGE_CLOSED = "8001";
    public static final String NORMAL_CHARGE_CLOSED = "8002";
    public static final String FLASH_CHARGE_OPEND = "8003";
    public static final String NORMAL_CHARGE_OPEND = "8004";
}

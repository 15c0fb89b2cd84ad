/*
 * Flat list of int error codes for car control results, loosely grouped by where they arise.
 * Values are not declared in numeric order and several codes have close meanings, so a new code
 * must be checked against the existing values, not only the names.
 */
package com.oplus.ocs.carlink.utils;

/**
 * 车控SDK错误码列表
 */
public final class ControlErrorCode {

    /**
     * Success is 0 here, matching Constants.ResultCode.SUCCESS but not Constants.SUCCESS, which is
     * 1.
     */
    public static final int SUCCESS = 0;

    /**
     * 默认错误码
     */
    public static final int ERR_DEFAULT = 1000;
    public static final int ERR_INVALID_PARAM = 400;
    /**
     * 服务器内部错误
     */
    public static final int ERR_SERVER_INTERNAL_ERROR = 500;
    /**
     * 上一个命令正在执行中
     */
    public static final int ERR_LAST_COMMAND_EXECUTING = 999;

    /**
     * Codes 1002 to 1005 form one consecutive block of request validation errors.
     */
    public static final int ERR_INVALID_TIMESTAMP = 1002;
    public static final int ERR_INVALID_OPLUS_TOKEN = 1003;
    public static final int ERR_INVALID_COMPANY_TOKEN = 1004;
    public static final int ERR_SIGNATURE_VERIFY_FAILED = 1005;

    public static final int ERR_COMMAND_NOT_SUPPORT = 1014;
    /**
     * ERR_ENGINE_STARTED (1015) is a different value from ERR_ENGINE_STATE_STARTED (1045) and
     * ERR_CAR_ENGINE_STARTED (1207); a check for an engine that is already running has to list
     * each code it means to handle.
     */
    public static final int ERR_ENGINE_STARTED = 1015;

    public static final int ERR_INVALID_REQUEST_ID = 1020;
    /**
     * 指令超时
     */
    public static final int ERR_COMMAND_TIMEOUT = 1023;
    public static final int ERR_CAR_RESPONSE_TIMEOUT = 1024;

    /**
     * Declared after 1024 although its value is 1021; declaration order says nothing about numeric
     * order.
     */
    public static final int ERR_EXECUTING_OTHER_COMMAND = 1021;

    /**
     * 车上电
     */
    public static final int ERR_CAR_POWER_ON = 1032;

    /**
     * 车门未闭合
     */
    public static final int ERR_DOOR_OPEN = 1030;

    /**
     * 车门/引擎盖/后盖未闭合
     */
    public static final int ERR_DOOR_HOOD_TRUNK_NOT_CLOSED = 1039;
    /**
     * 车内钥匙，当前不可操作车辆
     */
    public static final int ERR_KEY_IN_CAR = 1040;
    /**
     * 车状态：已解锁
     */
    public static final int ERR_CAR_STATE_UNLOCKED = 1054;

    /**
     * 车窗已闭合，已经处于目标状态，不做操作
     */
    public static final int ERR_WINDOW_STATE_CLOSED = 1201;
    /**
     * 车窗已开启，已经处于目标状态，不做操作
     */
    public static final int ERR_WINDOW_STATE_OPEN = 1202;
    /**
     * 天窗已闭合，已经处于目标状态，不做操作
     */
    public static final int ERR_SUNROOF_CLOSED = 1203;

    /**
     * 天窗已开启，已经处于目标状态，不做操作
     */
    public static final int ERR_SUNROOT_OPEN = 1204;

    /**
     * 空调设备已关闭
     */
    public static final int ERR_AC_CLOSED = 1205;
    /**
     * 空调设备已打开
     */
    public static final int ERR_AC_OPEN = 1206;
    /**
     * 引擎已启动
     */
    public static final int ERR_CAR_ENGINE_STARTED = 1207;
    /**
     * 引擎未启动
     */
    public static final int ERR_CAR_ENGINE_CLOSED = 1208;

    /**
     * 车辆引擎已启动
     */
    public static final int ERR_ENGINE_STATE_STARTED = 1045;

    /**
     * 车辆低电量
     */
    public static final int ERR_LOW_POWER = 1038;
    /**
     * 车辆手刹未拉起
     */
    public static final int ERR_HANDBRAKE_RELEASED = 1046;

    /**
     * 低油量
     */
    public static final int ERR_LOW_OIL_LEVEL = 1047;
    /**
     * 不在P档
     */
    public static final int ERR_NOT_IN_P_GEAR = 1043;

    /**
     * 车型不支持车窗指令
     */
    public static final int ERR_CAR_WINDOW_NOT_SUPPORTED = 1063;

    /**
     * 服务器上一个命令正在执行中
     */
    public static final int ERR_OPLUS_SERVER_LAST_COMMAND_EXECUTING = 1100;

    /**
     * 未绑定
     */
    public static final int NOT_BIND_A_CAR = 5200;
    /**
     * Same value 5200 as NOT_BIND_A_CAR, so a switch cannot use both as case labels, and a
     * received 5200 matches either name.
     */
    public static final int ERR_NO_CAR_BIND = 5200;

    //oplus server errors
    /**
     * 不允许绑车
     */
    public static final int ERR_CAN_NOT_BIND_CAR = 5400;
    /**
     * 不允许绑车（服务器返回时用）
     */
    public static final int ERR_SERVER_CAN_NOT_BIND_CAR = 5300;
    /**
     * 不支持多用户
     */
    public static final int ERR_NOT_SUPPORT_MULTIPLE_USER = 5201;
    //C-End Errors
    /**
     * 车客户端未安装
     */
    public static final int ERR_CAR_APP_NOT_INSTALLED = 6001;
    /**
     * 无效APID
     */
    public static final int ERR_INVALID_APID = 6002;

}

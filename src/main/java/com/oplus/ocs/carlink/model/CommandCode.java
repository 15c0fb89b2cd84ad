/*
 * Integer command codes for showing or hiding a card, unbinding the service and activating the
 * binder.
 */
package com.oplus.ocs.carlink.model;

public class CommandCode {

    /**
     * 显示卡片
     */
    public static final int SHOW_CARD = 1;

    /**
     * 隐藏卡片
     */
    public static final int HIDE_CARD = 2;

    /**
     * 解绑服务
     */
    public static final int UNBIND_SERVICE = 3;

    /**
     * 激活BINDER
     */
    public static final int BINDER_ACTIVE = 4;

}

/*
 * Callback contract that the host app implements for events from the remote side. Every method has
 * an empty or null default, so an implementer overrides only what it handles. A null from
 * activateCar or onControl is treated by InquiryResultHandler as "no task" and answered with no
 * bundle.
 */
package com.oplus.ocs.carlink.control;

import com.oplus.ocs.carlink.ICallback;
import com.oplus.ocs.carlink.model.ActiveTask;
import com.oplus.ocs.carlink.model.ControlInstruction;
import com.oplus.ocs.carlink.model.ControlTask;

import java.util.List;

/**
 * 车辆控制回调方法。开发者需按需重写相应的方法
 */
public interface ICarControlCallback extends ICallback {
    /**
     * 鉴权回调
     *
     * @param inputData 鉴权参数
     */
    default void onVerify(String inputData) {
    }

    /**
     * 车辆激活接口，传给车企需要激活的车辆id列表，由车企控制激活逻辑。
     *
     * @param carIds 待激活车辆id列表
     * @return 激活任务，包括超时时间
     */
    default ActiveTask activateCar(List<String> carIds) {
        // Null means no activation task; the result handler then returns no bundle.
        return null;
    }

    /**
     * 收到控车指令后，用于对接车企控车逻辑。
     *
     * @param instruction 控车指令
     * @return 控车任务信息
     */
    default ControlTask onControl(ControlInstruction instruction) {
        // Both inquiry handlers call this, but only InquiryResultHandler uses the returned task;
        // null means no task.
        return null;
    }

    /**
     * 显示卡片时回调
     */
    default void onShowCard() {
    }

    /**
     * 隐藏卡片时回调
     */
    default void onHideCard() {
    }

    /**
     * CarLink查询车辆状态时回调
     */
    default void inquireCarStatus() {
    }

    /**
     * CarLink查询车辆信息时回调
     */
    default void inquireCarInfo() {
    }

    /**
     * 切车回调
     */
    default void onSwitchCar(String inputData) {
    }

    default void onAuthResult(int resultCode) {
    }

    default void onSubscribeResult(int resultCode) {
    }

    /**
     * 解绑结果回调
     *
     * @param resultCode 解绑结果
     */
    default void onUnbindResult(int resultCode) {
    }

    /**
     * SDK初始化完成时回调
     */
    @Deprecated
    default void onComplete() {
    }
}

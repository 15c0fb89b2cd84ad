/*
 * Static entry point for car control: most calls go to one shared CarControlCallback processor,
 * which turns them into remote requests or coded responses. That processor is a
 * RemoteCarControlProcessor created when the class loads. The class also keeps the list of
 * registered ICarControlCallback objects, guarded by the list's own monitor. An init-complete flag
 * lets registerCallback replay connection and completion events to callbacks registered late.
 * Report methods stamp or convert their payloads and wrap them in a Response whose first argument
 * is 1; the response code picks the kind: 1 info, 2 status, 3 instructions, 4 message, 5 info
 * list, 6 status list, 7 switch result.
 */
package com.oplus.ocs.carlink.control;

import android.content.Context;

import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.CarLinkUnit;
import com.oplus.ocs.carlink.control.converter.CarInfoConverter;
import com.oplus.ocs.carlink.control.converter.CarStatusConverter;
import com.oplus.ocs.carlink.control.callback.CarControlCallback;
import com.oplus.ocs.carlink.control.callback.RemoteCarControlProcessor;
import com.oplus.ocs.carlink.inner.CarLinkManager2;
import com.oplus.ocs.carlink.inner.SdkFeatureCache;
import com.oplus.ocs.carlink.model.CarInfo;
import com.oplus.ocs.carlink.model.CarStatus;
import com.oplus.ocs.carlink.model.ControlInstruction;
import com.oplus.ocs.carlink.model.ControlMessage;
import com.oplus.ocs.carlink.model.RequestType;
import com.oplus.ocs.carlink.model.Response;
import com.oplus.ocs.carlink.model.SwitchCarResult;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CarLink 车控SDK对外调用类。<br>
 * 功能：<br>
 * hasCarBinding：是否已绑定车辆<br>
 * registerCallback：注册回调方法<br>
 * unregisterCallback：取消回调方法<br>
 * subscribe：设置订阅状态<br>
 * sendCarInfo：上报订阅车辆信息<br>
 * sendCarInfoList：上报车辆详细信息列表<br>
 * sendCarStatus：上报订阅车辆控车状态<br>
 * sendCarStatusList：上报绑定车辆控车状态列表<br>
 * sendControlMessage：上报控车消息<br>
 */
public final class CarControl {
    private static final String TAG = "CarControl";
    /**
     * Register and unregister lock on this list itself; getCallbacks returns this same list rather
     * than a copy, so holders of it see later additions and removals.
     */
    private static final List<ICarControlCallback> mCallbacks = new ArrayList<>();
    /**
     * Volatile so a value written by setInitComplete on one thread is seen by registerCallback and
     * isInitComplete on another.
     */
    private static volatile boolean sInitComplete = false;
    /**
     * Built when the class loads; its constructor adds it to CarLinkManager2's listeners, so this
     * one instance receives every connection state change.
     */
    private static CarControlCallback mProcessor = new RemoteCarControlProcessor();

    /**
     * 通知CarLink账号已过期。
     */
    public static void accountExpired() {
        // onStop sends the ACCOUNT_EXPIRED request.
        mProcessor.onStop();
    }

    /**
     * 通知CarLink解绑车辆。
     */
    public static void accountUnbind() {
        // onStart sends the UNBIND request.
        mProcessor.onStart();
    }

    /**
     * 向CarLink发起授权。
     * CarLink不支持车控时只记录日志，不发起授权。
     */
    public static void auth() {
        // Only auth is gated by this version check; subscribe and the other requests are sent
        // without it.
        if (SdkFeatureCache.isCarLinkVersionSupported()) {
            mProcessor.onRequest(RequestType.AUTH);
        } else {
            CarLinkLog.warn(TAG, "auth failed, car link don't support car control");
        }
    }

    /**
     * 查询CarLink是否已绑定指定车辆id的车辆
     *
     * @param carId String 车辆id
     * @return 是否已绑定该车辆
     */
    public static boolean checkCarBind(String carId) {
        // Synchronous query with the car id; false both when the car is not bound and when no
        // reply bundle comes back, in which case the request is also queued for resending.
        return mProcessor.onMessage(carId);
    }

    /**
     * 获取已注册的ControlCallback列表
     *
     * @return ControlCallback列表
     */
    public static List<ICarControlCallback> getCallbacks() {
        synchronized (mCallbacks) {
            // The lock covers only reading the reference; callers get the live list, not a
            // snapshot.
            return mCallbacks;
        }
    }

    /**
     * 是否已绑定车辆
     *
     * @return 是否已绑定车辆
     */
    public static boolean hasCarBinding() {
        // Synchronous CHECK_CAR_BIND round trip; false when unbound and also when the remote call
        // yields no bundle.
        return mProcessor.isActive();
    }

    public static boolean isInitComplete() {
        return sInitComplete;
    }

    /**
     * 注册车控相关回调事件
     *
     * @param callback ICarControlCallback
     */
    public static void registerCallback(ICarControlCallback callback) {
        CarLinkLog.debug(TAG, "register callback: " + (callback != null) + ",init? " + sInitComplete);
        if (callback == null) {
            CarLinkLog.error(TAG, "callback is null!");
            return;
        }
        // Replays the current connection state at once, so a callback registered after the connect
        // event still learns whether the service is up.
        if (CarLinkManager2.getInstance().isConnected()) {
            callback.onServiceConnected();
        } else {
            callback.onServiceDisconnected();
        }
        // setInitComplete only stores the flag, so callbacks registered after it became true get
        // both completion events here instead.
        if (sInitComplete) {
            callback.onComplete();
            callback.onCarControlSdkInitComplete();
        }
        // Added before requestConnected runs, so that call sees a non-empty list and can send its
        // request.
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
        requestConnected();
    }

    public static void requestConnected() {
        CarLinkLog.info(TAG,
            "request control connected callback is empty? " + getCallbacks().isEmpty());
        // Example: no callbacks, or service not connected, sends nothing; one callback while
        // connected sends CAR_CONTROL_CONNECTED, and this happens again on each later
        // registration.
        if (!getCallbacks().isEmpty() && CarLinkManager2.getInstance().isConnected()) {
            mProcessor.onRequest(RequestType.CAR_CONTROL_CONNECTED);
        }
    }

    /**
     * 上报车辆基本信息。
     *
     * @param carInfo 车辆综合信息
     */
    public static void sendCarInfo(CarInfo carInfo) {
        if (carInfo == null) {
            CarLinkLog.error(TAG, "car info is null!");
            return;
        }
        // Overwrites the company id on the caller's own object before it is sent.
        carInfo.setCompanyId(String.valueOf(CarLinkUtils.getCompanyId()));
        mProcessor.onResponse(1,
            new Response<>(1, "carInfo", carInfo));
    }

    /**
     * 上报车辆基本信息。
     *
     * @param carInfos 车辆综合信息列表
     */
    public static void sendCarInfoList(List<CarInfo> carInfos) {
        if (carInfos == null) {
            CarLinkLog.error(TAG, "car info list is null!");
            return;
        }
        // Only the list is null-checked; each element must be non-null or this loop throws.
        for (CarInfo carInfo : carInfos) {
            carInfo.setCompanyId(String.valueOf(CarLinkUtils.getCompanyId()));
        }
        // keepCurrentCar may cut the list down to one car when the management platform feature is
        // not supported.
        mProcessor.onResponse(5, new Response<>(
            1, "carInfo", CarInfoConverter.keepCurrentCar(carInfos)));
    }

    /**
     * 上报控车指令状态
     *
     * @param controlInstructions 控车指令列表
     */
    public static void sendCarInstruction(List<ControlInstruction> controlInstructions) {
        // Sent as given, with no null check and no conversion.
        mProcessor.onResponse(3,
            new Response<>(1, "instruction", controlInstructions));
    }

    /**
     * 上报车辆状态。
     *
     * @param carStatus 车辆状态
     */
    public static void sendCarStatus(CarStatus carStatus) {
        // convertCarStatus may remap instruction status values and returns null for null input;
        // that null is wrapped and sent.
        mProcessor.onResponse(
            2, new Response<>(1,
                "carStatus", CarStatusConverter.convertCarStatus(carStatus)));
    }

    /**
     * 上报车辆状态列表。
     *
     * @param carStatusList 车辆状态列表
     */
    public static void sendCarStatusList(List<CarStatus> carStatusList) {
        // A null list becomes a null payload; null elements become null entries.
        mProcessor.onResponse(6,
            new Response<>(1, "carStatus",
                CarStatusConverter.convertCarStatusList(carStatusList)));
    }

    /**
     * 上报控车消息
     *
     * @param message 控车消息
     */
    public static void sendControlMessage(ControlMessage message) {
        mProcessor.onResponse(4,
            new Response<>(1, "control message", message));
    }

    /**
     * 上报切车结果
     *
     * @param switchCarResult 切车结果
     */
    public static void sendSwitchCarResult(SwitchCarResult switchCarResult) {
        mProcessor.onResponse(7,
            new Response<>(1, "switchCarResult", switchCarResult));
    }

    public static void setInitComplete(boolean complete) {
        sInitComplete = complete;
    }

    /**
     * 向CarLink发起订阅请求
     */
    public static void subscribe() {
        mProcessor.onRequest(RequestType.SUBSCRIBE);
    }

    /**
     * 判断是否支持车控。
     *
     * @return 是否支持车控
     */
    public static boolean supportCarControl() {
        Context context = CarLink.getApplicationContext();
        // Without an application context no client can be obtained, so the answer is false.
        if (context == null) {
            CarLinkLog.error(TAG, "sdk context null");
            return false;
        }
        return CarLinkUnit.getCarLinkClient(context).isSupportedFeature(2);
    }

    /**
     * 注销车控相关回调事件
     *
     * @param callback ICarControlCallback
     */
    public static void unregisterCallback(ICarControlCallback callback) {
        // Removing a callback that was never registered leaves the list unchanged.
        if (callback == null) {
            CarLinkLog.error(TAG, "callback is null!");
            return;
        }
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }
}

/*
 * Forwards car-side events to a CarEventCallback binder interface: connection state, touch and key
 * input, secondary displays, voice commands, mic audio, app lists and screen updates. Most methods
 * make one remote call, log a RemoteException and rethrow it, while some catch the failure and
 * return a default. When no callback is set, getCarEventCallback supplies a fresh stub whose
 * methods mostly just log and return null, 0, false or -1000, so calls don't hit a null reference.
 * Mic audio is the one stateful path: onMicRecord lazily builds a CarAudioTask under taskSync,
 * announces it to the callback and writes chunks into it, and onMicRecordFinish or a config change
 * announces closure and releases it. The Wi-Fi methods skip the callback and instead send an
 * explicit broadcast or start a fixed service through the given Context.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.google.gson.Gson;
import com.vivo.car.networking.CarEventCallback;
import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.bean.AudioConfig;
import com.vivo.car.networking.sdk.bean.CarConfig;
import com.vivo.car.networking.sdk.bean.CarConnInfo;
import com.vivo.car.networking.sdk.bean.CarData;
import com.vivo.car.networking.sdk.bean.DisconnectConfig;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio.CarAudioTask;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class CarEventCallbackProxy {
    private static final String TAG = "CarEventCallbackProxy";
    private static final String ACTION_AUDIO = "ACTION_AUDIO";
    private static final String URI_QUERY_APP_INFO = "content://com.vivo.car.networking.screen/screen_app_infos";

    /**
     * Target of every forwarding method. It is null until setCarEventCallback runs and null again
     * after clear; while it is null, getCarEventCallback hands out a logging stub instead.
     */
    private CarEventCallback carEventCallback;

    /**
     * Replaces the target and returns this proxy, so setup calls can be chained. Passing null has
     * the same effect as clear.
     */
    public CarEventCallbackProxy setCarEventCallback(CarEventCallback carEventCallback) {
        this.carEventCallback = carEventCallback;
        return this;
    }

    /**
     * After this, calls don't throw for a missing target; they reach the stub, which only logs, so
     * later events are lost. An open audio task is not closed here; onMicRecordFinish does that.
     */
    public void clear() {
        carEventCallback = null;
    }

    /*
     * 车机开始连接
     */
    public void onCarConnectStart() throws RemoteException {
        try {
            getCarEventCallback().onCarConnectStart();
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onConnectStart() error:" + e);
            // The failure is logged and then rethrown so the caller still sees it; the other
            // rethrowing forwarders follow the same pattern.
            throw e;
        }
    }

    public void onCarConnectFinish(int width, int height, int densityDpi, Surface surface) throws RemoteException {
        LogUtil.d(TAG, "CarEventCallbackProxy onCarConnectFinish1");
        // Only negative sizes or density and a null surface are rejected; zero passes. A rejected
        // call returns silently without reaching the callback, so the caller gets no error. For
        // example, 1920 by 0 at 160 dpi with a surface is forwarded.
        if (width < 0 || height < 0 || densityDpi < 0 || surface == null) {
            LogUtil.d(TAG, "onCarConnectFinish1,width = " + width + ",height = " + height + ",density = " + densityDpi + ",surface = " + surface);
            return;
        }
        try {
            getCarEventCallback().onCarConnectFinish(width, height, densityDpi, surface);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onConnectFinish() error:" + e);
            throw e;
        }
    }

    /**
     * Runs the same checks as the size-based overload but reads them from CarConfig, and forwards
     * under the separate onCarConnectFinish2 name. A null config is logged as an error and dropped
     * before any field is read.
     */
    public void onCarConnectFinish(CarConfig carConfig) throws RemoteException {
        if (carConfig == null) {
            LogUtil.e(TAG, "onCarConnectFinish2() error!! carConfig is null!!");
            return;
        }

        LogUtil.d(TAG, "CarEventCallbackProxy onCarConnectFinish2");
        if (carConfig.getWidth() < 0 || carConfig.getHeight() < 0 || carConfig.getDensity() < 0 || carConfig.getSurface() == null) {
            LogUtil.d(TAG, "onCarConnectFinish2,width = " + carConfig.getWidth() + ",height = " + carConfig.getHeight()
                    + ",density = " + carConfig.getDensity() + ",surface = " + carConfig.getSurface());
            return;
        }
        try {
            getCarEventCallback().onCarConnectFinish2(carConfig);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onCarConnectFinish carConfig:" + e);
            throw e;
        }
    }

    /**
     * The reason is forwarded unchanged, null included. The log line runs before the call, so it
     * appears even when the binder call fails.
     */
    public void onCarConnectError(String reason) throws RemoteException {
        try {
            LogUtil.d(TAG, "onCarConnectError()");
            getCarEventCallback().onCarConnectError(reason);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onConnectError() error:" + e);
            throw e;
        }
    }

    public void onCarDisconnect() throws RemoteException {
        try {
            LogUtil.d(TAG, "onCarDisconnect()");
            getCarEventCallback().onCarDisconnect();
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onDisconnect() error:" + e);
            throw e;
        }
    }

    /**
     * Instead of calling onCarDisconnect, this posts the config's Bundle through onAsynMessage
     * under the disconnect action, with no reply callback. A null config sends nothing at all, not
     * even the plain disconnect.
     */
    public void onCarDisconnect(DisconnectConfig disconnectConfig) throws RemoteException {
        if (disconnectConfig == null) {
            LogUtil.e(TAG, "onCarDisconnect() error: config is null!!");
            return;
        }
        try {
            LogUtil.d(TAG, "onCarDisconnect()");
            getCarEventCallback().onAsynMessage("com.vivo.car.action.car.disconnect", disconnectConfig.toBundle(), null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onDisconnect() error:" + e);
            throw e;
        }
    }

    /**
     * The type and value pair is passed through without checking either.
     */
    public void onControled(final int type, final int value) throws RemoteException {
        try {
            LogUtil.d(TAG, "onControled()");
            getCarEventCallback().onControled(type, value);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onControled() error:" + e);
            throw e;
        }
    }

    /**
     * 辅屏开启时调用
     *
     * @param width      辅屏宽
     * @param height     辅屏高
     * @param densityDpi 辅屏密度
     * @param surface    辅屏surface
     * @return DisplayID，标记一个副屏Display；参数非法或调用失败时返回-1
     */
    public int createSplitDisplay(int width, int height, int densityDpi, Surface surface) {
        // This is stricter than onCarConnectFinish because zero is rejected too. For example,
        // width 1280 with height 0 returns -1 without any remote call.
        if (width <= 0 || height <= 0 || densityDpi <= 0 || surface == null) {
            LogUtil.e(TAG, "createSplitDisplay() error. width=" + width
                    + ", height=" + height
                    + ", density=" + densityDpi
                    + ", surface=" + surface);
            return -1;
        }
        try {
            // The display ID comes from the remote side. With no callback set, the stub answers 0
            // rather than -1, so a 0 doesn't show that a display was created.
            return getCarEventCallback().createSplitDisplay(width, height, densityDpi, surface);
        } catch (RemoteException e) {
            // Unlike most forwarders here, a binder failure is logged and turned into -1 instead
            // of being rethrown.
            LogUtil.e(TAG, "", e);
            return -1;
        }
    }


    /*
     * 表示在辅屏打开某个应用
     * @displayid 辅屏的id
     */
    public void startApp(int displayid, String packagename) throws RemoteException {
        try {
            // Requests for these two package names are dropped silently: nothing is forwarded,
            // nothing is logged, and the caller gets no error.
            if (!TextUtils.equals("com.vivo.carlauncher", packagename) && !TextUtils.equals("com.vivo.car.networking", packagename)) {
                getCarEventCallback().startApp(displayid, packagename);
                LogUtil.d(TAG, "cp startApp :" + displayid + ",packageName :" + packagename);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /*
     * 表示在 辅屏上 关闭某个应用
     */
    public void stopApp(String packageName) throws RemoteException {
        try {
            // The package name is forwarded without the filter that startApp applies.
            getCarEventCallback().stopApp(packageName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }


    /*
     * 表示辅屏触摸信息的传输
     * <p> 参数：
     * @displayid 辅屏的id
     * MotionEvent 触摸事件信息
     */
    public void onSplitTouch(MotionEvent event, int displayid) throws RemoteException {
        try {
            getCarEventCallback().onSplitTouch(event, displayid);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /**
     * 表示档位传感器数据信息
     *
     * <p> 参数：
     * @param sensorId  sensorId
     * @param gearValue Gear sensor value
     */
    public void onGearSensorData(final int sensorId, final int gearValue) {
        // This catches every Exception, not only RemoteException, and never rethrows, so a sensor
        // update can't raise an error into the caller.
        try {
            getCarEventCallback().onGearSensorData(sensorId, gearValue);
        } catch (Exception e) {
            LogUtil.e(TAG, "onGearSensorData error", e);
        }
    }

    public void onSplitKeyDown(KeyEvent key, int displayid) throws RemoteException {
        try {
            // The display ID is passed through unchecked along with the key event.
            getCarEventCallback().onSplitKeyDown(key, displayid);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void onTouch(MotionEvent motionEvent) throws RemoteException {
        try {
            // Handles main-screen touch; touches on a secondary display go through onSplitTouch
            // with a display ID instead.
            getCarEventCallback().onTouch(motionEvent);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onTouch() error:" + e);
            throw e;
        }
    }

    /*
     * 传递键盘事件
     *<p>
     * 参数：
     * @key KeyEvent 键盘事件
     */
    public void onKeyDown(KeyEvent key) throws RemoteException {
        try {
            getCarEventCallback().onKeyDown(key);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "onKeyDown() error:" + e);
            throw e;
        }
    }

    /*
     * 直接发送识别后的文本
     */
    public void sendVoiceText(String voiceText) throws RemoteException {
        try {
            // The recognized text goes through its own sendVoiceText call, not through
            // sendVoiceCommand like the JSON and NLU variants below.
            getCarEventCallback().sendVoiceText(voiceText);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendVoiceText() error:" + e);
            throw e;
        }
    }

    /*
     * 云端发来的json直接转发（类型3）
     */
    public void sendVoiceJsonFromCloud(String voiceText) throws RemoteException {
        try {
            // Every sendVoiceCommand wrapper here passes true for the interrupt argument and null
            // for the callback, so no reply comes back. Only the type code differs between them,
            // plus the args Bundle in sendVoiceSilence.
            getCarEventCallback().sendVoiceCommand(voiceText, 3, true, null, null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendVoiceJsonFromCloud() error:" + e);
            throw e;
        }
    }

    /*
     * 发送语音json（类型5）
     */
    public void sendVoiceJson(String voiceText) throws RemoteException {
        try {
            getCarEventCallback().sendVoiceCommand(voiceText, 5, true, null, null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendVoiceJson() error:" + e);
            throw e;
        }
    }

    /*
     * 发送语音json，并附带静音标记
     */
    public void sendVoiceSilence(String voiceText, boolean silenceReply) throws RemoteException {
        try {
            // The flag travels in an args Bundle under isSilence. The type code stays 5, as in
            // sendVoiceJson, so the two calls differ only by this Bundle.
            final Bundle args = new Bundle();
            args.putBoolean("isSilence", silenceReply);
            getCarEventCallback().sendVoiceCommand(voiceText, 5, true, args, null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendVoiceJson() error:" + e);
            throw e;
        }
    }

    /*
     * 发送领域与意图命令（类型2）
     */
    public void sendNluCommand(String domainAndIntent) throws RemoteException {
        try {
            getCarEventCallback().sendVoiceCommand(domainAndIntent, 2, true, null, null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendNluCommand() error:" + e);
            throw e;
        }
    }

    /*
     * 发送ASR识别文本及其来源
     */
    public void sendVoiceASRText(String voiceText, int source) throws RemoteException {
        try {
            // The source integer is passed through unchanged.
            getCarEventCallback().sendVoiceASRText(voiceText, source);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendVoiceASRText() error:" + e);
            throw e;
        }
    }

    /*
     * 发送编码后的NLU命令（类型4）
     */
    public void sendEncodedNluCommand(String encodedInfo) throws RemoteException {
        try {
            getCarEventCallback().sendVoiceCommand(encodedInfo, 4, true, null, null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "sendEncodedNluCommand() error:" + e);
            throw e;
        }
    }


    public void startVoiceEngine() throws RemoteException {
        try {
            getCarEventCallback().startVoiceEngine();
        } catch (RemoteException e) {
            LogUtil.d(TAG, "startVoiceEngine() error:" + e);
            throw e;
        }
    }

    public void startVoiceEngineOnDisplay(int displayId) throws RemoteException {
        try {
            getCarEventCallback().startVoiceEngineOnDisplay(displayId);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "startVoiceEngineOnDisplay() error:" + e);
            throw e;
        }
    }

    public void stopVoiceEngine() throws RemoteException {
        try {
            // Null is passed for both the message Bundle and the reply callback.
            getCarEventCallback().stopVoiceEngine(null, null);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "stopVoiceEngine() error:" + e);
            throw e;
        }
    }

    public boolean isPhoneMicForVoice() throws RemoteException {
        try {
            // With no callback set the stub answers false, so false is also what an unconnected
            // proxy reports.
            return getCarEventCallback().isPhoneMicForVoice();
        } catch (RemoteException e) {
            LogUtil.d(TAG, "isPhoneMicForVoice() error:" + e);
            throw e;
        }
    }

    /**
     * Lock for mCarAudioTask. Both onMicRecord with an offset and onMicRecordFinish hold it, so a
     * chunk write can't overlap with the task being closed or replaced.
     */
    private final Object taskSync = new Object();
    /**
     * The open audio pipeline, or null when none is open. The first chunk creates it lazily, and
     * later chunks reuse it while it stays available and its AudioConfig matches.
     */
    private CarAudioTask mCarAudioTask;

    /**
     * 传输对应的音频数据
     * <p>
     * 参数：
     *
     * @param bytes       音频数据的byte数组
     * @param audioConfig 音频数据的格式{@link AudioConfig}，为null时使用默认的输出配置
     */
    public void onMicRecord(byte[] bytes, AudioConfig audioConfig) {
        // A null array is rejected here; the offset overload has no such check.
        if (bytes == null) {
            LogUtil.e(TAG, "onMicRecord() error. bytes is null");
            return;
        }
        // The default output config filled in here is then compared with the running task's
        // config. If a caller switches between null and an explicit config that differs from the
        // default, each switch rebuilds the pipeline.
        if (audioConfig == null) {
            audioConfig = AudioConfig.createOutAudioConfig();
        }

        // Sends the whole array; for a 3200-byte buffer this means offset 0 and size 3200.
        onMicRecord(bytes, 0, bytes.length, audioConfig);
    }

    /**
     * Writes one chunk into the shared pipeline, building the pipeline first when needed.
     * audioConfig is dereferenced when a new task is created (toJson, getMinBufferSize), so a null
     * config fails at that point.
     */
    public void onMicRecord(byte[] audioData, int offsetInBytes, int sizeInBytes, AudioConfig audioConfig) {
        synchronized (taskSync) {
            // An existing task is torn down when it reports itself unavailable or was built for a
            // different config. Its close notice goes out before the new task's create notice, so
            // the remote side sees close and then create.
            if (mCarAudioTask != null && (!mCarAudioTask.isAvailable()
                    || !mCarAudioTask.isAudioConfigEquals(audioConfig))) {
                //任务不可用或者配置变更 需要重新创建
                closeAndReleaseAudioTask();
            }
            if (mCarAudioTask == null) {
                //创建一个新的CarAudioTask
                mCarAudioTask = CarAudioTask.createCarAudioPipeline(audioConfig);
                if (mCarAudioTask == null) {
                    LogUtil.e(TAG, "mCarAudioTask is null. create CarAudioTaskFail.");
                    return;
                }
                try {
                    Bundle bundle = new Bundle();
                    // closeAndReleaseAudioTask sends the same key_channel_id value, so the create
                    // and close notices for one task carry the same channel ID.
                    bundle.putString("key_channel_id", mCarAudioTask.getChannelId());
                    // The remote side receives the task's reader descriptor, the config as JSON
                    // and the config's minimum buffer size.
                    getCarEventCallback().onCarAudioPipelineCreate(mCarAudioTask.getReaderFd()
                            , audioConfig.toJson()
                            , audioConfig.getMinBufferSize(), bundle);
                } catch (Exception e) {
                    //auto realese task
                    mCarAudioTask.release();
                    // Any failure, not only RemoteException, releases the new task and clears the
                    // field without sending a close notice; the write below is then skipped for
                    // this chunk.
                    mCarAudioTask = null;
                    LogUtil.e(TAG, "call carEventCallback onCarAudioPipelineCreate fail.", e);
                }
            }
            // At this point the task was either reused or just announced. Null means creation or
            // the announcement failed, so this chunk is lost.
            if (mCarAudioTask != null) {
                mCarAudioTask.write(audioData, offsetInBytes, sizeInBytes);
            }
        }
    }

    /**
     * 传递声音数据结束时调用
     */
    public void onMicRecordFinish() {
        // Holding the same lock as onMicRecord means a write in progress finishes before the task
        // is released. With no open task, this does nothing.
        synchronized (taskSync) {
            closeAndReleaseAudioTask();
        }
    }


    /**
     * 传递声音数据结束时调用 {@link CarEventCallbackProxy#onMicRecordFinish()}
     */
    public void micRecordSendEnd() {
        // Same effect as onMicRecordFinish, taking the same lock.
        onMicRecordFinish();
    }

    /**
     * The caller must hold taskSync, and both callers do. Sends a close notice with the channel
     * ID, reader descriptor, config JSON and buffer size, then releases the task and clears the
     * field.
     */
    private void closeAndReleaseAudioTask() {
        if (mCarAudioTask == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("key_channel_id", mCarAudioTask.getChannelId());
            getCarEventCallback().onCarAudioPipelineClose(mCarAudioTask.getReaderFd()
                    , mCarAudioTask.getAudioConfig().toJson()
                    , mCarAudioTask.getAudioBufferSize()
                    , bundle);
        } catch (RemoteException e) {
            // A failed close notice is only logged. The release below still runs, so the field is
            // cleared even when the remote side couldn't be told.
            LogUtil.e(TAG, "onServerSocketClosed exception", e);
        }
        //auto realese task
        mCarAudioTask.release();
        mCarAudioTask = null;
    }

    public void startPhoneRecord() throws RemoteException {
        try {
            // Tries switchRecord2 first and falls back to switchRecord only on a null reply; the
            // fallback's own return value is ignored. The stub also returns null from
            // switchRecord2, so with no callback set both calls just log.
            final Bundle bundle = getCarEventCallback().switchRecord2(true, null);
            if (bundle == null) {
                LogUtil.d(TAG, "fallback to switchRecord(true)");
                getCarEventCallback().switchRecord(true);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void stopPhoneRecord() throws RemoteException {
        try {
            // Mirrors startPhoneRecord with false. The reply Bundle is only checked for null; its
            // contents aren't read.
            final Bundle bundle = getCarEventCallback().switchRecord2(false, null);
            if (bundle == null) {
                LogUtil.d(TAG, "fallback to switchRecord(false)");
                getCarEventCallback().switchRecord(false);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /*
     *获取支持投屏的app 列表
     */
    public List<String> getSupportAppList() throws RemoteException {
        try {
            // The remote list is returned as is. The stub returns null, so callers must handle
            // null as well as an empty list.
            return getCarEventCallback().getSupportAppList();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /**
     * 异步获取APP列表
     *
     * @param carConfig   车机配置，不能为null
     * @param callback    回调接口，不能为null
     * @param applistType 获取AppList的类型
     */
    public void getAppListAsyn(CarConfig carConfig, final AppListCallback callback, int applistType) throws RemoteException {
        try {
            // Both checks sit inside the try but return before any remote call, so a null argument
            // only logs and the callback is never invoked.
            if (carConfig == null || callback == null) {
                LogUtil.e(TAG, "CarConfig and ApplistCallback can't be null");
                return;
            }
            final Bundle outBundle = new Bundle();
            final Gson gson = new Gson();
            // CarConfig crosses the binder as a Gson JSON string under key_car_config, not as a
            // parcel, next to the list type under key_app_type.
            String carconfigsContent = gson.toJson(carConfig);
            outBundle.putString("key_car_config", carconfigsContent);
            outBundle.putInt("key_app_type", applistType);
            // The result arrives through this MessageCallback stub rather than as a return value.
            // onAppListChange runs only when the reply Bundle exists and holds key_applist; any
            // other reply is logged and dropped, so the caller may never hear back.
            getCarEventCallback().onAsynMessage("com.vivo.car.action.get_support_applist", outBundle, new MessageCallback.Stub() {
                @Override
                public void onComplete(Bundle bundle) throws RemoteException {
                    LogUtil.d(TAG, "getAppListAsyn result = null?" + (null == bundle));
                    if (bundle != null && bundle.containsKey("key_applist")) {
                        final ArrayList<String> apps = bundle.getStringArrayList("key_applist");
                        // The type is read back from the reply instead of reusing applistType.
                        // getInt yields 0 when the key is absent.
                        int type = bundle.getInt("key_app_type");
                        callback.onAppListChange(apps, type);
                        LogUtil.d(TAG, "apps:" + apps + ",apptype:" + type);
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /**
     * Doesn't use the binder callback: it sends an explicit broadcast to a fixed receiver, with
     * the SSID as the key_manufacturer extra. A null or empty SSID, or a null Context, sends
     * nothing.
     */
    public void onWifiFound(String ssid, Context context) throws RemoteException {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("key_manufacturer", ssid);
        Intent intent = new Intent("com.vivo.car.action.wifi_direct");
        intent.putExtra("key_manufacturer", ssid);
        intent.setComponent(new ComponentName("com.vivo.car.networking", "com.vivo.car.networking.base.monitor.WifiDirectReceiver"));

        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /*
     * 获取当前的体验列表
     */
    public List<String> getExperienceAppList() throws RemoteException {
        try {
            return getCarEventCallback().getExperienceAppList();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void onStartCastScreen(int displayId) throws RemoteException {
        try {
            getCarEventCallback().onStartCastScreen(displayId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void setNegotiationFramerate(int displayId, int framerate) throws RemoteException {
        try {
            // Frame rate and display ID are passed through unchecked.
            getCarEventCallback().setNegotiationFramerate(displayId, framerate);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void onUcarConnectFailed(int code) throws RemoteException {
        try {
            getCarEventCallback().onUcarConnectFailed(code);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /**
     * Paired with onUcarConnectFailed; both forward with the usual log-and-rethrow.
     */
    public void onUcarConnectSuccess() throws RemoteException {
        try {
            getCarEventCallback().onUcarConnectSuccess();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }


    public void onStopCastScreen(int displayId) throws RemoteException {
        try {
            getCarEventCallback().onStopCastScreen(displayId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void onRecordTargetChange(String recordTarget) throws RemoteException {
        try {
            // Forwarded under the callback's setRecordTarget name, with the string unchanged.
            getCarEventCallback().setRecordTarget(recordTarget);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void notifyVoiceRecordState(int state) throws RemoteException {
        try {
            // Only the state integer is sent; the args Bundle and reply callback are null.
            getCarEventCallback().notifyVoiceRecordState(state, null, null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    public void playTts(String ttsText) throws RemoteException {
        try {
            // Only the text is sent; the args Bundle and reply callback are null, so playback
            // completion isn't reported here.
            getCarEventCallback().playTts(ttsText, null, null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            throw e;
        }
    }

    /**
     * 判断百度地图是否在前台
     *
     * @return true 为在前台
     */
    public boolean isBaiduMapForeground() {
        try {
            // A synchronous onMessage call with no args, after which one boolean flag is read from
            // the reply. A null reply, a missing key (getBoolean defaults to false) or a binder
            // failure all give false.
            final Bundle result = getCarEventCallback().onMessage("com.vivo.car.action.nav.pkg", null);
            if (result != null) {
                return result.getBoolean("key_baidu_map_fg");
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }

    public void setCarSupportWakeupVoice(boolean carSupported) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("key_support_car_wakeup", carSupported);
            // Posted as an asynchronous message with no reply callback, so the caller can't learn
            // whether the flag arrived; failures are only logged.
            getCarEventCallback().onAsynMessage("com.vivo.car.action.support.car.wakeup", bundle, null);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
        }
    }


    /**
     * 获取车机的蓝牙信息
     * @return 蓝牙信息
     * @throws RemoteException 调用失败时抛出
     */
    public Bundle getBleInfo() throws RemoteException {
        LogUtil.e(TAG, "getBleInfo empty");

        try {
            // The remote Bundle is returned unchanged; the stub returns null when no callback is
            // set.
            return getCarEventCallback().getBleInfo();
        } catch (RemoteException ex) {
            // Prints the stack trace rather than logging through LogUtil, then rethrows.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * 强制更新当前的屏幕帧
     * @throws RemoteException 调用失败时抛出
     */
    public void forceUpdateScreen() throws RemoteException
    {
        try {
            getCarEventCallback().forceUpdateScreen();
        } catch (RemoteException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Builds the same service intent as onWifiConnected, but only when Wi-Fi is enabled. With
     * Wi-Fi off, nothing is started and nothing is logged past the first line.
     */
    public final void onWifiDirectConnected(Context context, String mid, CarConnInfo connInfo) {
        LogUtil.e(TAG, "onWifiDirectSearching...");

        if (context == null) {
            return;
        }

        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {

            LogUtil.e(TAG, "onWifiDirectSearching...wifi is ON info =" + (connInfo == null ? "" : connInfo.toString()));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("key_package_name", context.getPackageName());
            bundle.putString("key_manufacturer", mid);
            Gson gson = new Gson();
            // connInfo travels as Gson JSON inside a nested Bundle under key_wifi_p2p_bundle. Gson
            // serializes a null connInfo as the text null, so the key is always present.
            bundle.putString("key_wifi_p2p_info", gson.toJson(connInfo));
            intent.putExtra("key_wifi_p2p_bundle", bundle);
            // The explicit component means only that one service receives the intent. The caller's
            // package name goes along under key_package_name.
            intent.setComponent(new ComponentName("com.vivo.car.networking", "com.vivo.vivo_car_service.CarProxyService"));
            /*wifi已打开，启动CarProxyService*/
            context.startService(intent);
        }
    }

    /**
     * Wifi扫描后，Wifi已连接
     *
     * @param info 连接信息
     */
    public final void onWifiConnected(Context context, String mid, CarConnInfo info) {

        // The intent is identical to the one in onWifiDirectConnected, but without the Wi-Fi state
        // check, so the service starts whenever a Context is given.
        LogUtil.d(TAG, "onWifiConnected...");

        if (context == null) {
            return;
        }
        LogUtil.e(TAG, "onWifiConnected...info =" + (info == null ? "" : info.toString()));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key_package_name", context.getPackageName());
        bundle.putString("key_manufacturer", mid);
        Gson gson = new Gson();
        bundle.putString("key_wifi_p2p_info", gson.toJson(info));
        intent.putExtra("key_wifi_p2p_bundle", bundle);
        intent.setComponent(new ComponentName("com.vivo.car.networking", "com.vivo.vivo_car_service.CarProxyService"));
        /*启动CarProxyService*/
        context.startService(intent);

    }

    public void onGetCarBluetoothMac(String mac) {
        try {
            final Bundle bundle = new Bundle();
            // The MAC string goes under key_result in an asynchronous message with no reply; null
            // is sent as is.
            bundle.putString("key_result", mac);
            getCarEventCallback().onAsynMessage("com.vivo.car.action.car.ble.mac", bundle, null);
        } catch (RemoteException ex) {
            LogUtil.e(TAG, "", ex);
        }
    }

    public void onRestoreCarData(CarData carData) {
        try {
            // Null data is rejected before any remote call. toBundle runs twice, once for the log
            // and once for the message, and the reply Bundle from onMessage is discarded.
            if (carData == null) {
                LogUtil.e(TAG, "onRestoreCarData invalid info");
                return;
            }
            LogUtil.d(TAG, "onMessage:" + carData.toBundle());
            getCarEventCallback().onMessage("com.vivo.car.action.car.data", carData.toBundle());
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
        }
    }


    /**
     * Both ground methods forward the caller's Intent with a flag, false here and true in
     * BringToForeground. Failures are logged, not rethrown.
     */
    public void BringToBackground(Intent from) {
        try {
            getCarEventCallback().switchAppGround(false, from);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void BringToForeground(Intent from) {
        try {
            getCarEventCallback().switchAppGround(true, from);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public int getVersionStatus() {
        try {
            return getCarEventCallback().getVersionStatus();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
            // The stub returns the same -1000 when no callback is set, so a caller can't tell a
            // binder failure from a missing callback by this result.
            return -1000;
        }
    }

    public void notifyLauncherConfig(int optionFlag) {
        try {
            // The flag is forwarded unchanged; failures are only logged.
            getCarEventCallback().notifyLauncherConfig(optionFlag);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public boolean isFullScreenMode() throws RemoteException {
        try {
         return getCarEventCallback().isFullScreenMode();
        } catch (RemoteException e) {
            // A binder failure is logged and reported as false, the same answer the stub gives.
            LogUtil.e(TAG, "isFullScreenMode", e);
        }
        return false;
    }

    /**
     * 获取系统状态栏宽度
     * @return 状态栏宽度
     */
    public int getStatuBarWidth() throws RemoteException {
        // Starts at 0 so that a thrown exception falls through to the default below.
        int result = 0;
        try {
            result = getCarEventCallback().getStatuBarWidth();
        } catch (Exception e) {
            LogUtil.e(TAG, "getStatuBarWidth", e);
        }
        //非法或者没有的情况下默认返回80
        if (result <= 0) {
            result = 80;
        }
        return result;
    }

    /**
     * 当地图页面fragment变化的时候回调
     * @param fragmentType 地图页面类型
     */
    public void onCarlifeMapFragmentSwitch(int fragmentType) {
        try {
            // The type integer is passed through unchecked, and any exception is caught and
            // logged.
            getCarEventCallback().onCarlifeMapFragmentSwitch(fragmentType);
        } catch (Exception e) {
            LogUtil.e(TAG, "getStatuBarWidth", e);
        }
    }

    public void reportAudioEvent(int eventType, long startTimeMs, long endTimeMs, Bundle extra) {
        try {
            // Timestamps and the extra Bundle are forwarded as given; nothing is checked, and any
            // exception is logged, not rethrown.
            getCarEventCallback().reportAudioEvent(eventType, startTimeMs, endTimeMs, extra);
        } catch (Exception e) {
            LogUtil.e(TAG, "reportAudioEvent eventType="+eventType, e);
        }
    }

    public void reportTouchEvent(MotionEvent motionEvent) {
        try {
            // Any exception is caught and dropped without a log line.
            getCarEventCallback().reportTouchEvent(motionEvent);
        } catch (Exception e) {
        }
    }

    /**
     * With no callback set, a new anonymous stub is built on every call rather than cached. Most
     * stub methods log their name and return null, 0, false or -1000, so callers get a default
     * result instead of a NullPointerException.
     */
    private CarEventCallback getCarEventCallback() {
        return null == carEventCallback ? new CarEventCallback() {
            @Override
            public void onCarConnectStart() throws RemoteException {
                LogUtil.e(TAG, "onCarConnectStart empty");
            }

            @Override
            public void onCarConnectFinish(int width, int height, int timeDpi, Surface surface) throws RemoteException {
                LogUtil.e(TAG, "onCarConnectFinish empty");
            }

            @Override
            public void onCarConnectFinish2(CarConfig carConfig) throws RemoteException {
                LogUtil.e(TAG, "onCarConnectFinish2 empty");
            }

            @Override
            public void onCarConnectError(String reason) throws RemoteException {
                LogUtil.e(TAG, "onCarConnectError empty");
            }

            @Override
            public void onCarDisconnect() throws RemoteException {
                LogUtil.e(TAG, "onCarDisconnect empty");
            }

            @Override
            public void onControled(int type, int value) throws RemoteException {
                LogUtil.e(TAG, "onControled empty");
            }

            @Override
            public int createSplitDisplay(int width, int height, int densityDpi, Surface surface) throws RemoteException {
                LogUtil.e(TAG, "createSplitDisplay empty");
                // The stub answers 0 here, while createSplitDisplay's own failure value is -1.
                return 0;
            }

            @Override
            public void closeDisplay(int displayId) throws RemoteException {
                LogUtil.e(TAG, "closeDisplay empty");
            }

            @Override
            public void startApp(int displayid, String packagename) throws RemoteException {
                LogUtil.e(TAG, "startApp empty");
            }

            @Override
            public void stopApp(String packagename) throws RemoteException {
                LogUtil.e(TAG, "stopApp empty");
            }

            @Override
            public List<String> getSupportAppList() throws RemoteException {
                LogUtil.e(TAG, "getSupportAppList empty");
                // Null, not an empty list, is what getSupportAppList hands to its caller.
                return null;
            }

            @Override
            public List<String> getExperienceAppList() throws RemoteException {
                LogUtil.e(TAG, "getExperienceAppList empty");
                return null;
            }

            @Override
            public void getDisplayInfo() throws RemoteException {
                LogUtil.e(TAG, "getDisplayInfo empty");
            }

            @Override
            public void onTouch(MotionEvent motionEvent) throws RemoteException {
                LogUtil.e(TAG, "MotionEvent empty");
            }

            @Override
            public void onSplitTouch(MotionEvent motionEvent, int displayId) throws RemoteException {
                LogUtil.e(TAG, "onSplitTouch empty");
            }

            @Override
            public void onKeyDown(KeyEvent keyEvent) throws RemoteException {
                LogUtil.e(TAG, "KeyEvent empty");
            }

            @Override
            public void onSplitKeyDown(KeyEvent keyEvent, int displayId) throws RemoteException {
                LogUtil.e(TAG, "onSplitKeyDown empty");
            }

            @Override
            public void startVoiceEngine() throws RemoteException {
                LogUtil.e(TAG, "startVoiceEngine empty");
            }

            @Override
            public void startVoiceEngineOnDisplay(int displayId) throws RemoteException {
                LogUtil.e(TAG, "startVoiceEngineOnDisplay empty");
            }

            @Override
            public void sendVoiceText(String text) throws RemoteException {
                LogUtil.e(TAG, "sendVoiceText empty");
            }

            @Override
            public void ashmemSend(String tag, SharedMemory sharedMemory, int sourceType, String appId, String features) throws RemoteException {
                LogUtil.e(TAG, "ashmemSend empty");
            }


            @Override
            public void onShmemSendEnd(String tag) throws RemoteException {
                LogUtil.e(TAG, "onShmemSendEnd empty");
            }

            @Override
            public Bundle onMessage(String action, Bundle args) throws RemoteException {
                LogUtil.e(TAG, "onMessage empty");
                // A null reply here makes the foreground check return false and is ignored by
                // onRestoreCarData.
                return null;
            }

            @Override
            public void onAsynMessage(String action, Bundle args, MessageCallback callback) throws RemoteException {
                LogUtil.e(TAG, "onAsynMessage empty");
            }

            @Override
            public Bundle switchRecord(boolean on) throws RemoteException {
                LogUtil.e(TAG, "switchRecord empty");
                return null;
            }

            @Override
            public void onStartCastScreen(int displayId) throws RemoteException {
                LogUtil.e(TAG, "onStartCastScreen empty");
            }

            @Override
            public void onStopCastScreen(int displayId) throws RemoteException {
                LogUtil.e(TAG, "onStopCastScreen empty");
            }

            @Override
            public void setRecordTarget(String pkgName) throws RemoteException {
                LogUtil.e(TAG, "setRecordTarget empty");
            }

            @Override
            public void onServerSocketCreated(int port, String tag, String targetPath, int sourceType, Bundle args,
                    MessageCallback callback) throws RemoteException {
                LogUtil.e(TAG, "onServerSocketCreated empty");
            }

            @Override
            public void onServerSocketSendEnd(int port, Bundle args, MessageCallback callback) throws RemoteException {
                LogUtil.e(TAG, "onServerSocketSendEnd empty");
            }

            @Override
            public void notifyVoiceRecordState(int state, Bundle args, MessageCallback callback) throws RemoteException {
                LogUtil.e(TAG, "notifyVoiceRecordState empty");
            }

            @Override
            public Bundle getBleInfo() throws RemoteException {
                LogUtil.e(TAG, "getBleInfo empty");
                return null;
            }

            @Override
            public void sendVoiceCommand(String command, int type, boolean interrupt, Bundle args, MessageCallback callback)
                    throws RemoteException {
                LogUtil.e(TAG, "sendVoiceCommand empty");
            }

            @Override
            public void forceUpdateScreen() throws RemoteException {
                LogUtil.e(TAG, "forceUpdateScreen empty");
            }

            @Override
            public boolean isPhoneMicForVoice() throws RemoteException {
                LogUtil.e(TAG, "isPhoneMicForVoice empty");
                return false;
            }

            @Override
            public void switchAppGround(boolean on, Intent intent) throws RemoteException {
                LogUtil.e(TAG, "switchAppGround empty");
            }

            @Override
            public int getVersionStatus() throws RemoteException {
                LogUtil.e(TAG, "getVersionStatus empty");
                // The same -1000 that getVersionStatus returns on a binder failure.
                return -1000;
            }

            @Override
            public void notifyLauncherConfig(int flag) throws RemoteException {
                LogUtil.e(TAG, "notifyLauncherConfig empty");
            }

            @Override
            public boolean isFullScreenMode() throws RemoteException {
                LogUtil.e(TAG, "isFullScreenMode empty");
                return false;
            }

            @Override
            public int getStatuBarWidth() throws RemoteException {
                LogUtil.e(TAG, "getStatuBarWidth empty");
                // This 0 makes getStatuBarWidth fall back to 80.
                return 0;
            }

            @Override
            public void onCarlifeMapFragmentSwitch(int fragmentType) throws RemoteException {
                LogUtil.e(TAG, "onCarlifeMapFragmentSwitch empty "+fragmentType);
            }

            @Override
            public void reportAudioEvent(int eventType, long time, long timeNS, Bundle extra) throws RemoteException
            {
                LogUtil.e(TAG, "reportAudioEvent empty. eventType="+eventType);
            }

            @Override
            public void onUcarConnectFailed(int code) throws RemoteException {
                LogUtil.e(TAG, "onUcarConnectFailed empty");
            }

            @Override
            public void reportTouchEvent(MotionEvent motionEvent) throws RemoteException {
                LogUtil.e(TAG, "reportTouchEvent empty");
            }

            @Override
            public void onUcarConnectSuccess() throws RemoteException {
                LogUtil.e(TAG, "onUcarConnectSuccess empty");
            }

            @Override
            public void onGearSensorData(int sensorId, int gearValue) throws RemoteException {
                LogUtil.e(TAG, "onGearSensorData empty");
            }

            @Override
            public void sendVoiceASRText(String text, int source) throws RemoteException {
                LogUtil.e(TAG, "sendVoiceASRText empty");
            }

            @Override
            public Bundle switchRecord2(boolean on, Bundle msg) throws RemoteException {
                LogUtil.e(TAG, "switchRecord2 empty");
                // A null reply here is what sends startPhoneRecord and stopPhoneRecord on to the
                // one-argument switchRecord.
                return null;
            }

            @Override
            public void onCarAudioPipelineCreate(ParcelFileDescriptor parcel, String audioConfig, int bufferSize,
                    Bundle extra) throws RemoteException {
                LogUtil.e(TAG, "onCarAudioPipelineCreate empty");
            }

            @Override
            public void onCarAudioPipelineClose(ParcelFileDescriptor parcel, String audioConfig, int bufferSize,
                    Bundle extra) throws RemoteException {
                LogUtil.e(TAG, "onCarAudioPipelineClose empty");
            }

            @Override
            public void playTts(String ttsText, Bundle msg, MessageCallback callback) throws RemoteException {
                LogUtil.e(TAG, "playTts empty");
            }

            @Override
            public void stopVoiceEngine(Bundle msg, MessageCallback callback) throws RemoteException {
                LogUtil.e(TAG, "stopVoiceEngine empty");
            }

            // Empty body: unlike the other stub methods here, it doesn't even log.
            @Override
            public void setNegotiationFramerate(int displayId, int framerate) throws RemoteException
            {

            }

            @Override
            public IBinder asBinder() {
                // No binder backs this stub, so asBinder gives null.
                return null;
            }
        } : carEventCallback;
    }
}

/*
 * Base class for the cast-screen manager that a host app implements to receive connection,
 * display, audio, voice, music and navigation events from the car link. Besides the abstract
 * callbacks and empty default hooks, it keeps process-wide statics: the event proxy, the UI proxy
 * and the car Display. Subclasses and other code reach these statics through static getters. It
 * also reads two switches from a content provider: a setter reports the current value at once and
 * registers a ContentObserver, kept one per URI, that re-queries on each change. The observer's
 * callbacks run on the main looper.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.usb.UsbAccessory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.bean.TbtInfoBean;
import com.vivo.car.networking.sdk.bean.UiProxy;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.CarEventCallbackProxy;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @decription 面向第三方提供接口
 */
@SuppressWarnings("unused")
public abstract class AbsCastScreenManager {

    private static final String TAG = "CastScreenManager";

    public static final String DISPLAY_NAME = "vivo_car_screen";

    /**
     * Queried by query(), which reads the integer RESULT column; a value above zero means the user
     * has agreed to screen display.
     */
    public static final String URI_QUERY_DISPLAY_AGREEMENT = "content://com.vivo.car.networking.screen/is_display_agreed";

    /**
     * Same provider and RESULT column as the agreement URI, but for the synchronized voice
     * broadcast switch.
     */
    public static final String URI_QUERY_VOICE_SWITCH = "content://com.vivo.car.networking.screen/is_voice_broadcast";

    /**
     * 由内部提供，在构造函数里初始化，实现类里可直接使用代理获取相关向车机推送信息
     */
    private static CarEventCallbackProxy mEventCallbackProxy;

    /**
     * Static and null until setUiProxy is called, so getUiProxy can return null before that.
     */
    private static UiProxy mUiProxy;

    /**
     * Keyed by URI, so each switch has at most one registered observer per manager instance;
     * registerObserver relies on this to unregister the previous one.
     */
    private final Map<String, ContentObserver> mObservers = new HashMap<>();

    public AbsCastScreenManager() {
        LogUtil.d(TAG, "init CastScreenManager");
        // Each construction replaces the static proxy, so getCarEventCallbackProxy returns the
        // proxy from the most recently built manager and null before any is built.
        mEventCallbackProxy = new CarEventCallbackProxy();
    }

    public static CarEventCallbackProxy getCarEventCallbackProxy() {
        return mEventCallbackProxy;
    }

    public static UiProxy getUiProxy() {
        return mUiProxy;
    }

    /**
     * Static, so the car Display set through setVivoDisplay is visible process-wide via
     * getVivoDisplay; it is null until a subclass sets it.
     */
    private static Display vivoDisplay;

    public final void setUiProxy(UiProxy pUiProxy) {
        mUiProxy = pUiProxy;
    }


    //返回车载screen的Display
    public static final Display getVivoDisplay() {
        return vivoDisplay;
    }

    protected void setVivoDisplay(Display display) {
        vivoDisplay = display;
    }

    /**
     * 车辆设备连接成功
     */
    public abstract void onConnected(int connectType, Bundle bundle);

    /**
     * 车辆设备断开连接
     */
    public abstract void disConnect();

    /**
     * 车载显示器创建
     */
    public abstract void onDisplayCreated(Display display);

    /**
     * 车机上报HUD状态
     */
    public abstract void onHudStateChange(boolean isOpen);

    /**
     * 车机上报巡航状态
     */
    public abstract void notifyCruiseModeChange(boolean isCruiseMode);

    /**
     * 车机上报导航状态
     */
    public abstract void onNaviStateChange(boolean isNavi);

    /**
     * 接收到TTS音频数据
     */
    public abstract void onReceiveVoiceTts(byte[] buffer, int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * 接收到导航音频数据
     */
    public abstract void onReceiveVoiceNavigation(byte[] buffer, int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * tts开始
     */
    public abstract void onVoiceTtsStart(int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * tts结束
     */
    public abstract void onVoiceTtsEnd(int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * 开始导航播报
     */
    public abstract void onVoiceNavitationStart(int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * 结束导航播报
     */
    public abstract void onVoiceNavitationEnd(int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * 用户语音多轮交互开始
     */
    public abstract void onVoiceMultiRoundsStart();

    /**
     * 用户语音多轮交互结束
     */
    public abstract void onVoiceMultiRoundsEnd();

    /**
     * 手机播放状态切换
     *
     * @param isPlaying:音乐播放的状态
     */
    public abstract void onPlayingStateChanged(boolean isPlaying);

    /**
     * 手机歌曲播放进度更新
     *
     * @param currentTime:当前播放时间
     * @param totalTime:播放歌曲总时长
     */
    public abstract void onProgressUpdate(int currentTime, int totalTime);

    /**
     * 打开麦克风
     */
    public abstract void startCarMic(int sampleRateInHz, int channelConfig, int audioFormat);

    /**
     * Overload that also carries an audio type, alongside the three-argument form above.
     */
    public abstract void startCarMic(int sampleRateInHz, int channelConfig, int audioFormat, int audioType);

    /**
     * 关闭麦克风
     */
    public abstract void stopCarMic();

    /**
     * 车机音乐信息变化
     *
     * @param songInfo  歌曲信息
     * @param coverArtBm 歌曲封面Bitmap
     */
    public abstract void onMusicInfoUpdate(String songInfo, Bitmap coverArtBm);

    public abstract void request(String cmd, Bundle args, MessageCallback callback);

    public abstract void requestRecordPermission();

    public abstract boolean hasRecordPermission();

    public abstract void startWifiSearch();

    public abstract void stopWifiSearch();

    public abstract void startConnect();

    /**
     * Empty default hooks like this one are optional; subclasses override only the events they
     * need.
     */
    public void onUcarUsbConnect(String wlanMacAddress) {
    }

    public abstract void startWifiConnect(int port);

    public void onUcarCancelConnect() {
    }

    public void onUcarStopMirror() {
    }

    public void onUcarWifiConnect2(ScanResult scanResult, String password, int port, boolean isConnectP2p) {
    }

    public abstract void startWifiConnect2(int port, String wlanMacAddress);

    public void onUcarUpdateMusicInfo(String jsonMusicInfo) {
    }
    public abstract void onAoaAttach(UsbAccessory usbAccessory);

    public abstract void onAoaDetach();

    /**
     * Callback used by both switch setters; it receives true when the provider's RESULT is
     * positive.
     */
    public interface ISwitchListener {
        void onChanged(boolean open);
    }

    public abstract void onReceiveAudio(byte[] buffer, int sampleRateInHz, int channelConfig, int audioFormat, int audioType);

    public abstract void onReceiveAudioStart(int sampleRateInHz, int channelConfig, int audioFormat, int audioType);

    public abstract void onReceiveAudioEnd(int sampleRateInHz, int channelConfig, int audioFormat, int audioType);

    public void onUcarWifiConnect(ScanResult scanResult, String password, int port) {
    }

    /**
     * 设置投屏协议同意状态监听器，未同意时注册观察者等待状态变化
     * @param listener 同意状态变化监听器
     */
    public final void setDisplayAgreedListener(Context context, final ISwitchListener listener) {
        // A null listener is logged and ignored; no query or observer registration happens.
        if (listener == null) {
            LogUtil.d(TAG, "listener is null!");
            return;
        }
        // The listener is told the current state at once. An observer is added only while not yet
        // agreed, so an already-agreed state never registers one. Once it is registered, later
        // changes in either direction are reported.
        boolean open = query(context, URI_QUERY_DISPLAY_AGREEMENT);
        listener.onChanged(open);
        if (!open) {
            registerObserver(context, listener, URI_QUERY_DISPLAY_AGREEMENT);
        }
    }

    /**
     * 设置同步语音播报开关监听器
     * @param listener 同步语音播报开关状态变化监听器
     */
    public final void setVoiceSwitchListener(Context context, final ISwitchListener listener) {
        if (listener == null) {
            LogUtil.d(TAG, "listener is null!");
            return;
        }
        boolean open = query(context, URI_QUERY_VOICE_SWITCH);
        listener.onChanged(open);
        // The voice switch is always observed, so changes both on and off reach the listener. Each
        // call replaces the previous observer.
        registerObserver(context, listener, URI_QUERY_VOICE_SWITCH);
    }

    // uri: "content://com.vivo.car.networking.screen/is_display_agreed" 投屏协议同意状态
    // uri：content://com.vivo.car.networking.screen/is_voice_broadcast 同步播报开关状态
    private boolean query(Context context, String uri) {
        // Every failure path (null cursor, no rows, exception) yields false, so callers treat an
        // unreadable switch as off.
        Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
        try {
            if (cursor == null) {
                LogUtil.d(TAG, "DisplayAgreedListener cursor is null");
                return false;
            }
            // Rewinds to before the first row so moveToNext lands on row 0 regardless of the
            // cursor's initial position.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Only the first row is read and the method returns inside the loop; for example
                // RESULT 1 gives true, while 0 or a negative value gives false.
                int result = cursor.getInt(cursor.getColumnIndex("RESULT"));
                return result > 0;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return false;
        } finally {
            // Runs on every exit, including the early returns inside the try, so the cursor is
            // always closed once obtained.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the cursor has no rows.
        return false;
    }

    // 注册一个内容观察者，当相关的数据发生改变时，会唤醒这个观察者，通知开发者数据变化了
    private void registerObserver(final Context context, final ISwitchListener listener, final String uri) {
        // The resolver, the looper and the captured context inside the observer all use the
        // application context rather than the one passed in.
        final Context appContext = context.getApplicationContext();
        // Removing and unregistering the old observer first keeps exactly one live observer per
        // URI, so repeated setter calls do not stack duplicate notifications.
        ContentObserver old = mObservers.remove(uri);
        if (old != null) {
            appContext.getContentResolver().unregisterContentObserver(old);
        }
        // The Handler on the main looper makes onChange, and thus listener.onChanged, run on the
        // main thread.
        ContentObserver observer = new ContentObserver(new Handler(appContext.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // Re-queries the provider instead of using selfChange, so the listener always gets
                // the stored value.
                boolean open = query(appContext, uri);
                listener.onChanged(open);
            }
        };
        mObservers.put(uri, observer);
        // notifyForDescendants is false, so only changes notified on this exact URI trigger the
        // observer.
        appContext.getContentResolver().registerContentObserver(Uri.parse(uri), false, observer);
    }

    public abstract void onSwitchToPhoneMicForVoice(boolean b);

    public void onTtsEv(boolean b) {
    }

    public void onTbtInfoUpdate(TbtInfoBean tbtInfoBean) {
    }

    public abstract void onLauncherChoose(int launcherType);

    public abstract void gotoHomeLauncher();

    public abstract void onServiceReady();

    public abstract void onServiceDestroy();

    public abstract int getRecognizeEngineStatus();

    /**
     * 通知语音栈打开与关闭的事件,true:语音打开，false：语音结束
     */
    public void onVoiceStateChanged(boolean isStart,int source) {
    }

    public void setVolumeLevel(int screen, float volume) {
    }

    public void onUcarReconnect(int mCurrentConnecType, String currentBssid, ScanResult scanResult) {
    }

    public void onCarPhoneStatus(int callStatus) {
    }

    public void onNavStatusChange(boolean navStatus) {
    }
}

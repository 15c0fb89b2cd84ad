/*
 * Serves the ICarManager binder interface for a remote car-networking process and relays each call
 * to the SDK's cast-screen manager or car-launcher manager, both taken once from the CarLinkSDK
 * singleton at construction. register has to come first: it installs the UI proxy and the event
 * callback, schedules onServiceReady on the main thread, and links to the callback's binder so
 * that when the remote side dies the service, proxies and manager state are cleared. Most calls
 * are handed to AidlThreadPool or SocketWorkerThread so the binder thread returns at once, while a
 * few queries answer synchronously on the binder thread. The string-keyed request method fans out
 * through executeAction, and any action it does not recognise goes to the cast-screen manager.
 * Microphone state is shared through mMicStart by startCarMic, stopMic and resetMic, and audio
 * channels live in mAudioReaderManager.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk;

import android.Manifest;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbAccessory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

import com.vivo.car.networking.CarEventCallback;
import com.vivo.car.networking.ICarManager;
import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.launcher.CarLauncherCallback;
import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.bean.IUiService;
import com.vivo.car.networking.sdk.bean.TbtInfoBean;
import com.vivo.car.networking.sdk.cast_screen_sdk.impl.ui.UiProxyImpl;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio.AudioReaderManager;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.socket.SocketWorkerThread;
import com.vivo.car.networking.sdk.util.AidlThreadPool;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance keeps its own AudioReaderManager and mic flag, so channels and mic state opened
 * through one stub can only be released through that same stub's closeAllAudioChannels and
 * resetMic.
 */
public class CarManagerStub extends ICarManager.Stub {

    private static final String TAG = "ICarStub";
    /**
     * Owning service. It supplies contexts, bindService, stopSelf, system services and the socket
     * callbacks, and it is cleared through clear() when the remote binder dies.
     */
    private CastScreenService mService;
    /**
     * Bound to the main looper, so posted work such as onServiceReady and stopSelf runs on the
     * main thread whichever binder thread received the call.
     */
    private Handler mMainHandler;//主线程的handler
    /**
     * Fetched once in the constructor, so a later change to the SDK singleton's manager is not
     * seen by this stub.
     */
    private AbsCastScreenManager mCastScreenManager;
    private AbsCarLauncherManager mAbsLauncherManager;
    private static final String DISPLAY_NAME = "vivo_car_screen";
    private AudioReaderManager mAudioReaderManager;
    /**
     * True from startCarMic until stopMic or resetMic clears it. It is also the monitor that keeps
     * startCarMic and resetMic from interleaving.
     */
    private AtomicBoolean mMicStart = new AtomicBoolean(false);

    /**
     * The SDK singleton's managers must already exist when the service builds this stub, because
     * almost every forwarding method below uses these references without a null check.
     */
    public CarManagerStub(CastScreenService service) {
        mService = service;
        mCastScreenManager = CarLinkSDK.getInstance().getCastScreenManager();
        mAbsLauncherManager = CarLinkSDK.getInstance().getAbsLauncherManager();
        mMainHandler = new Handler(Looper.getMainLooper());
        mAudioReaderManager = new AudioReaderManager();
    }

    @Override
    public void register(IUiService iUiService, CarEventCallback callback) throws RemoteException {
        LogUtil.d(TAG, "ICarStub register current process = " + Process.myPid());
        // Uses the application context as the UiProxyImpl context when there is one, and the
        // service itself otherwise.
        Context context = mService.getApplicationContext();
        if (context == null) {
            context = mService;
        }
        UiProxyImpl uiProxyImpl = new UiProxyImpl(context, iUiService);
        // Both the event-callback proxy and the UI proxy are set before onServiceReady is posted,
        // so they are already in place when the manager is notified.
        AbsCastScreenManager.getCarEventCallbackProxy().setCarEventCallback(callback);
        mCastScreenManager.setUiProxy(uiProxyImpl);
        // Posted rather than called directly, so onServiceReady runs later on the main thread
        // instead of on the binder thread handling register.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "******onServiceReady*******");
                mCastScreenManager.onServiceReady();
            }
        });
        // linkToDeath throws RemoteException if the callback's process has already died; the
        // exception then leaves register after both proxies were set. The recipient runs on a
        // binder thread when the remote process goes away.
        callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                LogUtil.d(TAG, "车联网服务意外终止");
                Intent intent = new Intent();
                intent.setPackage("com.vivo.car.networking");
                intent.setAction("com.vivo.car.networking.intent.action.diedservice");
                // Binds to the remote package's service by action with BIND_AUTO_CREATE, which
                // lets the system create it again, and unbinds as soon as it connects so no
                // binding is kept.
                mService.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        if (mService != null) {
                            mService.unbindService(this);
                        }
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
                // Teardown order is service state, then the static event-callback proxy, then the
                // UI proxy, and last the manager's destroy notification. The manager is therefore
                // told only after both proxies toward the dead remote are cleared.
                if (mService != null) {
                    mService.clear();
                }
                AbsCastScreenManager.getCarEventCallbackProxy().clear();
                mCastScreenManager.setUiProxy(null);
                mCastScreenManager.onServiceDestroy();
                LogUtil.d(TAG, "退出合作方应用");
            }
        }, 0);
    }

    @Override
    public void unregister() throws RemoteException {
        // stopSelf is posted to the main thread rather than run on the binder thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mService.stopSelf();
            }
        });
    }

    @Override
    public void startConnect() throws RemoteException {
        // Runs synchronously on the binder thread, unlike most calls further down.
        mCastScreenManager.startConnect();
    }

    @Override
    public void disConnect() throws RemoteException {
        mCastScreenManager.disConnect();
    }


    /**
     * Accepted and ignored, so a caller waiting on this MessageCallback gets no reply.
     */
    @Override
    public void requestJson(String action, String params, MessageCallback callback) throws RemoteException {
        //empty
    }

    @Override
    public void onEvent(String event, Bundle value) throws RemoteException {
        //empty
    }

    @Override
    public void request(String action, Bundle value, MessageCallback callback) throws RemoteException {
        // Work moves to the shared pool so the caller's binder thread is not blocked. Replies, if
        // any, arrive later through callback.onComplete, and a RemoteException thrown by that
        // callback is only logged.
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request " + action);
                try {
                    executeAction(action, value, callback);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, "request error " + e);
                }
            }
        });
    }

    /**
     * A null or empty action does nothing. Query actions build a one-key Bundle and answer only
     * when a callback is given. Notification actions use defaults for a null Bundle, except those
     * that return early. Bundle getters give 0 or null for absent keys, so a Bundle without the
     * expected key behaves like zero or null input.
     */
    private void executeAction(String action, Bundle value, MessageCallback callback) throws RemoteException {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "action_notify_start_app":
                mAbsLauncherManager.notifyStartNewApp();
                break;
            case "action_notify_playing_state":
                // The defaults apply only when the whole Bundle is null. A Bundle without
                // key_current_player gives a null player, not the empty string.
                int state = 0;
                String player = "";
                if (value != null) {
                    state = value.getInt("key_playing_state");
                    player = value.getString("key_current_player");
                }
                mAbsLauncherManager.notifyPlayingState(state, player);
                break;
            case "action_playing_state_changed":
                boolean playing = false;
                if (value != null) {
                    // Only the value 1 counts as playing; 0, 2 or a missing key all map to false.
                    playing = (value.getInt("key_playing_state", 0) == 1);
                }
                mCastScreenManager.onPlayingStateChanged(playing);
                break;
            case "action_nav_button_type":
                int type = 0;
                if (value != null) {
                    type = value.getInt("key_nav_button_type", 0);
                }
                mAbsLauncherManager.clickNavigationButton(type);
                break;
            case "action_query_current_nav_state":
                // Without a callback to receive the answer the launcher manager is not queried at
                // all; the same holds for the other query actions below.
                if (callback != null) {
                    String ret = mAbsLauncherManager.queryNavigationState();
                    Bundle result = new Bundle();
                    result.putString("key_query_nav_state", ret);
                    callback.onComplete(result);
                }
                break;
            case "action_query_whitelist_state":
                if (callback != null) {
                    boolean ret = mAbsLauncherManager.queryIsInWhiteList();
                    Bundle result = new Bundle();
                    result.putBoolean("KEY_white_list_INFO", ret);
                    callback.onComplete(result);
                }
                break;
            case "action_get_vehicle_drive_condition":
                if (callback != null) {
                    int ret = mAbsLauncherManager.getVehicleState();
                    Bundle result = new Bundle();
                    result.putInt("key_vehicle_state", ret);
                    callback.onComplete(result);
                }
                break;
            case "com.vivo.car.action.register.launcher.callback":
                if (value != null) {
                    // asInterface yields null for a missing binder. In that case setCallback is
                    // not called and whatever callback the static proxy already holds stays in
                    // place.
                    final CarLauncherCallback launcherCallback = CarLauncherCallback.Stub.asInterface(value.getBinder("key_launcher_binder"));
                    if (launcherCallback != null) {
                        LogUtil.d(TAG, "launcherCallback != null");
                        AbsCarLauncherManager.getLauncherCallbackProxy().setCallback(launcherCallback);
                    } else {
                        LogUtil.d(TAG, "launcherCallback = null");
                    }
                }
                break;
            case "action_click_home_button":
                mAbsLauncherManager.clickHomeButton();
                break;
            case "com.vivo.car.action.start.car.launcher":
                mAbsLauncherManager.startCarLauncher();
                break;
            case "com.vivo.car.action.navigation.ontouchevent":
                if (value != null) {
                    // A null Bundle skips the touch entirely, while a Bundle without the key
                    // passes a null MotionEvent to the launcher manager.
                    MotionEvent motionEvent = value.getParcelable("key_navigation_ontouch_event");
                    mAbsLauncherManager.onNavigationTouched(motionEvent);
                }
                break;
            case "com.vivo.car.action.navigation.start":
                if (value != null) {
                    // Missing integer keys become 0, so a Bundle carrying only a surface starts
                    // navigation with hash code, width, height and density all 0. The stop action
                    // reads the same key_navigation_surface_hashcode key.
                    Surface surface = value.getParcelable("key_navigation_surface");
                    int hashCode = value.getInt("key_navigation_surface_hashcode");
                    int width = value.getInt("key_navigation_screen_width");
                    int height = value.getInt("key_navigation_screen_height");
                    int densityDpi = value.getInt("key_navigation_screen_densitydpi");
                    mAbsLauncherManager.startNavigation(surface, hashCode, width, height, densityDpi);
                }
                break;
            case "com.vivo.car.action.navigation.stop":
                if (value != null) {
                    var hashCode = value.getInt("key_navigation_surface_hashcode");
                    mAbsLauncherManager.stopNavigation(hashCode);
                }
                break;
            case "com.vivo.car.action.navigation.onreceive":
                if (value != null) {
                    var funcKey = value.getString("key_navigation_onreceive_func_key");
                    var paramsKey = value.getString("key_navigation_onreceive_params_key");
                    mAbsLauncherManager.onReceive(funcKey, paramsKey);
                }
                break;
            case "com.vivo.car.action.navigation.address.info":
                if (callback != null) {
                    String ret = mAbsLauncherManager.getNavigationAddressInfo();
                    Bundle result = new Bundle();
                    result.putString("key_navigation_address_info", ret);
                    callback.onComplete(result);
                }
                break;
            case "com.vivo.car.action.phone_status":
                // Unlike most cases, a null Bundle here ends the call without reaching the
                // manager.
                if (value == null) {
                    return;
                }
                int status = value.getInt("key_phone_status", 0);
                mCastScreenManager.onCarPhoneStatus(status);
                break;
            case "com.vivo.car.action.start.carlife.app":
                // pageid falls back to 0 both for a null Bundle and for a missing key.
                int pageId = 0;
                if (value != null) {
                    pageId = value.getInt("pageid", 0);
                }
                mAbsLauncherManager.notifyStartCarlifeApp(pageId);
                break;
            case "com.vivo.car.action.get.addr":
                if (value == null) {
                    return;
                }
                // Only the first requested type is used: for {1, 2} only 1 is forwarded, and a
                // null or empty array sends nothing.
                int[] addrTypes = value.getIntArray("key_addr_type");
                if (addrTypes == null || addrTypes.length == 0) {
                    return;
                }
                mAbsLauncherManager.requestNavAddress(addrTypes[0]);
                break;
            case "com.vivo.car.action.request.permission":
                if (value == null) {
                    return;
                }
                String permission = value.getString("key_permission");
                // A record-audio request first triggers the manager's own permission request.
                // Every permission request, record-audio or not, then also goes through the
                // generic forwarding call.
                if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, permission)) {
                    mCastScreenManager.requestRecordPermission();
                }
                // the request is passed on to the manager as well
                mCastScreenManager.request(action, value, callback);
                break;
            case "com.vivo.car.action.music.info":
                if (callback != null) {
                    String info = mAbsLauncherManager.getMusicInfo();
                    Bundle result = new Bundle();
                    result.putString("key_music_info", info);
                    callback.onComplete(result);
                }
                break;
            case "com.vivo.car.action.music.control":
                if (value == null) {
                    return;
                }
                // getInt without a default yields 0 for an absent key, and that 0 is forwarded as
                // the control value.
                int c = value.getInt("key_music_control");
                mAbsLauncherManager.control(c);
                break;
            case "com.vivo.car.audio.monitor":
                if (value == null) {
                    return;
                }
                // Absent keys become -1 and are passed on unchanged. Bundle keys map to arguments
                // by position: clear_threshold to volume, trigger_frame to silentTime,
                // recover_frame to silentDelayTime.
                int volume = value.getInt("clear_threshold", -1);
                int silentTime = value.getInt("trigger_frame", -1);
                int silentDelayTime = value.getInt("recover_frame", -1);
                mAudioReaderManager.setMonitorArgs(volume, silentTime, silentDelayTime);
                break;
            case "com.vivo.car.action.click.voice.engine":
                mAbsLauncherManager.onClickCarVoiceEngine();
                break;
            case "com.vivo.car.action.close.voice.engine":
                // A null Bundle and a missing key both pass a null reason.
                String reason = null;
                if (value != null) {
                    reason = value.getString("key_reason");
                }
                mAbsLauncherManager.onCloseCarVoiceEngine(reason);
                break;
            case "com.vivo.car.action.voice.multi.rounds.start":
                LogUtil.d(TAG, "onVoiceMultiRoundsStart");
                mCastScreenManager.onVoiceMultiRoundsStart();
                break;
            case "com.vivo.car.action.voice.multi.rounds.end":
                LogUtil.d(TAG, "onVoiceMultiRoundsEnd");
                mCastScreenManager.onVoiceMultiRoundsEnd();
                break;
            default:
                // Unknown actions are forwarded with the original Bundle and callback, so the
                // cast-screen manager decides whether and how to answer.
                mCastScreenManager.request(action, value, callback);
                break;
        }
    }

    /**
     * Ignored; microphone capture is started through startCarMic.
     */
    @Override
    public void startMic(int audioSource, int sampleRateInHz, int channelConfig) throws RemoteException {
        //empty
    }

    @Override
    public void startCarMic(int audioSource, int sampleRateInHz, int channelConfig,
                            int audioFormat, Bundle params, MessageCallback callback) throws RemoteException {
        // Holding mMicStart while setting the flag and starting the mic keeps resetMic from
        // running between the two steps. resetMic therefore sees either a mic not yet marked
        // started or one that has been started.
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mMicStart) {
                    mMicStart.set(true);
                    mCastScreenManager.startCarMic(audioSource, sampleRateInHz, channelConfig, audioFormat);
                }
            }
        });
    }

    @Override
    public void stopMic() throws RemoteException {
        // Clears the flag and stops the mic without taking the mMicStart lock that startCarMic and
        // resetMic use.
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mMicStart.set(false);
                mCastScreenManager.stopCarMic();
            }
        }, 10);
    }

    @Override
    public boolean isNavOn(Bundle bundle) throws RemoteException {
        // Answered synchronously on the binder thread from the launcher manager's current state.
        return mAbsLauncherManager.isNavOn();
    }



    @Override
    public void onLauncherChoose(int i) throws RemoteException {
        // Forwarded synchronously on the binder thread, like isNavOn and getRecognizeEngineStatus.
        mCastScreenManager.onLauncherChoose(i);
    }

    @Override
    public void startWifiConnect(int type) throws RemoteException {
        LogUtil.d(TAG, "startWifiConnect type" + type);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.startWifiConnect(type);
            }
        });
    }



    @Override
    public int getRecognizeEngineStatus() throws RemoteException {
        // The manager's status value is returned directly to the remote caller on its binder
        // thread.
        return mCastScreenManager.getRecognizeEngineStatus();
    }

    @Override
    public void notifyCruiseModeChange(boolean isCruiseMode) throws RemoteException {
        LogUtil.d(TAG, "notifyCruiseModeChange:" + isCruiseMode);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.notifyCruiseModeChange(isCruiseMode);
            }
        });
    }

    @Override
    public void onProgressUpdate(int duration, int curTime) throws RemoteException {
        LogUtil.d(TAG, "onProgressUpdate:duration=" + duration + ",curTime=" + curTime);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onProgressUpdate(duration, curTime);
            }
        });
    }

    @Override
    public void onMusicInfoUpdate(String musicInfo) throws RemoteException {
        LogUtil.d(TAG, "onMusicInfoUpdate:" + musicInfo);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This entry point carries no cover image, so the shared manager method receives a
                // null bitmap.
                mCastScreenManager.onMusicInfoUpdate(musicInfo, null);
            }
        });
    }

    @Override
    public Bundle onMusicInfoUpdate2(String musicInfo, Bitmap bitmap, Bundle bundle) throws RemoteException {
        LogUtil.d(TAG, "onMusicInfoUpdate2:" + musicInfo + ",cover:" + bitmap);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onMusicInfoUpdate(musicInfo, bitmap);
            }
        });
        // The empty Bundle is returned at once, before the queued update has run, so it never
        // carries a result of the update.
        return new Bundle();
    }

    @Override
    public void onTbtInfoUpdate(TbtInfoBean tbtInfoBean) throws RemoteException {
        LogUtil.d(TAG, "onCarLifeTBTUpdate");
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onTbtInfoUpdate(tbtInfoBean);
            }
        });
    }

    @Override
    public void onHudStateChange(boolean isOpen) throws RemoteException {
        LogUtil.d(TAG, "onHudStateChange:" + isOpen);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onHudStateChange(isOpen);
            }
        });
    }

    @Override
    public void onNaviStateChange(boolean isNavi) throws RemoteException {
        LogUtil.d(TAG, "onNaviStateChange:" + isNavi);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onNaviStateChange(isNavi);
            }
        });
    }

    @Override
    public void onUcarUpdateMusicInfo(String musicInfo) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onUcarUpdateMusicInfo(musicInfo);
            }
        });
    }

    @Override
    public void onUcarUsbConnect(String carDeviceInfo) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onUcarUsbConnect(carDeviceInfo);
            }
        });
    }

    @Override
    public void onUcarStopMirror() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The only forwarding method here that checks the manager for null before calling
                // it.
                if (mCastScreenManager != null) {
                    mCastScreenManager.onUcarStopMirror();
                }
            }
        });
    }

    @Override
    public void onTtsEv(boolean b, Bundle bundle) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onTtsEv(b);
            }
        });
    }

    @Override
    public void setVolumeLevel(int screen, float volume, Bundle bundle) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.setVolumeLevel(screen, volume);
            }
        });
    }

    @Override
    public void onUcarWifiConnect(ScanResult scanResult, String connectInfo, int connectType) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onUcarWifiConnect(scanResult, connectInfo, connectType);
            }
        });
    }

    @Override
    public void onUcarWifiConnect2(ScanResult scanResult, String connectInfo, int connectType, boolean isSaveWifiEnable) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onUcarWifiConnect2(scanResult, connectInfo, connectType, isSaveWifiEnable);
            }
        });
    }

    @Override
    public void onUcarCancelConnect() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onUcarCancelConnect();
            }
        });
    }

    @Override
    public void onUcarReconnect(int i, String connectInfo, ScanResult scanResult) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onUcarReconnect(i, connectInfo, scanResult);
            }
        });
    }

    @Override
    public void ashmemSend(String sharedMemoryName, SharedMemory sharedMemory, int requestCode, String action, String params) throws RemoteException {
        //empty
    }

    @Override
    public void onConnected(int connectType, Bundle bundle) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.onConnected(connectType, bundle);
            }
        }, 10);
    }

    @Override
    public void onNluResult(String nluActionContent, MessageCallback callback) throws RemoteException {
        //empty
    }

    @Override
    public void onTTS(String ttsAction) throws RemoteException {
        //empty
    }

    @Override
    public void startWifiConnect2(int type, String connectInfo) throws RemoteException {
        // Unlike startWifiConnect, the connect info string is logged and forwarded together with
        // the type.
        LogUtil.d(TAG, "startWifiConnect2 type" + type + " info =" + connectInfo);
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.startWifiConnect2(type, connectInfo);
            }
        });
    }

    @Override
    public void onNluError(int errorCode, String desc) throws RemoteException {
        //empty
    }

    @Override
    public void onCarlifeGetFocus() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAbsLauncherManager.onCarlifeGetFocus();
            }
        });
    }

    @Override
    public void onDisplayCreated(int[] params) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // params[0] is taken as a display id and resolved through DisplayManager on the
                // worker thread. An empty array is ignored, and so is an id with no current
                // display, since getDisplay returns null for unknown ids.
                if (params.length > 0) {
                    LogUtil.d(TAG, "onDisplayCreated :" + params[0]);
                    DisplayManager displayManager = mService.getSystemService(DisplayManager.class);
                    Display display = displayManager.getDisplay(params[0]);
                    if (display != null) {
                        LogUtil.d(TAG, "onDisplayCreated id :" + display.getDisplayId() + ",name :" + display.getName());
                        // The display is stored on the manager first, so it is already set when
                        // onDisplayCreated runs.
                        mCastScreenManager.setVivoDisplay(display);
                        mCastScreenManager.onDisplayCreated(display);
                    }
                }
            }
        });
    }

    @Override
    public void onBigNavigationTouch(MotionEvent motionEvent) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAbsLauncherManager.onBigNavigationTouch(motionEvent);
            }
        }, 10);
    }

    @Override
    public void onBigNavigationEnter() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "onBigNavigationEnter");
                mAbsLauncherManager.onBigNavigationEnter();
            }
        });
    }

    @Override
    public void onBigNavigationExit() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "onBigNavigationExit");
                mAbsLauncherManager.onBigNavigationExit();
            }
        });
    }

    @Override
    public void updateCommuterAddress(int type, String homeAdds, String companyAdds) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAbsLauncherManager.updateCommuterAddress(homeAdds, companyAdds);
            }
        });
    }

    @Override
    public void onAoaAttach(UsbAccessory usbAccessory) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "thrid app onAoaAttach");
                mCastScreenManager.onAoaAttach(usbAccessory);
            }
        });
    }

    @Override
    public void onAoaDetach() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "thrid app onAoaDetach");
                mCastScreenManager.onAoaDetach();
            }
        });
    }

    @Override
    public void onNotificationToRegainFocus() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAbsLauncherManager.onNotificationToRegainFocus();
            }
        });
    }

    @Override
    public void onShmemSendEnd(String shmemName) throws RemoteException {
        //empty
    }

    @Override
    public void startWifiSearch() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.startWifiSearch();
            }
        });
    }

    @Override
    public void stopWifiSearch() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.stopWifiSearch();
            }
        });
    }

    @Override
    public void onPhoneVoiceEngineFinish() throws RemoteException {
        //empty
    }

    @Override
    public void gotoHomeLauncher() throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCastScreenManager.gotoHomeLauncher();
            }
        });
    }

    @Override
    public void onParallelResult(String s) throws RemoteException {
        //empty
    }

    @Override
    public Bundle query(String action, Bundle params) throws RemoteException {
        LogUtil.d(TAG, "query " + action);
        // Answered synchronously. The permission action defaults to true, and only a RECORD_AUDIO
        // request consults the manager, so a missing Bundle or any other permission reports true.
        // Every other action returns null.
        switch (action) {
            case "com.vivo.car.action.permission": {
                boolean result = true;
                if (params != null) {
                    String permission = params.getString("key_permission");
                    if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, permission)) {
                        result = mCastScreenManager.hasRecordPermission();
                    }
                }
                Bundle res = new Bundle();
                res.putBoolean("key_result", result);
                return res;
            }
        }
        return null;
    }

    @Override
    public void onServerSocketCreated(int port, String sharedMemoryName, String key, int requestCode, Bundle params, MessageCallback callback) throws RemoteException {
        // Socket notifications run on SocketWorkerThread instead of AidlThreadPool, and the
        // service handles them; the Bundle and callback are not forwarded.
        SocketWorkerThread.getInstance().runThread(new Runnable() {
            @Override
            public void run() {
                mService.onServerSocketCreated(port, sharedMemoryName, key, requestCode);
            }
        });
    }

    @Override
    public void onServerSocketSendEnd(int port, Bundle params, MessageCallback callback) throws RemoteException {
        SocketWorkerThread.getInstance().runThread(new Runnable() {
            @Override
            public void run() {
                mService.onServerSocketSendEnd(port);
            }
        });
    }

    @Override
    public void onVoiceStateChanged(boolean isWakeUpIng, Bundle params, MessageCallback callback) throws RemoteException {
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // byWho falls back to 0 both for a null Bundle and for a missing key.
                int byWho = 0;
                if (params != null) {
                    byWho = params.getInt("key_by_who", 0);
                }
                mCastScreenManager.onVoiceStateChanged(isWakeUpIng, byWho);
            }
        });
    }

    @Override
    public void createAudioChannel(ParcelFileDescriptor parcelFileDescriptor, String source, int audioManagerStream, Bundle params) {
        // Runs on the binder thread. channelId stays null without a Bundle or key, and the reader
        // manager receives the descriptor together with source, stream and channel id.
        String channelId = null;
        if (params != null) {
            channelId = params.getString("key_channel_id");
        }
        mAudioReaderManager.startReader(parcelFileDescriptor, source, audioManagerStream, channelId);
    }

    @Override
    public void closeAudioChannel(ParcelFileDescriptor parcelFileDescriptor, String source, int audioManagerStream, Bundle params) {
        String channelId = null;
        if (params != null) {
            channelId = params.getString("key_channel_id");
        }
        // The reader for this source, stream and channel id is stopped before the descriptor from
        // this call is closed. A close failure is only logged.
        mAudioReaderManager.stopReader(source, audioManagerStream, channelId);
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "closeAudioChannel close error " + e);
            }
        }
    }

    /**
     * Stops the readers held by this stub's AudioReaderManager as one call, without naming a
     * source, stream or channel.
     */
    public void closeAllAudioChannels() {
        mAudioReaderManager.stopAllReaders();
    }

    /**
     * getAndSet stops the mic at most once per start. After startCarMic the first resetMic reads
     * true, clears the flag and stops the mic; a second resetMic reads false and does nothing. The
     * lock keeps it from interleaving with startCarMic.
     */
    public void resetMic() {
        synchronized (mMicStart) {
            if (mMicStart.getAndSet(false)) {
                mCastScreenManager.stopCarMic();
            }
        }
    }
}

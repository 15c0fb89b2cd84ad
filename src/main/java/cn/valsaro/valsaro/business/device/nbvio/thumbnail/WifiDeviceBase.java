/*
 * Base presenter that links the phone's Wi-Fi state to the shared CameraController and runs a
 * retry loop against it. The constructor registers as the controller's listener and subscribes to
 * NetworkStateEvent on RxBus. A Wi-Fi connect whose SSID passes isMiCam sets the controller
 * address and starts polling; any other network, or a lost connection, clears wifiConnected and
 * disconnects. startPolling calls stopRecording on each tick for five ticks, then gives up and
 * dispatches -1 to the view. Controller events 23 and 129 stop or restart that loop, and the
 * lifecycle callbacks drop, restore or restart the listener, the subscriptions and polling.
 */
package cn.valsaro.valsaro.business.device.nbvio.thumbnail;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.connectivity.CameraController;
import cn.valsaro.libraries.connectivity.EventListener;
import cn.valsaro.libraries.connectivity.entities.CameraState;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.wifi.AppLifecycleManager;
import cn.valsaro.valsaro.business.device.control.StateController;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.k;

public abstract class WifiDeviceBase extends BluetoothPresenter implements EventListener {

    /**
     * Log tag passed to LogUtils.error when the network observer reports an error.
     */
    private static final String TAG3 = "e";
    protected String ssid;
    /**
     * Starts from CameraState.isRecording() at the end of the constructor, and is written back
     * with setRecording after each handled network-state intent.
     */
    protected boolean wifiConnected;
    /**
     * Set to true by onStart and exposed to subclasses.
     */
    protected boolean resumed;
    /**
     * Shared controller that receives addresses, disconnects and stopRecording calls from this
     * class.
     */
    protected CameraController wifiHelper = CameraController.getInstance();
    /**
     * Kept so onStop can cancel the RxBus network-state subscription.
     */
    private Subscription networkSubscription;
    private AppLifecycleManager settingsStore;
    /**
     * Holds the current poll run; startPolling cancels any earlier run first, so at most one run
     * is active.
     */
    private Subscription timerSubscription;
    /**
     * Counts poll ticks since the last startPolling or key-23 event.
     */
    private int retryCount;

    public WifiDeviceBase(StateController view) {
        super(view);

        // Registers this instance so onEvent receives wifiHelper's events. onStop clears it and
        // onPause2 sets it again.
        wifiHelper.setListener(this);

        // onStart reads the saved SSID from this store.
        settingsStore = AppLifecycleManager.getInstance(BaseApplication.getInstance());

        networkSubscription = RxBus.getInstance()
                .toObservable(AppLifecycleManager.NetworkStateEvent.class)
                .b(new k<AppLifecycleManager.NetworkStateEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the presenter state is left as it was.
                        LogUtils.error(TAG3, "Network observable throwable. e:" + e.getMessage());
                    }

                    @Override
                    public void onNext(AppLifecycleManager.NetworkStateEvent networkStateEvent) {
                        handleNetworkState(networkStateEvent);
                    }

                    private void handleNetworkState(AppLifecycleManager.NetworkStateEvent networkStateEvent) {
                        Intent intent = networkStateEvent.getIntent();

                        // Events without an Intent are ignored and leave CameraState untouched.
                        if(intent == null){
                            return;
                        }

                        // Other actions are ignored, so setRecording below runs only for
                        // network-state changes.
                        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
                            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                                // Returning here skips the CameraState update for this event.
                                if(wifiInfo == null){
                                    return;
                                }

                                // Android's getSSID can wrap the name in double quotes, so they
                                // are stripped before isMiCam and setAddress see it.
                                String ssid = wifiInfo.getSSID().replace("\"", "");
                                if (wifiHelper.isMiCam(ssid)) {
                                    wifiHelper.setAddress(ssid);
                                    startPolling();
                                } else {
                                    // Joined some other network: mark disconnected and drop the
                                    // camera link.
                                    wifiConnected = false;
                                    wifiHelper.disconnect();
                                }
                            }else {
                                // The view's onStart is called only on a change from connected to
                                // disconnected, not on repeated disconnect events.
                                if (wifiConnected && view != null) {
                                    ((StateController) view).onStart();
                                }
                                wifiConnected = false;
                                wifiHelper.disconnect();
                            }

                            // Mirrors wifiConnected into the shared CameraState.
                            CameraState.getInstance().setRecording(wifiConnected);
                        }
                    }
                });

        // Runs after the subscription is set up, so the initial flag comes from shared state
        // rather than defaulting to false.
        wifiConnected = CameraState.getInstance().isRecording();
    }

    /**
     * Cancels any running poll, calls stopRecording once right away, resets the counter and
     * dispatches 0 to the view before the new run starts.
     */
    private void startPolling() {
        if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }

        wifiHelper.stopRecording();
        retryCount = 0;
        if (view != null) {
            ((StateController) view).dispatchEvent(0, new Object[0]);
        }

        timerSubscription = Observable
                .a(1000L, 1000L, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        //noinspection ConstantConditions
                        retryCount++;
                        // Trace: ticks 1 to 5 each call stopRecording; on tick 6 the run is
                        // cancelled, the field is cleared and -1 goes to the view. Key 23 or
                        // onStop ends the run earlier.
                        if (retryCount <= 5) {
                            wifiHelper.stopRecording();
                        } else {
                            if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
                                timerSubscription.unsubscribe();
                            }

                            timerSubscription.unsubscribe();
                            timerSubscription = null;
                            if (view != null) {
                                ((StateController) view).dispatchEvent(-1, new Object[0]);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // A failure in the tick stream is reported to the view as -100.
                    @Override
                    public void call(Throwable throwable) {
                        //noinspection ConstantConditions
                        if (view != null) {
                            ((StateController) view).dispatchEvent(-100, new Object[0]);
                        }
                    }
                });
    }

    @Override
    public void onEvent(int key, Object obj, String... args) {
        // Only keys 23 and 129 are handled; any other key is ignored.
        switch(key){
            case 23:{

                if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
                    timerSubscription.unsubscribe();
                    timerSubscription = null;
                }
                // The counter is reset so a later run starts from zero; the view's onStop is
                // called only when getState() is above 0.
                retryCount = 0;
                //noinspection ConstantConditions
                if (wifiHelper.getState() > 0) {
                    ((StateController) view).onStop();
                }
                break;
            }
            // Starts a fresh poll run, cancelling any current one.
            case 129:{
                startPolling();
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(networkSubscription != null && !networkSubscription.isUnsubscribed()){
            networkSubscription.unsubscribe();
            networkSubscription = null;
        }

        if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }

        // With no listener set, onEvent gets nothing after onStop; onPause2 sets it again.
        wifiHelper.setListener(null);
    }

    @Override
    public void onPause2(){
        super.onPause2();

        wifiHelper.setListener(this);
    }

    @Override
    public void onResume2(){
        super.onResume2();

        // Polling restarts on resume only when getState() is 0 or below.
        if (wifiHelper.getState() <= 0) {
            startPolling();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        resumed = true;

        // A saved SSID takes precedence; the value from setSsid is used only when nothing is
        // saved.
        String ssid = settingsStore.getSavedSsid();
        if (ssid == null) {
            ssid = this.ssid;
        }
        // Only an SSID accepted by isMiCam becomes the controller address.
        if (CameraController.getInstance().isMiCam(ssid)) {
            wifiHelper.setAddress(ssid);
        }
    }

    /**
     * Fallback SSID for onStart; it must be set before onStart to take effect.
     */
    public void setSsid(String ssid){
        this.ssid = ssid;
    }
}

/*
 * Base for presenters that react to scooter packets: it subscribes to Response2 objects posted on
 * the RxBus, receives them on the Android main thread and passes each one to the subclass's
 * onPacket only while ScooterManager holds an active device. The single eventSubscription field is
 * shared by the subscribe and unsubscribe methods, the connection-state handler and onStop, which
 * together switch packet delivery on and off.
 */
package cn.valsaro.valsaro.business.device.presenter;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.common.base.BluetoothBase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BluetoothPresenter extends BluetoothBase {
    protected BaseDeviceListener view;

    private Subscription eventSubscription;

    /**
     * Runs on the main thread, and only while the current device exists and is active.
     */
    protected abstract void onPacket(Response2 response2);

    public BluetoothPresenter(BaseDeviceListener controlView) {
        if (controlView == null) {
            throw new IllegalArgumentException("Invalid argument. view can not be null!");
        }
        view = controlView;
        // Runs before any subclass constructor body or field initializer, so an override of
        // subscribeEvents must not rely on subclass fields.
        subscribeEvents();
    }


    protected void subscribeEvents() {
        subscribeBluetoothEvents();
    }

    @Override
    protected void onBluetoothEvent(BluetoothEvent connectInfo) {
        // The view receives every event before the state decides whether packet delivery stops
        // (state 0) or restarts (state 5); states 1 to 4 and any other value leave it as it is.
        view.bindDevice(connectInfo);
        switch (connectInfo.getState()) {
            case 0:
                unsubscribeBluetoothEvents();
                break;
            case 5:
                subscribeBluetoothEvents();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                break;
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }

    @Override
    public void onStop() {
        // After this, packets reach onPacket again only once subscribeBluetoothEvents is called,
        // for instance by an event in state 5.
        unsubscribeBluetoothEvents();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    /**
     * Does nothing while a live subscription is already held.
     */
    public void subscribeBluetoothEvents() {
        // A subscription ended by an error reports itself unsubscribed, so the next call builds a
        // fresh one.
        if (eventSubscription == null || eventSubscription.isUnsubscribed()) {
            eventSubscription = RxBus.getInstance().toObservable(Response2.class)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response2>() {
                        @Override
                        public void call(Response2 response2) {
                            final NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
                            if (device != null && device.isActive()) {
                                BluetoothPresenter.this.onPacket(response2);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.error("SettingsPresenter", "Happened throwable:" + throwable.toString());
                        }
                    });
        }
    }

    public void unsubscribeBluetoothEvents() {
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        // Cleared even when already unsubscribed, so the next subscribe call always creates a new
        // subscription.
        eventSubscription = null;
    }
}

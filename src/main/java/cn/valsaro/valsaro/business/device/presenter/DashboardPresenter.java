/*
 * Drives a live status screen for the connected vehicle. create picks a subclass by device type
 * and falls back to BlackBoxHandler for any type without a case. startPolling listens for
 * Response2 events on the bus and delivers them to the subclass's onProtocolEvent on the main
 * thread. It also starts a timer that sends a status query every 400 ms, or every 800 ms for type
 * 7, and stopPolling cancels both. Bluetooth state 5 refreshes the speed limits and starts
 * polling, and state 0 stops it.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.DeviceSettingsListener;
import cn.valsaro.valsaro.business.device.setting.advanced.AdvancedStatusSetting;
import cn.valsaro.valsaro.business.device.presenter.control2.StatusController;
import cn.valsaro.valsaro.business.device.control3.DeviceStatusController;
import cn.valsaro.valsaro.business.device.kart.KartStatusHandler;
import cn.valsaro.valsaro.business.device.model.DetailHandler;
import cn.valsaro.valsaro.business.device.modules.SensorModule;
import cn.valsaro.valsaro.business.device.presenter.other.BlackBoxHandler;
import cn.valsaro.valsaro.business.device.presenter.scooter.StatusSetting;
import cn.valsaro.valsaro.business.device.status.StatusReader;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BluetoothBase;
import cn.valsaro.valsaro.common.base.Marker2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class DashboardPresenter extends BluetoothBase {
    protected DeviceSettingsListener view;
    /**
     * The polling timer; non-null while it runs, and checked on each tick to drop ticks after
     * stopPolling.
     */
    private Subscription refreshSubscription;
    /**
     * The bus subscription that delivers protocol replies; it is created at most once until
     * stopPolling clears it.
     */
    private Subscription dashboardSubscription;
    @Inject
    Context context;
    @Inject
    protected SettingsStore appSettings;
    /**
     * Milliseconds between polls. It switches to 800 for type 7 devices and is never set back, so
     * the value stays in effect for later startPolling calls.
     */
    private int refreshInterval = 400;

    private void init() {
        updateDistance();
    }

    /**
     * Returns null only when no device is connected.
     */
    public static DashboardPresenter create(Marker2 view) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();

        if (device != null) {
            int type = device.getDeviceType();
            switch (type) {
                case 2:
                    return new StatusSetting(view);
                case 4:
                    return new AdvancedStatusSetting(view);
                case 3:
                    return new StatusController(view);
                case 5:
                    return new SensorModule(view);
                case 6:
                    return new DeviceStatusController(view);
                case 52:
                    return new StatusReader(view);
                case 32:
                    return new cn.valsaro.valsaro.business.device.presenter.extended.StatusController(view);
                case 7:
                    return new KartStatusHandler(view);
                case 42:
                    return new DetailHandler(view);
            }
            return new BlackBoxHandler(view);
        }
        return null;
    }

    protected abstract void onProtocolEvent(Response2 response);

    public DashboardPresenter(Marker2 view) {
        // The view must implement DeviceSettingsListener; any other Marker2 makes the constructor
        // throw IllegalArgumentException.
        if (view instanceof DeviceSettingsListener)
            this.view = (DeviceSettingsListener) view;
        if (this.view == null)
            throw new IllegalArgumentException("The parameter of view is can not be null!");
        init();
    }

    @Override
    protected void onBluetoothEvent(BluetoothEvent event) {
        // The view sees every Bluetooth event before the polling state changes.
        view.handleEvent(event);
        switch (event.getState()) {
            case 5:
                updateDistance();
                startPolling();
                break;
            case 0:
                stopPolling();
                break;
        }
    }

    @Override
    public void inject(ActivityComponent2 activiryComponent) {
        activiryComponent.injectActivateActivity(this);
    }

    public void onStateChanged(boolean checked) {
    }

    /**
     * Forwards to sendPower and is ignored when no protocol is present.
     */
    public void setPrimaryFlag(boolean checked) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null)
            protocol.sendPower(checked);
    }

    @Override
    public void onStop() {
        stopPolling();
        super.onStop();
    }

    public void setSecondaryFlag(boolean checked) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null)
            protocol.sendSwitch(checked);
    }

    public abstract boolean canStart();

    public abstract void refreshData();

    /**
     * Does nothing unless a device is present and active. Each subscription is created only when
     * its field is null, so repeated calls never start a second listener or timer.
     */
    public void startPolling() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null)
            return;
        if (!device.isActive())
            return;
        if (dashboardSubscription == null) {
            dashboardSubscription = RxBus.getInstance().toObservable(Response2.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response2>() {
                        @Override
                        public void call(Response2 response) {
                            onProtocolEvent(response);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.error("DeviceDashboardPresenter", "Happened throwable:" + throwable.toString());
                        }
                    });
        }

        if (device.getDeviceType() == 7) {
            refreshInterval = 800;
        }

        // The interval is read here, so a change to refreshInterval affects only the next timer
        // started after stopPolling.
        if (refreshSubscription == null)
            refreshSubscription = Observable.interval(0, refreshInterval, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Ticks run on a new thread, so a tick already queued when stopPolling
                            // ran sees the cleared field and sends nothing.
                            if (refreshSubscription == null || refreshSubscription.isUnsubscribed())
                                return;
                            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
                            NbBluetoothDevice current = ScooterManager.getInstance().getDevice();
                            if (protocol != null && current != null) {
                                // Type 7 devices are polled with a different query index and
                                // length from every other type.
                                if (current.getDeviceType() == 7)
                                    protocol.sendByteValue((byte) 0x10, 6);
                                else
                                    protocol.sendByteValue((byte) 0xB0, 32);
                            }
                        }
                    });
    }

    @Override
    public void onPause2() {
        super.onPause2();
        startPolling();
    }

    /**
     * Returns true when no protocol is present; otherwise it returns the protocol's isSecure().
     */
    public boolean isEnabled() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null)
            return protocol.isSecure();
        return true;
    }

    @Override
    public void onResume2() {
        super.onResume2();
        stopPolling();
    }

    public void stopPolling() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
        if (dashboardSubscription != null) {
            dashboardSubscription.unsubscribe();
            dashboardSubscription = null;
        }
    }

    /**
     * With no protocol the defaults 20 and 18 are used. In unit 1 both are multiplied by 0.621, so
     * 20 shows as 12.42.
     */
    public void updateDistance() {
        float speedLimit = 20;
        float cruiseSpeedLimit = 18;
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            speedLimit = protocol.getSensitivity();
            cruiseSpeedLimit = protocol.getLimit();
        }

        // unit 1: convert kilometres to miles
        if (appSettings.getUnit() == 1) {
            view.setSpeedLimit(0.621f * speedLimit);
            view.setCruiseSpeedLimit(0.621f * cruiseSpeedLimit);
        } else {
            view.setSpeedLimit(speedLimit);
            view.setCruiseSpeedLimit(cruiseSpeedLimit);
        }
    }
}

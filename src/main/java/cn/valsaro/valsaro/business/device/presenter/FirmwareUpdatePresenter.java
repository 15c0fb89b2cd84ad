/*
 * Drives a firmware check and transfer for the connected device through the integer state field: 0
 * lets startUpdate or startTransfer begin, startUpdate moves to 1 and waits for a valid version
 * response, and startTransfer moves to 2, where packets go to the FirmwareUpdateTask. Version
 * results arrive as FirmwareVersion objects on the RxBus, subscribed between onStart and onStop,
 * and their handler updates the view and returns state to 0. The task's own progress comes back
 * through operationCallback and is passed to view3.notifyEvent.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.protocol.SProtocol;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.telemetry.KartStatus;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.FwUpdateActivity;
import cn.valsaro.valsaro.business.device.control.DeviceContextListener;
import cn.valsaro.valsaro.business.device.firmware.DeviceStatusUploader;
import cn.valsaro.valsaro.business.device.firmware.FirmwareUpdateTask;
import cn.valsaro.valsaro.business.device.firmware.FirmwareVersion;
import cn.valsaro.valsaro.business.device.firmware.PollingTask;
import cn.valsaro.valsaro.business.device.presenter.other.VersionReadTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FirmwareUpdatePresenter extends BluetoothPresenter {

    private static final String TAG2 = "j";

    /**
     * The same object as the inherited view, kept with its narrower type to reach the context and
     * firmware callbacks.
     */
    public DeviceContextListener view3;
    private Context context;

    public int state;
    /**
     * Set by the last successful FirmwareVersion event and null before one.
     */
    private FirmwareVersion firmwareInfo;
    private Subscription firmwareSubscription;

    public boolean forceUpdate;
    public FirmwareUpdateTask firmwareOperator;
    public int retryCount;

    /**
     * Returns null without a device; device type 1 gets VersionReadTask and every other type gets
     * this class.
     */
    public static FirmwareUpdatePresenter create(DeviceContextListener bv) {
        final NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null) return null;

        if (device.getDeviceType() == 1) {
            return new VersionReadTask(bv);
        } else {
            return new FirmwareUpdatePresenter(bv);
        }
    }

    public FirmwareUpdatePresenter(DeviceContextListener view) {
        super(view);
        view3 = view;
        context = view3.getContext();
        state = 0;
        forceUpdate = false;
        // operationCallback is already set here, because field initializers run after super(...)
        // and before this body.
        firmwareOperator = FirmwareUpdateTask.create(operationCallback);
    }

    private void subscribeFirmwareEvent() {
        // Only a null field starts a subscription, so a stream ended by an error is not replaced
        // until onStop clears the field.
        if (firmwareSubscription == null) {
            firmwareSubscription = RxBus.getInstance().toObservable(FirmwareVersion.class)
                    .a(AndroidSchedulers.mainThread()).subscribe(new Action1<FirmwareVersion>() {
                        @Override
                        public void call(FirmwareVersion firmwareVersion) {

                            // Every event, success or failure, clears this static flag, so the
                            // next network check takes the reportDeviceVersion path unless kart
                            // mode is on or the flag is set again.
                            FwUpdateActivity.updateConfirmed = false;
                            if (firmwareVersion.getCode2() == 0) {
                                firmwareInfo = firmwareVersion;
                                view3.setEnabled(firmwareInfo.isTest());
                                // With firmware available the view gets event 2 and the version
                                // object through bindController; otherwise it gets event 3 and a
                                // text of V followed by the formatted device value.
                                if (firmwareInfo.hasAnyFirmware()) {
                                    view3.dispatchEvent(2, new Object[0]);
                                    view3.setPair(R.string.fw_update_check_new, 0);
                                    view3.bindController(firmwareInfo);
                                } else {
                                    String str2_titleNext = context.getString(R.string.fw_update_newest);
                                    view3.dispatchEvent(3, new Object[0]);
                                    String motorModel = null;
                                    DeviceCommander pd = ScooterManager.getInstance().getProtocol();
                                    if (pd != null) {
                                        // ProtocolDevice state is read as KartStatus and its kart
                                        // value is used; other commanders use getValue, and
                                        // without a commander the version text stays empty.
                                        motorModel = ByteUtils.formatLocalizedHex(
                                                pd instanceof ProtocolDevice
                                                        ? ((KartStatus) pd.getDeviceState()).getKart()
                                                        : pd.getDeviceState().getValue());
                                        // An SProtocol whose cancelTimeout returns false switches
                                        // the title to the mini-kart string.
                                        if (pd instanceof SProtocol && !((SProtocol) pd).cancelTimeout())

                                            str2_titleNext = context.getString(R.string.fw_update_newest_mini_kart);
                                    }
                                    StringBuilder sb3_fwVersion = new StringBuilder();
                                    sb3_fwVersion = sb3_fwVersion.append(
                                            motorModel != null ? "V" + motorModel : "");
                                    view3.setTexts(sb3_fwVersion.toString(), str2_titleNext);
                                }
                            } else {
                                view3.dispatchEvent(4, new Object[0]);
                                view3.setPair(R.string.fw_update_failed, 0);
                                LogUtils.error(TAG2, "<- subscribeFirmwareEvent -> Result:" + firmwareVersion.getMessage());
                            }
                            // Reached on every outcome, so startUpdate and startTransfer accept
                            // calls again.
                            state = 0;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            state = 0;
                            LogUtils.error(TAG2, "<- subscribeFirmwareEvent -> Throwable:" + throwable.getMessage());
                            view3.dispatchEvent(4, new Object[0]);
                            view3.setPair(R.string.fw_update_failed, 0);
                        }
                    });
        }
    }

    private void unsubscribeFirmwareEvent() {
        if (firmwareSubscription != null && !firmwareSubscription.isUnsubscribed()) {
            firmwareSubscription.unsubscribe();
        }
        firmwareSubscription = null;
    }

    public String getStateText(int i) {
        return (firmwareOperator != null) ? firmwareOperator.getErrorMessage(i) : null;
    }

    private FirmwareUpdateTask.StateListener operationCallback = new FirmwareUpdateTask.StateListener() {
        @Override
        public void onStateChanged(final int state, final Object... args) {
            // The parameter shadows the field: state 4 from the task returns the presenter to 0,
            // letting another update start, while other values leave it unchanged.
            if (state == 4) FirmwareUpdatePresenter.this.state = 0;

            Observable.c().a(AndroidSchedulers.mainThread()).b(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    // The view is reached from onCompleted with the captured state and args, and
                    // is skipped if view3 is null.
                    if (view3 != null) view3.notifyEvent(state, args);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                }
            });
        }
    };

    @Override
    protected void onPacket(Response2 res) {
        // A valid response in state 3 only returns the state to 0; an invalid one also tries a
        // re-query under the same limit as state 1.
        if (3 == state) {
            state = 0;

            if (res == null || res.getCode() != 0 || res.getIndex() != 26) {
                if (retryCount < 5 && sendVersionQuery()) {
                    ++retryCount;
                } else {
                    state = 0;
                    view3.dispatchEvent(4, new Object[0]);
                    view3.setPair(R.string.fw_update_read_version_failed, 0);
                }
            }
        } else if (1 == state) {
            // A response is valid only when non-null with code 0 and index 26. Starting from
            // retryCount 0, five invalid responses each trigger a re-query, and the sixth, or any
            // invalid response when no commander exists, ends in the read-version failure.
            if (res == null || res.getCode() != 0 || res.getIndex() != 26) {
                if (retryCount < 5 && sendVersionQuery()) {
                    ++retryCount;
                } else {
                    state = 0;
                    view3.dispatchEvent(4, new Object[0]);
                    view3.setPair(R.string.fw_update_read_version_failed, 0);
                }
            } else {
                // State stays 1 here; the firmware event handler or the no-network branch resets
                // it.
                checkNetworkAndUpgrade(true, forceUpdate);
            }
        } else if (2 == state) {
            // While transferring, every packet, valid or not, goes to the task.
            if (firmwareOperator != null) firmwareOperator.onPacket(res);
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    /**
     * The second argument receives forceUpdate when called from onPacket. Without a network the
     * state resets at once and a timeout message is shown; with one, kart mode or a confirmed
     * update uploads device status, otherwise the device version is reported.
     */
    public void checkNetworkAndUpgrade(boolean fw, boolean report) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (FwUpdateActivity.isKartMode || FwUpdateActivity.updateConfirmed) {
                DeviceStatusUploader.uploadStatus(fw, report);
            } else {
                FirmwareVersion.reportDeviceVersion(fw, report);
            }
        } else {
            state = 0;
            view3.dispatchEvent(4, new Object[0]);
            view3.setPair(R.string.net_timeout_tip, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        subscribeFirmwareEvent();
    }

    public void setOperatorRunning(boolean okay) {
        // Only PollingTask operators take an outcome; with other task types this call does
        // nothing, as stopOperator below does.
        if (firmwareOperator != null && firmwareOperator instanceof PollingTask) {
            ((PollingTask) firmwareOperator).publishOutcome(okay);
        }
    }

    public void setOperatorEnabled(boolean permitted) {
        if (firmwareOperator != null) firmwareOperator.setPermitted(permitted);
    }

    public void startUpdate(boolean force) {
        // Ignored unless idle, so a running check or transfer cannot be restarted.
        if (state != 0) return;

        state = 1;
        retryCount = 0;
        forceUpdate = force;
        view3.dispatchEvent(0, new Object[0]);
        sendVersionQuery();
    }

    /**
     * Returns true whenever ScooterManager has a commander, after clearing its result listener,
     * and false when it has none.
     */
    public boolean sendVersionQuery() {
        boolean ok = false;
        DeviceCommander deviceCommander = ScooterManager.getInstance().getProtocol();
        if (deviceCommander != null) {
            ok = true;
            deviceCommander.setListener((DeviceCommander.ResultListener) null);
        }
        return ok;
    }

    public void startTransfer() {
        if (state != 0) return;

        state = 2;
        retryCount = 0;
        // firmwareInfo is null here unless a successful version event has arrived.
        firmwareOperator.start(firmwareInfo);
    }

    public boolean isTransferring() {
        return state == 2;
    }

    public void stopOperator() {
        if (firmwareOperator != null && firmwareOperator instanceof PollingTask) {
            ((PollingTask) firmwareOperator).reportTimeout();
        }
    }

    public void cancelFirmwareOperation() {
        if (firmwareInfo != null) firmwareInfo.reportVersions();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The base call stops packet delivery first, then the firmware stream is cleared so
        // onStart can subscribe again.
        unsubscribeFirmwareEvent();
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }
}

/*
 * Shows live kart readings by chaining queries. Each successful reply in onPacket updates the view
 * and sends the next request, going from index 26 (status snapshot) to 28 (speed), 60 (distance),
 * 32 (date) and 62 (voltage), where the chain ends. The constructor starts a 350 ms RxJava
 * interval that, on each tick, calls setListener(null) on the current commander if there is one;
 * onStop unsubscribes it. A missing or failed reply also calls setListener(null). The view is cast
 * to DeviceDataListener, SensorValueListener and InfoBaseKartActivity, so it must be all three.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.valsaro.business.device.InfoBaseKartActivity;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceDataListener;
import cn.valsaro.valsaro.business.device.control.SensorValueListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KartPollingHandler extends BluetoothPresenter {

    public KartPollingHandler(BaseDeviceListener view) {
        super(view);
        startPolling();
    }

    private Subscription timer;

    /**
     * The null check stops a second interval from being created. The device name is shown on every
     * call, and is empty when there is no commander.
     */
    private void startPolling() {
        if (timer == null) {
            timer = Observable.interval(0L, 350L, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.computation()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                            if (commander != null) {
                                commander.setListener(null);
                            }
                        }
                    });
        }
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        ((DeviceDataListener) view).setDataText(commander == null ? "" : commander.getName());
    }

    private void stopPolling() {
        // timer is set back to null so that a later startPolling can subscribe again.
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
            timer = null;
        }
    }

    @Override
    protected void onPacket(Response2 response) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander == null) {
            return;
        }
        if (response != null && response.getCode() == 0) {
            if (26 == response.getIndex()) {
                StatusBase status = ScooterManager.getInstance().getProtocol().getDeviceState();
                ((DeviceDataListener) view).setDataSnapshot(status);
                commander.sendByteValue((byte) 28, 2);
            } else if (28 == response.getIndex()) {
                int speed = response.readShort((byte) 28) & 0xFFFF;
                ((SensorValueListener) view).setValue(speed);
                commander.sendByteValue((byte) 60, 4);
            } else if (60 == response.getIndex()) {
                // The raw value is divided by 1000. For example, 12345 is shown as 12.345.
                float distance = (response.readInt((byte) 60) & 0xFFFFFFFF) / 1000.0f;
                ((InfoBaseKartActivity) view).setDataB(distance);
                commander.sendByteValue((byte) 32, 2);
            } else if (32 == response.getIndex()) {
                // The date is packed into 16 bits: the year after 2000 from bit 9 up, the month in
                // bits 5-8 and the day in bits 0-4. For example, 12399 = (24<<9)|(3<<5)|15 is
                // shown as "2024-03-15".
                short date = response.readShort((byte) 32);
                ((DeviceDataListener) view).setDataTextB(String.format("20%02d-%02d-%02d",
                        ((date >> 9) & 0xFF), ((date >> 5) & 0x0F), (date & 0x1F)));
                // The voltage read uses mode 0 with addresses 10/13 by default, or mode 1 with 4/4
                // when cancelTimeout returns true.
                int addrIndex = 0;
                int sendAddr = 10;
                int receiveAddr = 13;
                if (((ProtocolDevice) commander).cancelTimeout()) {
                    addrIndex = 1;
                    sendAddr = 4;
                    receiveAddr = 4;
                }
                commander.sendAndWaitReplyMode(addrIndex, (byte) sendAddr, (byte) receiveAddr,
                        (byte) 62, 2, 500);
            } else if (62 == response.getIndex()) {
                // Tenths of a unit: 365 is shown as 36.5.
                int voltage = response.readShort((byte) 62) & 0xFFFF;
                ((DeviceDataListener) view).setDataValue(voltage / 10.0f);
            }
        } else {
            commander.setListener(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPolling();
    }
}

/*
 * Runs a four-step read chain and passes each result to a view that must implement both
 * DeviceDataListener and DeviceStatusListener. A subscription made in the constructor requests
 * index 0x1A. Its reply fills the protocol's StatusBase and requests 0x3E, whose reply requests
 * 0x61, whose reply requests 0x22; the reply to 0x22 ends the chain. Null or failed replies
 * restart the chain at 0x1A. Starting also gives the view the protocol's name, or an empty string
 * with no protocol, and onStop ends the subscription.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceDataListener;
import cn.valsaro.valsaro.business.device.control.DeviceStatusListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.e_2;
import rx.l;

public class RealtimeDataPoller extends BluetoothPresenter {

    /**
     * Poll handle. It is null until startPolling runs and again after stopPolling, so only one
     * subscription is kept.
     */
    private l pollSubscription;

    public RealtimeDataPoller(BaseDeviceListener view) {
        super(view);
        // Polling and the name display both begin during construction.
        startPolling();
    }

    private void startPolling() {
        if (pollSubscription == null) {
            pollSubscription = e_2.a(0L, 350L, TimeUnit.MILLISECONDS)
                    .a(rx.e.a_2.d())
                    .a(new rx.b.b_2() {
                        public void onTick(Long tick) {
                            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
                            if (prot != null) {
                                // The request is skipped when no protocol is connected.
                                prot.sendByteValue((byte) 0x1A, 2);
                            }
                        }

                        @Override
                        public void call(Object value) {
                            // The untyped value is narrowed to Long before delegating.
                            onTick((Long) value);
                        }
                    });
        }
        // This runs even when a subscription already exists, so each call refreshes the name
        // shown.
        DeviceCommander prot = ScooterManager.getInstance().getProtocol();
        DeviceDataListener dataHandler = (DeviceDataListener) view;
        dataHandler.setDataText(prot == null ? "" : prot.getName());
    }

    private void stopPolling() {
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
    }

    @Override
    protected void onPacket(Response2 frame) {
        if (null != frame && frame.getCode() == 0) {
            if (26 == frame.getIndex()) {
                // Masked to unsigned, e.g. a raw -2 becomes 65534. The value is stored into the
                // state object from the protocol, and that same object is handed to the view.
                int value = frame.readShort((byte) 26) & 0xFFFF;
                StatusBase state = ScooterManager.getInstance().getProtocol().getDeviceState();
                state.setValue(value);
                ((DeviceDataListener) view).setDataSnapshot(state);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3E, 2);
            } else if (62 == frame.getIndex()) {
                int data = frame.readShort((byte) 62) & 0xFFFF;
                // For example, 253 becomes 25.3f.
                float value = data / 10f;
                ((DeviceDataListener) view).setDataValue(value);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x61, 4);
            } else if (97 == frame.getIndex()) {
                // These values are signed, unlike the two above, e.g. -150 becomes -1.5f.
                short data = frame.readShort((byte) 97);
                float value = data / 100f;
                ((DeviceStatusListener) view).setStatusC(value);
                data = frame.readShort((byte) 98);
                value = data / 100f;
                ((DeviceStatusListener) view).setStatusF(value);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x22, 6);
            } else if (34 == frame.getIndex()) {
                // Last step of the chain: three raw shorts at 34–36, with no further request.
                short value = frame.readShort((byte) 34);
                ((DeviceStatusListener) view).setStatusCode(value);
                value = frame.readShort((byte) 35);
                ((DeviceStatusListener) view).setStatusB(value);
                value = frame.readShort((byte) 36);
                ((DeviceStatusListener) view).setStatusCInt(value);
            }
        } else {
            // Any null or failed reply re-requests 0x1A at once.
            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
            if (prot != null) {
                prot.sendByteValue((byte) 0x1A, 2);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The subscription ends after the parent's onStop, so no further polls are sent.
        stopPolling();
    }


}

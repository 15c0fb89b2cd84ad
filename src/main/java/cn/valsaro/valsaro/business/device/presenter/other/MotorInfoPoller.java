/*
 * Polls index 50 with argument 24 from a subscription created in the constructor and turns each
 * successful reply into eight duration strings on a DeviceStringListener view. The ints at 50, 52,
 * 54 and 56 and the shorts at 58–61 each go through DateUtil.formatDurationHms. onStop ends the
 * subscription, and the view must implement DeviceStringListener or the casts throw
 * ClassCastException.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceStringListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.e_2;
import rx.l;

public class MotorInfoPoller extends BluetoothPresenter {

    /**
     * Poll handle. It is null until startPolling runs and again after stopPolling, which keeps
     * polling to one subscription.
     */
    private l pollSubscription;
    /**
     * When true, a null or failed reply re-requests index 50 at once.
     */
    private boolean retryOnError = false;

    public MotorInfoPoller(BaseDeviceListener view) {
        super(view);
        // Polling begins as soon as the presenter is built.
        startPolling();
    }

    private void startPolling() {
        // Repeated calls do nothing while a subscription exists.
        if (pollSubscription == null) {
            pollSubscription = e_2.a(0L, 350L, TimeUnit.MILLISECONDS)
                    .a(rx.e.a_2.d())
                    .a(new rx.b.b_2() {
                        public void onTick(Long tick) {
                            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
                            // The request is skipped when no protocol is connected.
                            if (prot != null) {
                                prot.sendByteValue((byte) 50, 24);
                            }
                        }

                        @Override
                        public void call(Object value) {
                            // The untyped value is narrowed to Long; onTick does not use it.
                            onTick((Long) value);
                        }
                    });
        }
    }

    private void stopPolling() {
        // Clearing the field lets a later startPolling create a new subscription.
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
    }

    @Override
    protected void onPacket(Response2 frame) {
        // Only replies with code 0 are decoded; others go to the retry branch.
        if (null != frame && frame.getCode() == 0) {
            if (50 == frame.getIndex()) {
                // Four-byte values are read at every second index: 50, 52, 54 and 56.
                int data = frame.readInt((byte) 50);
                ((DeviceStringListener) view).setStringA(DateUtil.formatDurationHms(data));

                data = frame.readInt((byte) 52);
                ((DeviceStringListener) view).setStringB(DateUtil.formatDurationHms(data));

                data = frame.readInt((byte) 54);
                ((DeviceStringListener) view).setStringC(DateUtil.formatDurationHms(data));

                data = frame.readInt((byte) 56);
                ((DeviceStringListener) view).setStringD(DateUtil.formatDurationHms(data));

                // The shorts are signed, so a raw value above 32767 reaches formatDurationHms as a
                // negative number.
                short vv = frame.readShort((byte) 58);
                ((DeviceStringListener) view).setStringE(DateUtil.formatDurationHms(vv));

                vv = frame.readShort((byte) 59);
                ((DeviceStringListener) view).setStringF(DateUtil.formatDurationHms(vv));

                vv = frame.readShort((byte) 60);
                ((DeviceStringListener) view).setStringG(DateUtil.formatDurationHms(vv));

                vv = frame.readShort((byte) 61);
                ((DeviceStringListener) view).setStringH(DateUtil.formatDurationHms(vv));
            }
        } else if (retryOnError) {
            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
            if (prot != null) {
                prot.sendByteValue((byte) 50, 24);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The subscription ends after the parent's onStop, so no further requests are sent.
        stopPolling();
    }

}

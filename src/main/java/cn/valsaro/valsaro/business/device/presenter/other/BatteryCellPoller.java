/*
 * Polls the device for two blocks of five values and shows them on a DeviceFloatListener view. A
 * subscription made in the constructor calls onTick, which requests index 0x47 (71) with argument
 * 10 whenever ScooterManager has a protocol. onPacket reads the shorts at 71–75 as values A–E,
 * then requests index 0x50 (80). The reply to that request fills F–J. Each raw value is divided by
 * 100. onStop ends the subscription, and the view must implement DeviceFloatListener or the casts
 * throw ClassCastException.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceFloatListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.e_2;
import rx.l;

public class BatteryCellPoller extends BluetoothPresenter {

    /**
     * Handle of the running poll. It is null until startPolling assigns it, and stopPolling sets
     * it back to null, so at most one subscription is held at a time.
     */
    private l pollSubscription;
    /**
     * When true, a null or failed reply re-requests index 0x47 at once instead of being dropped.
     */
    private boolean retryOnError = false;

    public BatteryCellPoller(BaseDeviceListener view) {
        super(view);
        // Polling starts during construction and runs until onStop, so there is no separate start
        // call.
        startPolling();
    }

    private void startPolling() {
        // Repeated calls do nothing while a subscription is held, so a second poll is never
        // stacked.
        if (pollSubscription == null) {
            pollSubscription = e_2.a(0L, 350L, TimeUnit.MILLISECONDS)
                    .a(rx.e.a_2.d())
                    .a(new rx.b.b_2() {
                        public void onTick(Long tick) {
                            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
                            // With no protocol, the tick sends nothing rather than failing.
                            if (prot != null) {
                                prot.sendByteValue((byte) 0x47, 10);
                            }
                        }

                        @Override
                        public void call(Object value) {
                            // The callback receives an untyped value and narrows it to Long; the
                            // tick value itself is never used by onTick.
                            onTick((Long) value);
                        }
                    });
        }
    }

    private void stopPolling() {
        // The field is reset after unsubscribing, so startPolling would build a fresh subscription
        // if called again.
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
    }

    @Override
    protected void onPacket(Response2 frame) {
        // Only replies with code 0 are decoded; null or non-zero replies go to the retry branch.
        if (null != frame && frame.getCode() == 0) {
            if (71 == frame.getIndex()) {
                // Raw signed shorts are divided by 100, e.g. 345 reaches the view as 3.45f and -20
                // as -0.2f.
                short value = frame.readShort((byte) 71);
                ((DeviceFloatListener) view).setFloatA(value / 100f);

                value = frame.readShort((byte) 72);
                ((DeviceFloatListener) view).setFloatB(value / 100f);

                value = frame.readShort((byte) 73);
                ((DeviceFloatListener) view).setFloatC(value / 100f);

                value = frame.readShort((byte) 74);
                ((DeviceFloatListener) view).setFloatD(value / 100f);

                value = frame.readShort((byte) 75);
                ((DeviceFloatListener) view).setFloatE(value / 100f);

                // The second block is requested only after the first has been decoded. Its reply
                // returns with index 80 and sends no follow-up.
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x50, 10);
            } else if (80 == frame.getIndex()) {
                short value = frame.readShort((byte) 80);
                ((DeviceFloatListener) view).setFloatF(value / 100f);

                value = frame.readShort((byte) 81);
                ((DeviceFloatListener) view).setFloatG(value / 100f);

                value = frame.readShort((byte) 82);
                ((DeviceFloatListener) view).setFloatH(value / 100f);

                value = frame.readShort((byte) 83);
                ((DeviceFloatListener) view).setFloatI(value / 100f);

                value = frame.readShort((byte) 84);
                ((DeviceFloatListener) view).setFloatJ(value / 100f);
            }
        } else if (retryOnError) {
            DeviceCommander prot = ScooterManager.getInstance().getProtocol();
            if (prot != null) {
                prot.sendByteValue((byte) 0x47, 10);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // super.onStop runs first, then the subscription is ended so no further requests go out.
        stopPolling();
    }

}

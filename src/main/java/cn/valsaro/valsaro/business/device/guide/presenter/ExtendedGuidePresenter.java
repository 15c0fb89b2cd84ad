/*
 * Adds three modes to the guide base. They read a status word at 0xbf, flags from 0xb2 and a
 * counter from 0x2d or 0x2b, and add the counter changes into a distance for a PollingGuide view.
 * Mode 1 goes straight to SET. Modes 2 and 3 clear the accumulators and first write the mode plus
 * 4 to 0xa6 until the device reports it. In SET each cycle reads the counter, then 0xb2, then
 * 0xbf, and the 0xbf reply updates the view and starts the next cycle until the completed flag is
 * set; state, value and the State constants come from GuideBasePresenter.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.PollingGuide;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ExtendedGuidePresenter extends GuideBasePresenter {

    /**
     * Holds the last reading already added to distance; 0 means the next reading starts a new span
     * instead of adding a jump.
     */
    protected int baseline = 0;
    protected int reading = 0;
    protected int distance = 0;
    /**
     * Holds the latest word from 0xb2; bits 4, 12 and 13 are read when the next 0xbf reply
     * arrives.
     */
    protected short flags = 0;

    public ExtendedGuidePresenter(BaseDeviceListener view) {
        super(view);
    }

    @Override
    public void start(int mode) {
        this.value = mode;
        switch (mode) {
            case 1:
                state = State.SET;
                sendCommand(value);
                break;
            case 2:
            case 3:
                flags = 0;
                baseline = 0;
                reading = 0;
                distance = 0;
                state = State.START;
                requestStatus();
                break;
        }
    }

    @Override
    protected void onPacket(Response2 response) {

        // In IDLE every reply is dropped, failed ones included, so nothing is retried after
        // resetState or completion.
        if (state == State.IDLE) return;

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        if (response != null && response.getCode() == 0) {

            if ((byte) 0xbf == response.getIndex()) {

                short status = response.readShort((byte) 0xbf);
                boolean accelerating = (status & 1) != 0;
                boolean turning = (status & (1 << 8)) != 0;
                // The wheelLocked, completed and escPluginUse bits come from the earlier 0xb2
                // reply held in flags, not from this 0xbf status.
                boolean wheelLocked = (flags & (1 << 4)) != 0;
                boolean completed = (flags & (1 << 13)) != 0;
                boolean escPluginUse = (flags & (1 << 12)) != 0;
                ((PollingGuide) view).updateStatus(accelerating, turning, wheelLocked, completed && state == State.SET);

                switch (value) {
                    case 1:
                        break;
                    case 2:
                        // Until completed is seen, the next counter read is sent. Once it is seen,
                        // the state becomes IDLE and later replies are dropped, but this reply
                        // still updates the distance below.
                        if (!completed) {
                            sendCommand(value);
                        } else {
                            state = State.IDLE;
                        }
                        // accumulate the reading delta while the condition holds
                        if (wheelLocked && !turning) {
                            if (baseline == 0) {
                                baseline = reading;
                            }
                            distance += (reading - baseline);
                            baseline = reading;
                            ((PollingGuide) view).updateDistance(distance, completed);
                        } else {
                            baseline = 0;
                        }
                        return;
                    case 3:
                        if (!completed) {
                            sendCommand(value);
                        } else {
                            state = State.IDLE;
                            // Only mode 3 also marks the protocol ready when it completes.
                            protocol.setReady(true);
                        }
                        if (turning) {
                            if (baseline == 0) {
                                baseline = reading;
                            }
                            distance += (reading - baseline);
                            baseline = reading;
                            ((PollingGuide) view).updateDistance(distance, escPluginUse);
                        } else {
                            baseline = 0;
                        }
                        return;
                    default:
                        return;
                }

            } else if ((byte) 0xb2 == response.getIndex()) {
                flags = response.readShort((byte) 0xb2);
                protocol.sendByteValue((byte) 0xbf, 2);
                return;
            } else if (0x2d == response.getIndex()) {
                // Masking keeps readings above 32767 from becoming negative; the next step reads
                // 0xb2.
                reading = response.readShort((byte) 0x2d) & 0xFFFF;
                protocol.sendByteValue((byte) 0xb2, 2);
                return;
            } else if (0x2b == response.getIndex()) {
                reading = response.readShort((byte) 0x2b) & 0xFFFF;
                protocol.sendByteValue((byte) 0xb2, 2);
                return;
            } else {

                if ((byte) 0xa6 != response.getIndex()) return;

                // Only START checks 0xa6, and a 0xa6 reply in SET is ignored.
                if (state != State.START) return;
                // Example: mode 2 needs the device to report 6. Any other reply writes 6 and
                // re-reads 0xa6 from the Observable.b callback while the state is still START.
                int val = response.readShort((byte) 0xa6);
                // modes are stored on the device shifted by 4
                if (value != val - 4) {
                    protocol.sendShort((byte) 0xa6, (short) (value + 4));
                    Observable.b(100, TimeUnit.MILLISECONDS).a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (state == State.START) {
                                requestStatus();
                            }
                        }
                    });
                    return;
                }
                state = State.SET;
            }
            // Reached only after 0xa6 matched and the state moved to SET; it starts the counter
            // read for the mode.
            sendCommand(value);
            return;
        }
        // A null or failed reply repeats the step for the current state.
        switch (state) {
            case State.IDLE:
                break;
            case State.START:
                requestStatus();
                break;
            case State.SET:
                sendCommand(value);
                break;
        }
    }

    @Override
    public void sendCommand(int mode) {

        // Commands go out only in SET, so calls made during START or IDLE do nothing.
        if (state != State.SET) {
            return;
        }

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        byte index = 0, type = 0;
        // Mode 1 reads only 0xb2, so its cycle skips the counter. Modes 2 and 3 read 0x2d and 0x2b
        // with type 4, and other modes send nothing.
        switch (mode) {
            case 1:
                protocol.sendByteValue((byte) 0xb2, 2);
                return;
            case 2:
                index = (byte) 0x2d;
                type = 4;
                break;
            case 3:
                index = (byte) 0x2b;
                type = 4;
                break;
            default:
                return;
        }
        protocol.sendByteValue(index, type);
    }

    /**
     * Later replies are then dropped by the IDLE check in onPacket, and pending Observable.b
     * callbacks see a state other than START.
     */
    public void resetState() {
        if (state != State.IDLE) {
            state = State.IDLE;
        }
    }
}

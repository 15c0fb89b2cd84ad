/*
 * Makes the device value at 0xa6 equal a requested mode, then loops over mode reads and the 0xb2
 * status word, reporting level and status to a GuideView until the completed bit is set. start
 * sets START and reads 0xa6. onPacket rewrites 0xa6 until it matches, moves to SET and calls
 * sendCommand; each 0xb6 reply leads to a 0xb2 read, and that reply calls sendCommand again. Once
 * IDLE is reached, by completion or reset, onPacket ignores all further replies.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.GuideView;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ParamPollGuide extends BluetoothPresenter {

    private int state = State.IDLE;
    private int value = 0;

    private interface State {
        int IDLE = 0;
        int START = 1;
        int SET = 2;
    }

    public ParamPollGuide(BaseDeviceListener view) {
        super(view);
    }

    public void start(int mode) {
        state = State.START;
        value = mode;
        requestStatus();
    }

    @Override
    protected void onPacket(Response2 response) {

        // IDLE drops every reply, failed ones included, so nothing is retried after completion or
        // reset.
        if (state == State.IDLE) return;

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        if (response != null && response.getCode() == 0) {
            if ((byte) 0xa6 == response.getIndex()) {
                // In SET a 0xa6 reply is ignored, so only the START phase rewrites the value.
                if (state != State.START) return;

                int val = response.readShort((byte) 0xa6);
                // Example: start(3) with the device reporting 1 writes 3 and re-reads 0xa6 from
                // the Observable.b callback while the state is still START. A reply of 3 then
                // moves to SET and falls through to sendCommand(3).
                if (value != val) {
                    protocol.sendShort((byte) 0xa6, (short) value);
                    Observable.b(50, TimeUnit.MILLISECONDS).a(new Action1<Long>() {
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
            } else if ((byte) 0xb6 == response.getIndex()) {

                // Masked to 0..65535. The view must implement GuideView, otherwise the cast throws
                // ClassCastException.
                int levelScore = response.readShort((byte) 0xb6) & 0xffff;
                ((GuideView) view).updateLevel(levelScore);
                protocol.sendByteValue((byte) 0xb2, 2);
                return;
            } else {

                if ((byte) 0xb2 != response.getIndex()) return;

                short st = response.readShort((byte) 0xb2);
                // Bit 15 gives reachLimit and bit 13 gives completed. For a status of 0x2000, the
                // view is told it is finished and the state returns to IDLE.
                boolean reachLimit = (st & 0xffff & 0x8000) != 0;
                boolean locked = (st & 0xffff & 0x4000) != 0;
                boolean completed = (st & 0xffff & 0x2000) != 0;
                if (completed) {
                    ((GuideView) view).setActive(reachLimit);
                    ((GuideView) view).setFinished(completed);
                    state = State.IDLE;
                    return;
                }
                ((GuideView) view).setActive(reachLimit);
            }
            // Used both by the move to SET and by a 0xb2 reply that is not complete; in mode 3 it
            // continues the 0xb6 then 0xb2 cycle.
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

    /**
     * Maps modes to requests as GuideBasePresenter.sendCommand does, with no state check; modes
     * outside 1 to 5 send nothing.
     */
    public void sendCommand(int mode) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        byte index = 0;
        byte type = 0;
        switch (mode) {
            case 1:
                index = 0x26;
                type = 6;
                break;
            case 2:
                index = (byte) 0xa7;
                type = 4;
                break;
            case 3:
                protocol.sendByteValue((byte) 0xb6, 2);
                return;
            case 5:
            case 4:
                protocol.sendByteValue((byte) 0xb2, 2);
                return;
            default:
                return;
        }
        protocol.sendByteValue(index, type);
    }

    public void requestStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendByteValue((byte) 0xa6, 2);
        }
    }

    /**
     * Pending Observable.b callbacks also skip their re-read, because the state is no longer
     * START.
     */
    public void reset() {
        this.state = State.IDLE;
    }
}

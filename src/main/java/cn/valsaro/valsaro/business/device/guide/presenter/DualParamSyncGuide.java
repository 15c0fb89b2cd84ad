/*
 * Runs a two-step exchange with the device and feeds the replies to a DualParamGuide view. First
 * it makes the value at index 0x46 equal a requested mode, then it sends a command chosen by that
 * mode. start records the mode and the secondary value and reads 0x46. onPacket rewrites 0x46
 * while it does not match; on a match it moves to CMD and calls sendCommand, whose reads of 0x19,
 * 0x1a or 0x8f come back as view updates followed by another 0x46 read. Replies at 0x47 drive a
 * retry counter around sendRetry, and state, value, secondValue and retryCount are shared with the
 * Observable.b callbacks.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.DualParamGuide;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class DualParamSyncGuide extends BluetoothPresenter {
    /**
     * In IDLE a matching 0x46 reply issues no command and a failed reply is not resent.
     */
    protected int state = State.IDLE;
    protected int value = 0;
    protected int secondValue;
    /**
     * Counts the sendRetry calls made since the last onDone; it is set back to 0 each time onDone
     * is called.
     */
    protected int retryCount;

    public interface State {
        int IDLE = 0;
        int START = 1;
        int CMD = 2;
    }

    public static DualParamSyncGuide create(BaseDeviceListener viewer) {
        ScooterManager.getInstance().getDevice();
        return new DualParamSyncGuide(viewer);
    }

    public DualParamSyncGuide(BaseDeviceListener viewer) {
        super(viewer);
    }

    /**
     * Chooses between the protocol's two send-and-wait calls using the boolean passed in;
     * sendCommand passes the result of cancelTimeout on the protocol cast to ProtocolDevice.
     */
    private void sendAndWait(boolean result, byte index, int type, int time) {

        if (result) {
            ScooterManager.getInstance().getProtocol().sendAndWaitReply((byte) 4, (byte) 4, index, type, time);
        } else {
            ScooterManager.getInstance().getProtocol().sendAndWaitReplyMode(0, (byte) 10, (byte) 13, index, type, time);
        }
    }

    /**
     * onPacket compares every reply against the value and secondValue set here, so start must run
     * before replies are expected.
     */
    public void start(int mode, int secondaryValue) {
        this.state = State.START;
        this.value = mode;
        secondValue = secondaryValue;
        requestStatus();
    }

    @Override
    protected void onPacket(Response2 response) {

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }

        // A null or failed reply repeats the request for the current state: the 0x46 read in
        // START, the command in CMD, and nothing in IDLE.
        if (response == null || response.getCode() != 0) {
            switch (this.state) {
                case State.IDLE:
                    break;
                case State.START:
                    requestStatus();
                    break;
                case State.CMD:
                    sendCommand(value, secondValue);
                    break;
            }
            return;
        }

        if (0x46 == response.getIndex()) {
            int val = response.readShort((byte) 0x46);
            // On a mismatch the wanted mode is written, and the Observable.b callback re-reads
            // 0x46 only while the state is still START, so a reset in between ends the loop.
            if (value != val) {
                protocol.sendShort((byte) 0x46, (short) value);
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
            // A matching value in IDLE ends here, so a stray 0x46 reply after reset sends no
            // command.
            if (this.state == State.IDLE) {
                return;
            }
            this.state = State.CMD;
            sendCommand(value, secondValue);
        } else if (0x47 == response.getIndex()) {
            // A non-zero code finishes at once. Each zero code leads to sendRetry: starting from
            // 0, five zero replies raise retryCount to 5 over five sendRetry calls, and the sixth
            // zero reply calls onDone and clears the count.
            int code = response.readShort((byte) 0x47);
            // Here and below the view must implement DualParamGuide, otherwise the cast throws
            // ClassCastException.
            if (code != 0) {
                ((DualParamGuide) view).onDone();
                retryCount = 0;
                return;
            }
            // give up after five retries
            if (retryCount < 5) {
                retryCount++;
                sendRetry();
                return;
            }
            retryCount = 0;
            ((DualParamGuide) view).onDone();
        } else {
            if (0x19 == response.getIndex()) {
                // A reading above 400 counts as true, so 401 gives true and 400 gives false; the
                // 0x1a branch uses the same threshold.
                boolean value = response.readShort((byte) 0x19) > 400;
                ((DualParamGuide) view).setFirst(value);
            } else if (0x1a == response.getIndex()) {
                boolean value = response.readShort((byte) 0x1a) > 400;
                ((DualParamGuide) view).setSecond(value);
            } else if ((byte) 0x8f == response.getIndex()) {
                short value = response.readShort((byte) 0x8f);
                ((DualParamGuide) view).updateValue(value);
            } else {
                return;
            }

            // After a 0x19, 0x1a or 0x8f update, 0x46 is read again. While the value still matches
            // and the state is not IDLE, that reply leads back to sendCommand and the cycle
            // repeats.
            protocol.sendByteValue((byte) 0x46, 0x02);
        }
    }

    /**
     * Only these pairs send anything: first 3 with second 1 or 2, first 4 with second 1, and first
     * 2 with second 1 or 2. For example, first 3 with second 1 sends and waits at 0x8f with type 2
     * and time 100, while first 2 with second 2 reads 0x1a.
     */
    public void sendCommand(int first, int second) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        switch (first) {
            case 3:
                if (second == 1) {
                    sendAndWait(((ProtocolDevice) protocol).cancelTimeout(), (byte) 0x8f, 2, 100);
                } else if (second == 2) {
                    protocol.sendByteValue((byte) 0x19, 2);
                }
                break;
            case 4:
                if (second == 1) {
                    sendAndWait(((ProtocolDevice) protocol).cancelTimeout(), (byte) 0x8f, 2, 100);
                }
                break;
            case 2:
                if (second == 1) {
                    protocol.sendByteValue((byte) 0x19, 2);
                } else {
                    if (second != 2) {
                        return;
                    }
                    protocol.sendByteValue((byte) 0x1a, 2);
                }
                break;
        }
    }

    public void requestStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendByteValue((byte) 0x46, 0x02);
        }
    }

    public void reset() {
        this.state = State.IDLE;
    }

    /**
     * Writes 1 to 0x47 and changes the protocol's ready, auto-reconnect and enabled settings. It
     * then reads 0x47 from the Observable.b callback, which looks the protocol up again so that a
     * disconnect in between skips the read.
     */
    public void sendRetry() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            protocol.sendShort((byte) 0x47, (short) 0x0001);
            protocol.setReady(true);
            protocol.setAutoReconnect(false);
            protocol.setEnabled(false);
            // The raw Action1 receives an Object, and the bridge method casts it to Long, which
            // throws ClassCastException for any other type.
            Observable.b(50, TimeUnit.MILLISECONDS).a(new Action1() {
                @Override
                public void call(Object o) {
                    call((Long) o);
                }

                public void call(Long aLong) {
                    DeviceCommander current = ScooterManager.getInstance().getProtocol();
                    if (current == null) {
                        return;
                    }
                    current.sendByteValue((byte) 0x47, 0x02);
                }
            });
        }
    }
}

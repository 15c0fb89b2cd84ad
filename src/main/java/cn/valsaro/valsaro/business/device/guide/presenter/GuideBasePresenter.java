/*
 * Steers the device into numbered modes and reports mode data and status to a GuideView. start
 * sets START and reads 0xa6. onPacket writes 0xa6 until it matches the mode, switches to SET, and
 * from then on sendCommand and each 0xb2 reply call each other until the completed bit ends the
 * run in IDLE. Replies at 0x26, 0xa7 and 0xb6 update the view and trigger another 0xb2 read. The
 * same handler also runs a separate stop sequence on Model3Device protocols, driven by
 * stopAndRequest, enableLock and the locked and stopValue fields.
 */
package cn.valsaro.valsaro.business.device.guide.presenter;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.S2Protocol;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.GuideView;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class GuideBasePresenter extends BluetoothPresenter {

    protected int state = State.IDLE;
    protected int value = 0;
    /**
     * True until the first 0xa6 reply, which is the only one that reports the device's step to the
     * view.
     */
    protected boolean firstRun = true;
    /**
     * Allows one extra write of 3 to 0xa6 for modes 1 and 2; it is cleared for good the first time
     * that path is not taken.
     */
    protected boolean flag = true;
    /**
     * Set by enableLock; while it is true the 0xa6 handler skips the Model3Device stop sequence.
     */
    protected boolean locked = false;
    /**
     * Set by stopAndRequest. While it is true and locked is false, each 0xa6 reply on a
     * Model3Device either disables the protocol when the value is 7 or repeats stopAndRequest.
     */
    protected boolean stopValue = false;

    public interface State {
        int IDLE = 0;
        int START = 1;
        int SET = 2;
    }

    /**
     * Only device type 6 gets a GuideStatusController; a missing device or any other type gives a
     * plain GuideBasePresenter.
     */
    public static GuideBasePresenter createPresenter(BaseDeviceListener view) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device != null) {
            int type = device.getDeviceType();
            if (type == 6) {
                return new GuideStatusController(view);
            }
            return new GuideBasePresenter(view);
        }
        return new GuideBasePresenter(view);
    }

    public GuideBasePresenter(BaseDeviceListener viewer) {
        super(viewer);
    }

    public void start(int mode) {
        state = State.START;
        value = mode;
        requestStatus();
    }

    @Override
    protected void onPacket(Response2 response) {

        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) {
            return;
        }
        if (response != null && response.getCode() == 0) {
            if ((byte) 0xb2 == response.getIndex()) {
                short st = response.readShort((byte) 0xb2);
                // Tests bits 15, 14 and 13 of the status: 0xA000 gives reachLimit and completed
                // true and locked false. This locked is a local value, separate from the field
                // read in the 0xa6 branch.
                boolean reachLimit = (st & 0xffff & 0x8000) != 0;
                boolean locked = (st & 0xffff & 0x4000) != 0;
                boolean completed = (st & 0xffff & 0x2000) != 0;
                // Until completed is set, each 0xb2 reply sends the next mode command, which keeps
                // the read cycle going.
                if (!completed) {
                    ((GuideView) view).setActive(reachLimit);
                    sendCommand(value);
                } else {
                    ((GuideView) view).setActive(reachLimit);
                    ((GuideView) view).setFinished(completed);
                    state = State.IDLE;
                    // On completion, mode 4 on an S2Protocol and mode 5 write a value back to
                    // 0xa6: 7 for mode 5 on a Model3Device, 1 in the other cases.
                    if (value == 4 && protocol instanceof S2Protocol) {
                        protocol.sendShort((byte) 0xa6, (short) 1);
                    }
                    if (value == 5) {
                        if (protocol instanceof Model3Device) {
                            protocol.sendShort((byte) 0xa6, (short) 7);
                        } else {
                            protocol.sendShort((byte) 0xa6, (short) 1);
                        }
                    }
                }
                // Runs on every 0xb2 reply, completed or not. The view must implement GuideView,
                // otherwise the cast throws ClassCastException.
                if (value == 4) {
                    ((GuideView) view).onComplete();
                } else if (value == 5) {
                    ((GuideView) view).setWarning(locked);
                }
                return;
            } else if (0x26 == response.getIndex()) {

                short distance = response.readShort((byte) 0x26);
                // The 0x26 reply is also read at 0x27 and 0x28; sendCommand asks for 0x26 with
                // type 6 in mode 1.
                short time = response.readShort((byte) 0x27);
                short speed = response.readShort((byte) 0x28);
                ((GuideView) view).updateTriple(distance, time, speed);
            } else if ((byte) 0xa7 == response.getIndex()) {
                short speed = response.readShort((byte) 0xa7);
                short distance = response.readShort((byte) 0xa8);
                ((GuideView) view).updatePair(speed, distance);
            } else if ((byte) 0xb6 == response.getIndex()) {

                // Masking keeps a high level from becoming negative.
                int levelScore = response.readShort((byte) 0xb6) & 0xffff;
                ((GuideView) view).updateLevel(levelScore);
            } else {
                if ((byte) 0xa6 == response.getIndex()) {
                    short val = response.readShort((byte) 0xa6);
                    if (firstRun) {
                        // 0 and 7 are reported as step 1
                        if (val == 0 || val == 7) {
                            val = 1;
                        }
                        ((GuideView) view).setStep(val);
                        firstRun = false;
                    }
                    // This runs before the state check, so it acts in IDLE and SET as well.
                    if (protocol instanceof Model3Device && !locked && stopValue) {
                        if (val == 7) {
                            protocol.setAutoReconnect(false);
                            protocol.setEnabled(false);
                        } else {
                            stopAndRequest();
                        }
                    }
                    if (state != State.START) return;

                    // Example for mode 1 with flag set: a reply of 1 writes 3 and re-reads. The
                    // reply of 3 clears flag and, since it does not match, writes 1 and re-reads.
                    // The next reply of 1 then moves to SET and calls sendCommand.
                    if (value == 1 && value == val && flag) {
                        protocol.sendShort((byte) 0xa6, (short) 3);
                        Observable.b(50, TimeUnit.MILLISECONDS).a(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (state == State.START) {
                                    requestStatus();
                                }
                            }
                        });
                        return;
                    } else if (value == 2 && value == val && flag) {
                        protocol.sendShort((byte) 0xa6, (short) 3);
                        Observable.b(50, TimeUnit.MILLISECONDS).a(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (state == State.START) {
                                    requestStatus();
                                }
                            }
                        });
                        return;
                    } else {
                        flag = false;
                    }
                    // Otherwise the mode is written and 0xa6 re-read from the Observable.b
                    // callback while the state is still START, until a reply equals value.
                    if (value == val) {
                        state = State.SET;
                        sendCommand(value);
                        return;
                    } else {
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
                } else {
                    return;
                }
            }
            // Reached after the 0x26, 0xa7 and 0xb6 updates, so each data reply is followed by a
            // status read.
            protocol.sendByteValue((byte) 0xb2, 2);
            return;
        }
        // A null or failed reply repeats the step for the current state; IDLE sends nothing.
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
     * Modes 1 and 2 read mode data, mode 3 reads 0xb6, and modes 4 and 5 read only 0xb2; other
     * modes send nothing. No state check is made here.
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
     * The write of 7 to 0xa6 and the flag changes happen only when a protocol exists.
     * requestStatus is called either way and does nothing by itself without a protocol.
     */
    public void stopAndRequest() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            stopValue = true;
            protocol.sendShort((byte) 0xa6, (short) 7);
            protocol.setReady(true);
            protocol.setAutoReconnect(false);
            protocol.setEnabled(false);
        }
        requestStatus();
    }

    /**
     * Sets locked only when a protocol exists, which stops the stop sequence in onPacket from
     * repeating.
     */
    public void enableLock() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            locked = true;
            protocol.setAutoReconnect(false);
            protocol.setEnabled(true);
        }
    }

    /**
     * Only the state changes; value, firstRun, flag, locked and stopValue keep their values.
     */
    public void reset() {
        this.state = State.IDLE;
    }
}

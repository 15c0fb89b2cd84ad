/*
 * Drives a camera view from device packets sent over the shared ScooterManager protocol. It keeps
 * at most one subscription in timer, and that subscription's action sends the 0xA4 request whose
 * id 8 reply onPacket turns into currentLevel. setLimit, setValueRange and setValue cancel the
 * subscription, send a command and call requestReport. Replies then pass through onPacket, which
 * updates the view and, on several branches, re-arms the subscription with
 * scheduleHeartbeat(1000). The first 0xA4 reply after construction hands over to requestReport.
 * startRetry and the 0xBF branch resend the enable command until the device reports active or more
 * than five inactive replies arrive.
 */
package cn.valsaro.valsaro.business.device.nbvio.thumbnail;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.nbvio.VioCameraView;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class VioDeviceController extends BluetoothPresenter {
    /**
     * Single slot for the scheduled subscription. scheduleHeartbeat only fills it when it is null,
     * so callers empty it with cancelTimer or resetTimer before rescheduling.
     */
    private Subscription timer;
    /**
     * Once requestReport has set this, a null or non-zero-code packet triggers a resend of the 125
     * request.
     */
    private boolean waitingReply = false;
    private VioCameraView cameraView;
    /**
     * Last level from setMode or from an 0xA4 reply, in the range 0 to 4; setMode sets it before
     * the device confirms.
     */
    private int currentLevel;

    /**
     * True from construction until the first 0xA4 reply with id 8, which then switches to
     * requestReport.
     */
    private boolean initialSync;

    /**
     * Set by startRetry and cleared by onStop, or after more than five inactive 0xBF replies.
     */
    private boolean retrying;

    /**
     * Counts the inactive 0xBF replies received since startRetry reset it to 0.
     */
    private int retryCount;

    public VioDeviceController(VioCameraView view) {
        super(view);
        cameraView = view;

        cameraView.setSize(500, 4000);
        cameraView.setPosition(2000, 10000);
        cameraView.setOffset(2000, 12000);
        initialSync = true;
        // The first query uses a 200 ms delay, shorter than the 1000 ms used everywhere else.
        scheduleHeartbeat(200);
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        // resetTimer re-arms the slot and cancelTimer then drops it, so the controller ends with
        // no subscription. Clearing retrying stops later 0xBF replies from resending the enable
        // command.
        resetTimer();
        cancelTimer();
        retrying = false;
    }

    private void scheduleHeartbeat(int delay) {
        // Does nothing while a subscription is held, even one whose action has already run, which
        // is why resetTimer and cancelTimer null the slot.
        if (timer == null) {
            // 延时后查询当前模式
            timer = Observable.a(delay, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    // The cast requires the protocol to be a Model3Device; any other type throws
                    // ClassCastException when the action runs.
                    Model3Device responder = (Model3Device) ScooterManager.getInstance().getProtocol();
                    if (responder != null) {
                        responder.sendAndWaitReply((byte) 8, (byte) 8, (byte) 0xA4, 2, 200);
                    }
                }
            });
        }
    }

    @Override
    protected void onPacket(Response2 packet) {
        // Failed packets never reach the rescheduling at the end, so the subscription is not
        // re-armed here.
        if (packet == null || packet.getCode() != 0) {
            DeviceCommander connection = ScooterManager.getInstance().getProtocol();
            if (waitingReply && connection != null) {
                connection.sendByteValue((byte) 125, 2);
            }
            return;
        } else if (125 == packet.getIndex()) {
            // Masks to an unsigned value and scales by 1000, so raw 2500 gives a zoom of 2.5 and
            // raw 0xFFFF gives 65.535. This branch returns without rescheduling; the 0xA0 reply
            // requested next is what reaches scheduleHeartbeat(1000).
            int value = packet.readShort((byte) 125) & 0xFFFF;
            float v = value / 1000f;
            cameraView.setZoom(v);
            DeviceCommander commander = ScooterManager.getInstance().getProtocol();
            if (commander != null) {
                commander.sendAndWaitReply((byte) 8, (byte) 8, (byte) 0xA0, 4, 200);
            }
            return;
        } else if ((byte) 0xA0 == packet.getIndex()) {
            // Reads both the 0xA0 and 0xA1 values from this one packet, then falls through to
            // scheduleHeartbeat(1000) at the end.
            int v = packet.readShort((byte) 0xA0) & 0xFFFF;
            cameraView.setSelected(false, v);
            v = packet.readShort((byte) 0xA1) & 0xFFFF;
            cameraView.setEnabled(false, v);
        } else if ((byte) 0xB2 == packet.getIndex()) {
            int at = packet.readShort((byte) 0xB2);
            // With bit 0x08 clear, as in the value 0x04, the branch asks again for the 0xA4 value
            // and returns. With the bit set, as in 0x0C, it shows the view.
            if ((at & 0x08) == 0) {
                Model3Device responder = (Model3Device) ScooterManager.getInstance().getProtocol();
                if (responder != null) {
                    responder.sendAndWaitReply((byte) 8, (byte) 8, (byte) 0xA4, 2, 200);
                }
                return;
            }
            // resetTimer already re-arms the slot, so the final scheduleHeartbeat(1000) finds it
            // held and does nothing.
            resetTimer();

            cameraView.setVisible(true);
        } else if ((byte) 0xBF == packet.getIndex()) {
            int value = packet.readShort((byte) 0xBF);
            short active = 0;
            if ((value & 0x200) != 0) {
                active = 1;
            }
            // Trace after startRetry: inactive replies one to five each resend the enable command,
            // and the sixth reply (count 6) stops retrying and resumes the schedule. That makes
            // six enable commands in all, counting the one startRetry sends.
            if (active == 0 && retrying) {
                retryCount++;
                if (retryCount > 5) {
                    scheduleHeartbeat(1000);
                    retrying = false;
                } else {
                    setEnabled(true);
                }
                return;
            }
            // An active reply resumes the schedule and marks the protocol ready. An inactive reply
            // outside a retry skips both branches and reaches scheduleHeartbeat(1000) at the end.
            if (active != 0) {
                scheduleHeartbeat(1000);
                Model3Device m = (Model3Device) ScooterManager.getInstance().getProtocol();
                if (m != null) {
                    m.setReady2(true);
                }
                return;
            }
        } else {
            // Only the 0xA4 reply with id 8 is handled here, and every packet in this branch
            // returns without rescheduling. A value above 4 leaves currentLevel and the view
            // unchanged.
            if ((byte) 0xA4 == packet.getIndex() && 8 == packet.getId()) {
                short mV = packet.readShort((byte) 0xA4);
                if (mV == 0) {
                    currentLevel = 0;
                    cameraView.setProgress(0);
                } else if (mV == 0x01) {
                    currentLevel = 1;
                    cameraView.setProgress(1);
                } else if (mV == 0x02) {
                    currentLevel = 2;
                    cameraView.setProgress(2);
                } else if (mV == 0x03) {
                    currentLevel = 3;
                    cameraView.setProgress(3);
                } else if (mV == 0x04) {
                    currentLevel = 4;
                    cameraView.setProgress(4);
                }
                // The first such reply ends the start-up query: requestReport cancels the slot and
                // asks for the 125 value instead.
                if (initialSync) {
                    initialSync = false;
                    cancelTimer();
                    requestReport();
                    return;
                }
            }
            return;
        }
        scheduleHeartbeat(1000);
    }

    public void setEnabled(boolean enabled) {
        // Cancels the schedule. The 0xBF request sent next matches the 0xBF branch of onPacket,
        // which resumes the schedule unless a retry is still resending.
        cancelTimer();
        DeviceCommander connection = ScooterManager.getInstance().getProtocol();
        if (connection != null) {
            connection.sendShortCommand((byte) 4, (byte) 3, (byte) 0x80, enabled ? (short) 1 : (short) 0);
            connection.sendByteValue((byte) 0xBF, 2);
        }
    }

    /**
     * Returns false and sends nothing when no protocol is set.
     */
    public boolean setLimit(int limitValue) {
        DeviceCommander connection = ScooterManager.getInstance().getProtocol();
        if (connection != null) {
            cancelTimer();
            // The cast keeps only the low 16 bits, so a limit of 40000 is sent as -25536.
            connection.sendShort((byte) 125, (short) limitValue);
            requestReport();
            return true;
        }

        return false;
    }

    public void setValueRange(boolean enabled, short limit) {
        DeviceCommander connection = ScooterManager.getInstance().getProtocol();
        if (connection != null) {
            cancelTimer();
            // The same limit is written under both 0xA1 and 0xA2.
            connection.sendShortCommand((byte) 8, (byte) 3, (byte) 0xA1, limit);
            connection.sendShortCommand((byte) 8, (byte) 3, (byte) 0xA2, limit);
            requestReport();
        }
    }

    public void setValue(boolean limitOrEnabled, short value) {
        DeviceCommander connection = ScooterManager.getInstance().getProtocol();
        if (connection != null) {
            cancelTimer();
            connection.sendShortCommand((byte) 8, (byte) 3, (byte) 0xA0, value);
            requestReport();
        }
    }

    public void setLightMode(int mode) {
        Model3Device m = (Model3Device) ScooterManager.getInstance().getProtocol();

        if (m == null) {
            return;
        }
        short value;
        // Only modes 0 and 1 send a command; mode 2 and any other value return without sending.
        // Unlike the other setters, this one leaves the scheduled subscription alone.
        switch (mode) {
            case 0:
                value = (short) 0x0b;
                break;
            case 1:
                value = (short) 0x22;
                break;
            case 2:
                return;
            default:
                return;
        }
        m.sendShortCommand((byte) 8, (byte) 17, (byte) 0, value);
    }


    public void setMode(int mode) {
        Model3Device m = (Model3Device) ScooterManager.getInstance().getProtocol();
        // With no protocol, this returns before cancelling, so the schedule is left as it was.
        if (m == null) {
            return;
        }
        // Cancelling first makes sure the scheduleHeartbeat(1000) at the end always arms a new
        // subscription.
        cancelTimer();

        // Modes 0 to 4 send that value under 0xa4, the index onPacket reads back, and set
        // currentLevel at once. Any other mode sends nothing and keeps the old level.
        switch (mode) {
            case 0:
                if (m != null) {
                    if (m instanceof Model3Device) {
                        m.sendShortCommand((byte) 8, (byte) 3, (byte) 0xa4, (short) 0x00);
                        currentLevel = 0;
                    } else {
                        currentLevel = 0;
                    }


                } else {
                    currentLevel = 0;
                }
                break;
            case 1:
                if (m != null) {
                    if (m instanceof Model3Device) {
                        m.sendShortCommand((byte) 8, (byte) 3, (byte) 0xa4, (short) 0x01);
                        currentLevel = 1;
                    } else {
                        currentLevel = 1;
                    }


                } else {
                    currentLevel = 1;
                }
                break;
            case 2:
                if (m != null) {
                    if (m instanceof Model3Device) {
                        m.sendShortCommand((byte) 8, (byte) 3, (byte) 0xa4, (short) 0x02);
                        currentLevel = 2;
                    } else {
                        currentLevel = 2;
                    }


                } else {
                    currentLevel = 2;
                }
                break;
            case 3:
                if (m != null) {
                    if (m instanceof Model3Device) {
                        m.sendShortCommand((byte) 8, (byte) 3, (byte) 0xa4, (short) 0x03);
                        currentLevel = 3;
                    } else {
                        currentLevel = 3;
                    }


                } else {
                    currentLevel = 3;
                }
                break;
            case 4:
                if (m != null) {
                    if (m instanceof Model3Device) {
                        m.sendShortCommand((byte) 8, (byte) 3, (byte) 0xa4, (short) 0x04);
                        currentLevel = 4;
                    } else {
                        currentLevel = 4;
                    }


                } else {
                    currentLevel = 4;
                }
                break;
            default:
                break;
        }
        scheduleHeartbeat(1000);

    }

    public void scheduleStatusQuery() {
        // Cancelling first makes the null check below always pass, so whatever was scheduled is
        // replaced.
        cancelTimer();
        if (timer == null) {
            timer = Observable.a(400L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    DeviceCommander connection = ScooterManager.getInstance().getProtocol();
                    if (connection != null) {
                        // Bit 0x08 of the 0xB2 value decides in onPacket whether the view is shown
                        // or the 0xA4 value is queried again.
                        connection.sendByteValue((byte) 0xB2, 2);
                    } else {
                        // With no protocol, this hands the slot back to the regular 1000 ms
                        // schedule.
                        resetTimer();
                    }
                }
            });
        }
    }

    public void requestReport() {
        DeviceCommander connection = ScooterManager.getInstance().getProtocol();
        if (connection != null) {
            // The schedule stays cancelled while waiting. It resumes after the 125 reply leads to
            // the 0xA0 request and that request's reply.
            waitingReply = true;
            cancelTimer();
            connection.sendByteValue((byte) 125, 2);
        }
    }

    /**
     * Unlike cancelTimer, this ends with scheduleHeartbeat(1000). The slot is emptied first, even
     * when the held timer has already fired, so that call always takes effect.
     */
    public void resetTimer() {
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
        }
        timer = null;
        scheduleHeartbeat(1000);
    }

    public void startRetry() {
        // Set before setEnabled so that the 0xBF reply to this first send is counted as a retry.
        retrying = true;
        retryCount = 0;

        setEnabled(true);
        Model3Device m = (Model3Device) ScooterManager.getInstance().getProtocol();
        if (m != null) {
            m.setReady2(true);
        }
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void cancelTimer() {
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
        }
        timer = null;
    }

    public boolean isActive() {
        Model3Device m = (Model3Device) ScooterManager.getInstance().getProtocol();
        if (m != null) {
            return m.isReady2();
        }
        // With no protocol, this reports true.
        return true;
    }
}

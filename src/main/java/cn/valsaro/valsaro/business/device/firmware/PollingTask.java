/*
 * Runs a long chain of module updates for a device whose state is a MultiModuleStatus. The order
 * is gimbal, tag, anchor, CRDB, BMS, controller and BLE, each handed to transferImage with step
 * set first. Two checks sit in the chain: performFirstRetry runs before the tag transfer and
 * performSecondRetry before the controller transfer. Each check sends a command repeatedly while a
 * flag set by cancelTimeout or startSecondTimeout stays true, and can then wait and switch on
 * result, rerunning itself. onPacket turns incoming packets into setResult values. The aborted
 * flag, set when the first check ends with -1104, skips the tag and anchor transfers and drops
 * them from the step lists.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.util.ByteUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class PollingTask extends TripleStepUpgrade {

    /**
     * Holds the subscription whose callback clears firstWaiting. It is replaced each time
     * cancelTimeout runs.
     */
    private Subscription waitSubscription;
    /**
     * This is volatile so the loop in performFirstRetry sees the write made by the subscription
     * callback.
     */
    private volatile boolean firstWaiting;

    private Subscription secondWaitSubscription;
    private volatile boolean secondWaiting;

    /**
     * Becomes true only after the first check returns -1104. It then skips the tag and anchor
     * transfers and hides them from getStepCount, getStages and getStepDescriptions. runUpdate
     * sets it back to false after the anchor step and on most early exits.
     */
    private boolean aborted;

    public PollingTask(StateListener stateListener) {
        super(stateListener);
    }

    public void publishOutcome(boolean isSuccess) {
        reportOutcome(isSuccess);
    }

    private void reportOutcome(boolean isSuccess) {
        // true maps to -1104 and false to -1105. Both checks treat -1104 as the end of the check
        // and -1105 as a reason to run it again.
        setResult(isSuccess ? -1104 : -1105);
    }

    private void sendResetPulse() throws InterruptedException {
        // This acts only when a gimbal image is selected, sending the same empty command twice,
        // 100 apart.
        if (image.isGimbalEnabled()) {
            device.sendBytesAsync((byte) 12, (byte) 10, (byte) 0, new byte[0]);
            Thread.sleep(100);
            device.sendBytesAsync((byte) 12, (byte) 10, (byte) 0, new byte[0]);
        }
    }

    private int performFirstRetry() throws InterruptedException {
        // Returns 0 without checking when there is no tag image or a previous check already set
        // aborted.
        if (!image.isTagEnabled() || aborted) {
            return 0;
        }

        notifyListener(5);
        // Both addresses are 8 for the check; reset2 below restores the defaults.
        device.setSendAddress((byte) 8);
        device.setReceiveAddress((byte) 8);

        // Although named cancelTimeout, this sets firstWaiting to true and registers the callback
        // that clears it, so the loop below can start.
        cancelTimeout();
        int err = 0;
        // The loop ends on 0 or -1000, or when firstWaiting turns false. Any other return keeps
        // sending until the flag clears, so err then holds the last error.
        while (firstWaiting) {
            err = sendWithRetry((byte) 71, 2, 300);
            if (err == 0 || err == -1000) {
                break;
            }
        }

        // Runs on every way out of the loop, before err is examined.
        device.reset2();
        // -1000 ends the whole update; runUpdate then sends power off and returns.
        if (err == -1000) {
            notifyListener(4, -1, -1100);
            return -1000;
        } else if (err == -1101) {
            notifyListener(7, -1, -1101);
            // After the wait, -1105, -1101 and any unlisted value rerun the check from the start.
            // -1000 reports and stops, and -1104 is passed up so runUpdate sets aborted. The
            // reruns are recursive with no depth limit.
            waitThirtyMinutes();
            switch (result) {
                case -1105:
                case -1101:
                    return performFirstRetry();
                case -1000:
                    notifyListener(4, -1, -1100);
                    return -1000;
                case -1104:
                    return -1104;
                default:
                    return performFirstRetry();
            }
        }

        // An err other than -1000 or -1101, including 0, lets the update proceed.
        return 0;
    }

    private void waitThirtyMinutes() throws InterruptedException {
        waitDefaultResponse(1800000);
    }

    private int performSecondRetry() throws InterruptedException {
        // Mirrors performFirstRetry for the controller check but leaves the addresses as they are.
        // runUpdate acts only on its -1000 return.
        if (!image.isCtrlEnabled()) {
            return 0;
        }

        notifyListener(8);
        startSecondTimeout();
        int err = 0;
        while (secondWaiting) {
            // onPacket reacts to an index -65 reply from id 4 by setting 0 or -1103.
            err = sendWithRetry((byte) -65, 2, 300);
            if (err == 0 || err == -1000) {
                break;
            }
        }

        if (err == -1000) {
            notifyListener(4, -1, -1102);
            return -1000;
        } else if (err == -1103) {
            notifyListener(9, -1, -1103);
            waitThirtyMinutes();
            switch (result) {
                case -1105:
                case -1101:
                    return performSecondRetry();
                case -1000:
                    notifyListener(4, -1, -1100);
                    return -1000;
                case -1104:
                    return -1104;
                default:
                    return performSecondRetry();
            }
        }

        return 0;
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        MultiModuleStatus status = (MultiModuleStatus) device.getDeviceState();
        // The gimbal transfer runs first and is the only one given a false third argument and the
        // extra 5000 argument.
        if (image.isGimbalEnabled()) {
            step = 10;
            fromVersion = ByteUtils.formatLocalizedHex(status.getPtz());
            toVersion = ByteUtils.formatLocalizedHex(image.getGimbalFirmware().getVersion());
            int err = transferImage((byte) 12, image.getGimbalFirmware(), false, progressListener, 5000);
            if (err != 0) {
                device.sendPower(false);
                aborted = false;
                notifyListener(4, step, getErrorCode());
                return;
            }
        }

        aborted = false;
        // -1104 from the check skips tag and anchor below, and -1000 powers off and stops. Any
        // other value continues with aborted false.
        int tmp = performFirstRetry();
        if (tmp == -1104) {
            aborted = true;
        } else if (tmp == -1000) {
            device.sendPower(false);
            aborted = false;
            return;
        }

        if (image.isTagEnabled()) {
            step = 9;
            if (!aborted) {
                // The 9/10 command is sent before the tag transfer, with a 500 pause after it, and
                // sent again if the transfer fails.
                device.sendBytesAsync((byte) 9, (byte) 10, (byte) 0, new byte[0]);
                Thread.sleep(500);

                fromVersion = ByteUtils.formatLocalizedHex(status.getTag());
                toVersion = ByteUtils.formatLocalizedHex(image.getTagFirmware().getVersion());
                int err = transferImage((byte) 10, image.getTagFirmware(), true, progressListener);
                if (err != 0) {
                    device.sendBytesAsync((byte) 9, (byte) 10, (byte) 0, new byte[0]);
                    sendResetPulse();
                    device.sendPower(false);
                    aborted = false;
                    notifyListener(4, step, getErrorCode());
                    return;
                }
                Thread.sleep(500);
            } else {
                // When aborted, progress is reported as onProgress(6, 0, 0) in place of a
                // transfer.
                if (progressListener != null) {
                    progressListener.onProgress(6, 0, 0);
                }
            }
        }


        if (image.isAnchorEnabled()) {
            step = 8;
            if (!aborted) {
                fromVersion = ByteUtils.formatLocalizedHex(status.getAnchor());
                toVersion = ByteUtils.formatLocalizedHex(
                        image.getAnchorFirmware().getVersion());
                int err = transferImage((byte) 9, image.getAnchorFirmware(), true, progressListener);
                if (err != 0) {
                    sendResetPulse();
                    device.sendPower(false);
                    aborted = false;
                    notifyListener(4, step, getErrorCode());
                    return;
                }
            } else {
                if (progressListener != null) {
                    progressListener.onProgress(6, 0, 0);
                }
            }
        }
        // From here on, getStepCount, getStages and getStepDescriptions count tag and anchor
        // again.
        aborted = false;

        if (image.isCrdbEnabled()) {
            step = 7;
            fromVersion = ByteUtils.formatLocalizedHex(status.getCrdb());
            toVersion = ByteUtils.formatLocalizedHex(image.getCrdbFirmware().getVersion());
            int err = transferImage((byte) 8, image.getCrdbFirmware(), true, progressListener);
            if (err != 0) {
                sendResetPulse();
                device.sendPower(false);
                notifyListener(4, step, getErrorCode());
                return;
            }
        }
        // Runs after the CRDB step whether or not a CRDB image is selected, and sends nothing
        // without a gimbal image.
        sendResetPulse();

        if (image.isBmsEnabled()) {
            step = 5;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBms());
            toVersion = ByteUtils.formatLocalizedHex(image.getBmsFirmware().getVersion());
            int err = transferImage((byte) 7, image.getBmsFirmware(), true, progressListener);
            if (err != 0) {
                device.sendPower(false);
                notifyListener(4, step, getErrorCode());
                return;
            }
        }

        // A -1000 result has already been reported, so the controller transfer is not run.
        if (performSecondRetry() == -1000) {
            device.sendPower(false);
            return;
        }

        if (image.isCtrlEnabled()) {
            step = 0;
            fromVersion = ByteUtils.formatLocalizedHex(status.getValue());
            toVersion = ByteUtils.formatLocalizedHex(image.getCtrlFirmware().getVersion());
            // The controller image goes to the device's current send address rather than to a
            // fixed byte.
            int err = transferImage(device.getSendAddress(), image.getCtrlFirmware(), true, progressListener);
            if (err != 0) {
                device.sendPower(false);
                notifyListener(4, step, getErrorCode());
                return;
            }
        }

        // Stays 1000 unless BLE succeeds, which makes it 1001; a BMS transfer in this class does
        // not change it.
        int targetVersion = 1000;
        if (image.isBleEnabled()) {
            step = 4;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBle());
            toVersion = ByteUtils.formatLocalizedHex(image.getBleFirmware().getVersion());
            int err = transferImage((byte) 6, image.getBleFirmware(), true, progressListener);
            if (err != 0) {
                device.sendPower(false);
                notifyListener(4, step, getErrorCode());
                return;
            }

            targetVersion = 1001;
        }

        device.reset2();

        // power off
        if (requiresPreparation()) {
            // requiresPreparation always returns true here, so this double power-off, 200 apart,
            // runs on every successful run between the two reset2 calls.
            device.sendPower(false);
            Thread.sleep(200);
            device.sendPower(false);
        }

        device.reset2();

        notifyListener(4, step, targetVersion);
    }

    @Override
    public void onPacket(Response2 pkt) {
        // Null packets and nonzero codes are ignored, as is every other packet that matches no
        // branch below.
        if (pkt == null || pkt.getCode() != 0) { return; }
        final byte cmd = pkt.getCmd();

        int result;
        // While isWaiting() is true, a reply to commands 7 to 10 under protocol version 0, or to
        // command 11 under version 1, passes its index straight to setResult.
        if (PacketCodec.getProtocolVersion() == 0
                && (cmd >= 7 && cmd <= 10) && isWaiting()) {
            result = pkt.getIndex();
        } else if (PacketCodec.getProtocolVersion() == 1
                && cmd == 11 && isWaiting()) {
            result = pkt.getIndex();
        } else if (pkt.getIndex() == -78) {
            short status = pkt.readShort((byte) -78);
            if ((status & 0x02) != 0) {
                setResult(1);
                return;
            }
            if ((status & 0x400) == 0) {
                setResult(2);
                return;
            }
            result = 3;
        } else if (pkt.getIndex() == 71 && pkt.getId() == 8) {
            if (pkt.readShort((byte) 71) != 0) {
                setResult(0);
                return;
            }
            result = -1101;
        } else if (-65 == pkt.getIndex() && 4 == pkt.getId()) {
            if ((pkt.readShort((byte) -65) & 0x02) == 0) {
                setResult(0);
                return;
            }
            result = -1103;
        } else {
            return;
        }

        setResult(result);
    }

    @Override
    protected int getStepCount() {
        // Tag and anchor count only while aborted is false, so the total depends on when this is
        // called during runUpdate.
        int count = 0;
        if (image.isCtrlEnabled()) {
            count++;
        }

        if (image.isBleEnabled()) {
            count++;
        }

        if (image.isBmsEnabled()) {
            count++;
        }

        if (image.isTagEnabled() && !aborted) {
            count++;
        }

        if (image.isAnchorEnabled() && !aborted) {
            count++;
        }

        if (image.isCrdbEnabled()) {
            count++;
        }

        if (image.isGimbalEnabled()) {
            count++;
        }

        return count;
    }

    @Override
    protected int[] getStages() {
        final int stepCount = getStepCount();
        if (stepCount <= 0) { return null; }

        final int[] stages = new int[stepCount];
        // Order and values match the step numbers runUpdate assigns, so a change here must also be
        // made in runUpdate and getStepDescriptions.
        int index = 0;
        if (image.isGimbalEnabled()) {
            stages[index++] = 10;
        }
        if (image.isTagEnabled() && !aborted) {
            stages[index++] = 9;
        }
        if (image.isAnchorEnabled() && !aborted) {
            stages[index++] = 8;
        }
        if (image.isCrdbEnabled()) {
            stages[index++] = 7;
        }
        if (image.isBmsEnabled()) {
            stages[index++] = 5;
        }
        if (image.isCtrlEnabled()) {
            stages[index++] = 0;
        }
        if (image.isBleEnabled()) {
            stages[index++] = 4;
        }

        return stages;
    }

    @Override
    protected String[] getStepDescriptions() {
        final int stepCount = getStepCount();
        if (stepCount <= 0) { return null; }

        // Versions come from the shared protocol's state, not from this task's device; a null
        // protocol or state yields null.
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) { return null; }
        MultiModuleStatus status = (MultiModuleStatus) protocol.getDeviceState();
        if (status == null) { return null; }

        final String[] descriptions = new String[stepCount];
        int index = 0;

        if (image.isGimbalEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getPtz()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getGimbalFirmware().getVersion());
        }

        if (image.isTagEnabled() && !aborted) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getTag()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getTagFirmware().getVersion());
        }

        if (image.isAnchorEnabled() && !aborted) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getAnchor()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getAnchorFirmware().getVersion());
        }

        if (image.isCrdbEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getCrdb()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getCrdbFirmware().getVersion());
        }

        if (image.isBmsEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getBms()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getBmsFirmware().getVersion());
        }

        if (image.isCtrlEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getValue()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getCtrlFirmware().getVersion());
        }

        if (image.isBleEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getBle()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getBleFirmware().getVersion());
        }

        return descriptions;
    }

    @Override
    public boolean requiresPreparation() {
        return true;
    }

    @Override
    protected boolean requiresPermission() {
        // No image means no permission is required.
        return image != null && image.isCtrlEnabled();
    }

    @Override
    protected void execute() throws InterruptedException {
        // Each stage stops the run when it returns false, so runUpdate starts only after both
        // checkDevice and prepare succeed.
        if (!checkDevice()) {
            return;
        }

        if (!prepare()) {
            return;
        }

        runUpdate();
    }

    public void cancelTimeout() {
        if (waitSubscription != null && !waitSubscription.isUnsubscribed()) {
            waitSubscription.unsubscribe();
        }

        firstWaiting = true;
        // The callback's only effect is to clear firstWaiting, which ends the loop in
        // performFirstRetry even if neither 0 nor -1000 has come back.
        waitSubscription = Observable.b(3L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (firstWaiting) {
                    firstWaiting = false;
                }
            }
        });
    }


    public void startSecondTimeout() {
        // Works like cancelTimeout but for secondWaiting and the loop in performSecondRetry. A
        // still-active earlier subscription is unsubscribed first, so only the new one clears the
        // flag.
        if (secondWaitSubscription != null && !secondWaitSubscription.isUnsubscribed()) {
            secondWaitSubscription.unsubscribe();
        }

        secondWaiting = true;
        secondWaitSubscription = Observable.b(3L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (secondWaiting) {
                    secondWaiting = false;
                }
            }
        });
    }

    public void reportTimeout() {
        // -1105 is one of the values that make a check rerun after its wait.
        setResult(-1105);
    }
}

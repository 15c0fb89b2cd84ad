/*
 * Updates controller, BLE, BMS and second BMS images in that order for a device whose state is a
 * FullBmsStatus, stopping at the first nonzero transfer error. After all enabled transfers
 * succeed, it resets and sends power off twice. When a BMS image was involved, it also sends the
 * 121 command three times and follow-up commands for the controller and BLE. getStepCount,
 * getStages and getStepDescriptions follow the same order, and their stage values equal the step
 * numbers runUpdate sets.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.FullBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class SecondSequenceTask extends FirmwareUpdateTask {

    public SecondSequenceTask(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // True when either BMS image runs. The controller and BLE transfers pass its negation,
        // while both BMS transfers pass true.
        boolean hasFollowingStep = image.isBmsEnabled() || image.isBms2Enabled();

        // The cast requires the device state to be a FullBmsStatus; any other type throws
        // ClassCastException before a transfer starts.
        FullBmsStatus status = (FullBmsStatus) device.getDeviceState();
        if (image.isCtrlEnabled()) {
            step = 0;
            fromVersion = ByteUtils.formatLocalizedHex(status.getValue());
            toVersion = ByteUtils.formatLocalizedHex(image.getCtrlFirmware().getVersion());
            int err = transferImage(device.getSendAddress(), image.getCtrlFirmware(), !hasFollowingStep, progressListener);
            if (err != 0) {
                notifyListener(4, step, getErrorCode());
                return;
            }

            if (image.isBleEnabled()) {
                // This pause separates the controller and BLE transfers and is skipped without
                // BLE.
                Thread.sleep(3 * 1000);
            }
        }

        // Later successful steps overwrite this: BLE gives 1001 and either BMS gives 1002.
        int targetVersion = 1000;
        if (image.isBleEnabled()) {
            step = 4;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBle());
            toVersion = ByteUtils.formatLocalizedHex(image.getBleFirmware().getVersion());
            int err = transferImage((byte) 33, image.getBleFirmware(), !hasFollowingStep, progressListener);
            if (err != 0) {
                notifyListener(4, step, getErrorCode());
                return;
            }

            targetVersion = 1001;
        }

        if (image.isBmsEnabled()) {
            step = 5;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBms());
            toVersion = ByteUtils.formatLocalizedHex(image.getBmsFirmware().getVersion());
            int err = transferImage((byte) 34, image.getBmsFirmware(), true, progressListener);
            if (err != 0) {
                notifyListener(4, step, getErrorCode());
                return;
            }

            targetVersion = 1002;
        }

        if (image.isBms2Enabled()) {
            step = 6;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBms2());
            toVersion = ByteUtils.formatLocalizedHex(image.getBms2Firmware().getVersion());
            int err = transferImage((byte) 35, image.getBms2Firmware(), true, progressListener);
            if (err != 0) {
                notifyListener(4, step, getErrorCode());
                return;
            }

            targetVersion = 1002;
        }

        device.reset2();

        // Power off is sent twice, 200 apart, on every successful run, whichever images ran.
        device.sendPower(false);
        Thread.sleep(200);
        device.sendPower(false);

        if (hasFollowingStep) {
            device.sendShort((byte) 121, (short) 1);
            Thread.sleep(200);
            device.sendShort((byte) 121, (short) 1);
            Thread.sleep(200);
            device.sendShort((byte) 121, (short) 1);

            if (image.isCtrlEnabled()) {
                // The controller follow-up first calls reset2, then sends the same command twice
                // with 200 pauses.
                device.reset2();

                device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
                device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
            }

            if (image.isBleEnabled()) {
                // The send address is still 33 when the method returns, because no reset2 follows.
                device.setSendAddress((byte) 33);

                device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
                device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);

                // This overrides the value set during the transfers. With BLE and BMS both
                // selected the report is 1001, not 1002; without BLE it is 1002.
                targetVersion = 1001;
            } else {
                targetVersion = 1002;
            }
        }

        notifyListener(4, step, targetVersion);
    }

    @Override
    protected int getStepCount() {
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

        if (image.isBms2Enabled()) {
            count++;
        }

        return count;
    }

    @Override
    protected int[] getStages() {
        final int stepCount = getStepCount();
        // No enabled images yields null rather than an empty array.
        if (stepCount <= 0) { return null; }

        final int[] stages = new int[stepCount];
        int index = 0;
        if (image.isCtrlEnabled()) {
            stages[index++] = 0;
        }

        if (image.isBleEnabled()) {
            stages[index++] = 4;
        }

        if (image.isBmsEnabled()) {
            stages[index++] = 5;
        }

        if (image.isBms2Enabled()) {
            stages[index++] = 6;
        }

        return stages;
    }

    @Override
    protected String[] getStepDescriptions() {
        final int stepCount = getStepCount();
        if (stepCount <= 0) { return null; }

        // Versions here come from the shared protocol's state rather than from this task's device.
        // A missing protocol or state yields null.
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol == null) { return null; }
        FullBmsStatus status = (FullBmsStatus) protocol.getDeviceState();
        if (status == null) { return null; }

        final String[] descriptions = new String[stepCount];
        int index = 0;
        if (image.isCtrlEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getValue()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getCtrlFirmware().getVersion());
        }

        if (image.isBleEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getBle()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getBleFirmware().getVersion());
        }

        if (image.isBmsEnabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getBms()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getBmsFirmware().getVersion());
        }

        if (image.isBms2Enabled()) {
            descriptions[index++] = "V" + ByteUtils.formatLocalizedHex(status.getBms2()) + " -> V" + ByteUtils.formatLocalizedHex(
                    image.getBms2Firmware().getVersion());
        }

        return descriptions;
    }

    @Override
    protected boolean requiresPreparation() {
        // A BLE image alone needs no preparation.
        return image.isCtrlEnabled() || image.isBmsEnabled() || image.isBms2Enabled();
    }

    @Override
    protected boolean requiresPermission() {
        return false;
    }
}

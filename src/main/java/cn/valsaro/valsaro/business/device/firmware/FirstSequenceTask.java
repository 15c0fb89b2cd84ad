/*
 * Updates up to three modules of a device in a fixed order: controller, then BLE, then BMS. Each
 * enabled firmware image goes to transferImage, and the run stops at the first nonzero error.
 * runUpdate sets step before each transfer, so a failure report carries that stage. getStepCount,
 * getStages and getStepDescriptions walk the same enabled flags in the same order, so their arrays
 * line up index by index. The final notifyListener call passes a code that depends on which later
 * modules ran.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.CtrlBleBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class FirstSequenceTask extends FirmwareUpdateTask {

    public FirstSequenceTask(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // Whether a BMS transfer follows. The controller and BLE transfers pass its negation,
        // while the BMS transfer always passes true.
        boolean hasFollowingStep = image.isBmsEnabled();
        // The cast requires the device state to be a CtrlBleBmsStatus; any other type throws
        // ClassCastException before a transfer starts.
        CtrlBleBmsStatus status = (CtrlBleBmsStatus) device.getDeviceState();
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
                // This pause runs only when a BLE transfer comes next.
                Thread.sleep(3 * 1000);
            }
        }

        // Each later successful step overwrites this, so the last enabled module decides.
        // Controller only gives 1000, controller plus BLE gives 1001, and any run with BMS gives
        // 1002. With nothing enabled, 1000 is still reported with the unchanged step.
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

        // This is reached only when every enabled transfer succeeded, because each failure returns
        // early.
        device.reset2();

        // The 121 command goes out twice, 200 apart, and only when a BMS image was transferred.
        if (hasFollowingStep) {
            device.sendShort((byte) 121, (short) 1);
            Thread.sleep(200);
            device.sendShort((byte) 121, (short) 1);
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

        return count;
    }

    @Override
    protected int[] getStages() {
        final int stepCount = getStepCount();
        // No enabled modules yields null rather than an empty array.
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
        CtrlBleBmsStatus status = (CtrlBleBmsStatus) protocol.getDeviceState();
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

        return descriptions;
    }

    @Override
    protected boolean requiresPreparation() {
        // A BLE image alone needs no preparation.
        return image.isCtrlEnabled() || image.isBmsEnabled();
    }

    @Override
    protected boolean requiresPermission() {
        return false;
    }
}

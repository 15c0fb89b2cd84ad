/*
 * Flashes up to four images in a fixed order: controller, BLE, first BMS, second BMS.
 * getStepCount, getStages and getStepDescriptions describe the same enabled stages in the same
 * order, so index i of each refers to one stage. runUpdate sets step, fromVersion and toVersion
 * before each transferImage call and stops at the first non-zero return, reporting the step and
 * getErrorCode(). When a BMS image was part of the run, a closing sequence of resets and commands
 * runs before the final reset2 and the success report. QuadStepAltUpgrade reuses everything here
 * except runUpdate.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.ControllerStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class QuadStepUpgrade extends FirmwareUpdateTask {
    public QuadStepUpgrade(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // True if either BMS image is present. The controller and BLE transfers get its negation
        // as their third argument, while both BMS transfers pass true.
        boolean BMSEnabled = this.image.isBmsEnabled() || this.image.isBms2Enabled();
        // Old versions for every stage are read from this one state object, cast to
        // ControllerStatus.
        ControllerStatus controllerStatus = (ControllerStatus) this.device.getDeviceState();
        if (this.image.isCtrlEnabled()) {
            this.step = 0;
            this.fromVersion = ByteUtils.formatLocalizedHex(controllerStatus.getValue());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            if (transferImage(this.device.getControllerAddress(), this.image.getCtrlFirmware(), !BMSEnabled, this.progressListener) != 0) {
                // A failed controller transfer always gets this command and a 200 ms pause before
                // the failure is reported; later stages send it only when a BMS image is in the
                // run.
                this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        // Success code: 1000 unless BLE was flashed, in which case the run ends at 1001. Each BMS
        // stage sets it back to 1000, and the closing sequence restores 1001. A controller-only
        // run reports 1000.
        int result = 1000;
        if (this.image.isBleEnabled()) {
            this.step = 4;
            this.fromVersion = ByteUtils.formatLocalizedHex(controllerStatus.getBle());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBleFirmware().getVersion());
            if (transferImage((byte) 11, this.image.getBleFirmware(), !BMSEnabled, this.progressListener) != 0) {
                if (BMSEnabled) {
                    this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                    Thread.sleep(200);
                }
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1001;
        }
        if (this.image.isBmsEnabled()) {
            this.step = 5;
            this.fromVersion = ByteUtils.formatLocalizedHex(controllerStatus.getBms1());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBmsFirmware().getVersion());
            if (transferImage((byte) 19, this.image.getBmsFirmware(), true, this.progressListener) != 0) {
                if (BMSEnabled) {
                    this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                    Thread.sleep(200);
                }
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1000;
        }
        if (this.image.isBms2Enabled()) {
            this.step = 6;
            this.fromVersion = ByteUtils.formatLocalizedHex(controllerStatus.getBms2());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBms2Firmware().getVersion());
            if (transferImage((byte) 20, this.image.getBms2Firmware(), true, this.progressListener) != 0) {
                if (BMSEnabled) {
                    this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                    Thread.sleep(200);
                }
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1000;
        }
        // Runs only when a BMS image went through. A controller update is first followed by reset2
        // and the command also sent on failures. Then sendPower(false) is sent twice. Finally, if
        // BLE was flashed, that same command goes to the BLE target at 11.
        if (BMSEnabled) {
            if (this.image.isCtrlEnabled()) {
                this.device.reset2();
                this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
            }
            this.device.sendPower(false);
            Thread.sleep(200);
            this.device.sendPower(false);
            if (this.image.isBleEnabled()) {
                this.device.setSendAddress((byte) 11);
                this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
                result = 1001;
            }
        }
        // Reached on every success path; a run with both a controller and a BMS update calls
        // reset2 twice.
        this.device.reset2();
        notifyListener(4, new Object[]{this.step, Integer.valueOf(result)});
    }

    /**
     * Counts enabled images, from 0 to 4; controller plus second BMS gives 2.
     */
    @Override
    protected int getStepCount() {
        int count = 0;
        if (this.image.isCtrlEnabled()) {
            count = 1;
        }
        if (this.image.isBleEnabled()) {
            count++;
        }
        if (this.image.isBmsEnabled()) {
            count++;
        }
        if (this.image.isBms2Enabled()) {
            return count + 1;
        }
        return count;
    }

    /**
     * Lists step numbers in run order: 0 for the controller, 4 for BLE, 5 and 6 for the BMS
     * images. These match the values runUpdate stores in step, so controller plus second BMS gives
     * {0, 6}. Returns null when nothing is enabled.
     */
    @Override
    protected int[] getStages() {
        int stageCount = getStepCount();
        if (stageCount <= 0) {
            return null;
        }
        int index = 0;
        int[] stages = new int[stageCount];
        if (this.image.isCtrlEnabled()) {
            stages[0] = 0;
            index = 1;
        }
        if (this.image.isBleEnabled()) {
            stages[index] = 4;
            index++;
        }
        if (this.image.isBmsEnabled()) {
            stages[index] = 5;
            index++;
        }
        if (this.image.isBms2Enabled()) {
            stages[index] = 6;
        }
        return stages;
    }

    /**
     * Builds one "V<old> -> V<new>" label per stage, in getStages order. Old versions come from
     * the connected protocol's state rather than this.device. Returns null when no stage is
     * enabled, no protocol is connected, or it has no state.
     */
    @Override
    protected String[] getStepDescriptions() {
        int stageCount = getStepCount();
        if (stageCount <= 0) {
            return null;
        }
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander == null) {
            return null;
        }
        ControllerStatus state = (ControllerStatus) commander.getDeviceState();
        if (state != null) {
            int index = 0;
            String[] descriptions = new String[stageCount];
            if (this.image.isCtrlEnabled()) {
                descriptions[0] = "V" + ByteUtils.formatLocalizedHex(state.getValue()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
                index = 1;
            }
            if (this.image.isBleEnabled()) {
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getBle()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getBleFirmware().getVersion());
                index++;
            }
            if (this.image.isBmsEnabled()) {
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getBms1()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getBmsFirmware().getVersion());
                index++;
            }
            if (this.image.isBms2Enabled()) {
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getBms2()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getBms2Firmware().getVersion());
            }
            return descriptions;
        }
        return null;
    }

    /**
     * A BLE-only run needs no preparation; any controller or BMS image does.
     */
    @Override
    protected boolean requiresPreparation() {
        return this.image.isCtrlEnabled() || this.image.isBmsEnabled() || this.image.isBms2Enabled();
    }

    /**
     * Tied to requiresPreparation, so a subclass that overrides that method also changes this one.
     */
    @Override
    protected boolean requiresPermission() {
        return requiresPreparation();
    }
}

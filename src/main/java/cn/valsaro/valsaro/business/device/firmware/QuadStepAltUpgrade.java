/*
 * Runs the same four-stage flash as QuadStepUpgrade (controller, BLE, first BMS, second BMS) but
 * against targets 22, 17 and 18, reading old versions from an ExtendedControllerStatus. Step
 * count, stage list and descriptions come unchanged from QuadStepUpgrade, so the order used here
 * must keep matching them. A failed stage reports its step and getErrorCode() and returns. Success
 * runs the closing sequence and reports a result code.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.telemetry.ExtendedControllerStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class QuadStepAltUpgrade extends QuadStepUpgrade {
    public QuadStepAltUpgrade(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // Starts at 1000, rises to 1001 after BLE, and drops back to 1000 after either BMS stage.
        // The closing sequence sets it to 1001 again when BLE was flashed, so the net success code
        // is 1001 exactly when the BLE stage ran. With BLE and BMS1 enabled it goes 1000, 1001,
        // 1000, then 1001.
        int result = 1000;
        // True when either BMS image is present; its negation is the third argument of the
        // controller and BLE transfers, and it gates the closing sequence.
        boolean BMSEnabled = this.image.isBmsEnabled() || this.image.isBms2Enabled();
        ExtendedControllerStatus controllerStatus = (ExtendedControllerStatus) this.device.getDeviceState();
        if (this.image.isCtrlEnabled()) {
            this.step = 0;
            this.fromVersion = ByteUtils.formatLocalizedHex(controllerStatus.getValue());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            if (transferImage(this.device.getControllerAddress(), this.image.getCtrlFirmware(), !BMSEnabled, this.progressListener) != 0) {
                // After a controller failure this command is sent even with no BMS stage pending,
                // and 200 ms pass before the listener is told.
                this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        if (this.image.isBleEnabled()) {
            this.step = 4;
            this.fromVersion = ByteUtils.formatLocalizedHex(controllerStatus.getBle());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBleFirmware().getVersion());
            if (transferImage((byte) 22, this.image.getBleFirmware(), !BMSEnabled, this.progressListener) != 0) {
                // Later stages send the same command on failure only when a BMS image is part of
                // the run.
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
            if (transferImage((byte) 17, this.image.getBmsFirmware(), true, this.progressListener) != 0) {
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
            if (transferImage((byte) 18, this.image.getBms2Firmware(), true, this.progressListener) != 0) {
                if (BMSEnabled) {
                    this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                    Thread.sleep(200);
                }
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1000;
        }
        if (BMSEnabled) {
            // This 500 ms pause before the closing sequence is the only timing step that differs
            // from QuadStepUpgrade.
            Thread.sleep(500);
            if (this.image.isCtrlEnabled()) {
                this.device.reset2();
                this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
            }
            // Sent twice with a 200 ms gap, after any controller reset and before the BLE target
            // is addressed.
            this.device.sendPower(false);
            Thread.sleep(200);
            this.device.sendPower(false);
            if (this.image.isBleEnabled()) {
                // Points the following send at the BLE target; the result is then set back to
                // 1001.
                this.device.setSendAddress((byte) 22);
                this.device.sendBytesTo((byte) 0, new byte[0], (byte) 10);
                Thread.sleep(200);
                result = 1001;
            }
        }
        // reset2 runs on every success path, so a run with both a controller and a BMS update
        // calls it twice.
        this.device.reset2();
        notifyListener(4, new Object[]{this.step, Integer.valueOf(result)});
    }
}

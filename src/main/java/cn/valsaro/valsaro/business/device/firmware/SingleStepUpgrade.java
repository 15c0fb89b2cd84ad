/*
 * Flashes only the controller image, as step 0, onto a device whose state reads as a CtrlStatus,
 * then reports a result through the listener. getStepCount, getStages and getStepDescriptions
 * describe that single stage, or nothing when the image holds no controller firmware.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.CtrlStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class SingleStepUpgrade extends FirmwareUpdateTask {
    public SingleStepUpgrade(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        CtrlStatus ctrlStatus = (CtrlStatus) this.device.getDeviceState();
        // 1001 on success or when no controller image is present. It is replaced by getErrorCode()
        // if the transfer fails, in which case reset2 is skipped.
        int result = 1001;
        if (this.image.isCtrlEnabled()) {
            this.step = 0;
            this.fromVersion = ByteUtils.formatLocalizedHex(ctrlStatus.getValue());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            if (transferImage(this.device.getControllerAddress(), this.image.getCtrlFirmware(), true, this.progressListener) != 0) {
                result = getErrorCode();
            } else {
                this.device.reset2();
            }
        } else {
            this.device.reset2();
        }
        notifyListener(4, new Object[]{this.step, Integer.valueOf(result)});
    }

    @Override
    protected int getStepCount() {
        if (this.image.isCtrlEnabled()) {
            return 1;
        }
        return 0;
    }

    /**
     * Yields {0} when a controller image is present, otherwise null.
     */
    @Override
    protected int[] getStages() {
        int stageCount = getStepCount();
        if (stageCount <= 0) {
            return null;
        }
        int[] stages = new int[stageCount];
        if (this.image.isCtrlEnabled()) {
            stages[0] = 0;
        }
        return stages;
    }

    /**
     * One "V<old> -> V<new>" entry read from the connected protocol's state. Returns null when
     * there is no stage, no protocol or no state.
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
        CtrlStatus state = (CtrlStatus) commander.getDeviceState();
        if (state != null) {
            String[] descriptions = new String[stageCount];
            if (this.image.isCtrlEnabled()) {
                descriptions[0] = "V" + ByteUtils.formatLocalizedHex(state.getValue()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            }
            return descriptions;
        }
        return null;
    }

    /**
     * Preparation is always requested and permission never is.
     */
    @Override
    protected boolean requiresPreparation() {
        return true;
    }

    @Override
    protected boolean requiresPermission() {
        return false;
    }
}

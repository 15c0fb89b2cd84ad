/*
 * Flashes dashboard, driver, AHRS and controller images in that order, the reverse of their step
 * numbers 3, 2, 1, 0. The device's state reads as an AhrsDriverStatus. The first three stages end
 * the run on failure; the controller stage instead puts its error code into the final report.
 * getStages and getStepDescriptions list enabled stages in the same order, and onPacket maps
 * acknowledgement and status packets to setResult.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.AhrsDriverStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class ReverseStepUpgrade extends FirmwareUpdateTask {
    public ReverseStepUpgrade(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // All four old versions are read from this state object, and every transfer here passes
        // true as its third argument.
        AhrsDriverStatus ahrsDriverStatus = (AhrsDriverStatus) this.device.getDeviceState();
        if (this.image.isDashEnabled()) {
            this.step = 3;
            this.fromVersion = ByteUtils.formatLocalizedHex(ahrsDriverStatus.getDashboard());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getDashFirmware().getVersion());
            // Each of the first three stages returns on a non-zero transfer result, reporting its
            // own step and getErrorCode() and skipping reset2.
            if (transferImage((byte) 7, this.image.getDashFirmware(), true, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        if (this.image.isDrivEnabled()) {
            this.step = 2;
            this.fromVersion = ByteUtils.formatLocalizedHex(ahrsDriverStatus.getDriver());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getDrivFirmware().getVersion());
            if (transferImage((byte) -2, this.image.getDrivFirmware(), true, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        if (this.image.isAhrsEnabled()) {
            this.step = 1;
            this.fromVersion = ByteUtils.formatLocalizedHex(ahrsDriverStatus.getAhrs());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getAhrsFirmware().getVersion());
            if (transferImage((byte) 4, this.image.getAhrsFirmware(), true, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        // Reported as-is when every enabled stage succeeds, including the case where no stage was
        // enabled at all.
        int result = 1001;
        if (this.image.isCtrlEnabled()) {
            this.step = 0;
            this.fromVersion = ByteUtils.formatLocalizedHex(ahrsDriverStatus.getValue());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            // A controller failure does not return early. Its error code replaces the result,
            // reset2 is skipped, and the step stays 0 for the report.
            if (transferImage(this.device.getControllerAddress(), this.image.getCtrlFirmware(), true, this.progressListener) != 0) {
                result = getErrorCode();
            } else {
                this.device.reset2();
            }
        } else {
            // With no controller image, reset2 runs after the other stages succeed, so each
            // success path resets once.
            this.device.reset2();
        }
        notifyListener(4, new Object[]{this.step, Integer.valueOf(result)});
    }

    /**
     * Status bits are checked in order, bit 2 first, then bit 1024. A status of 1026 gives 1, 1024
     * gives 3, and a status with neither bit gives 2.
     */
    @Override
    public void onPacket(Response2 packet) {
        if (packet != null && packet.getCode() == 0) {
            byte cmd = packet.getCmd();
            // Command packets for the active protocol version pass their index to setResult only
            // while isWaiting() holds; all others reach the status check.
            if ((PacketCodec.getProtocolVersion() == 0 && cmd >= 7 && cmd <= 10 && isWaiting()) || (PacketCodec.getProtocolVersion() == 1 && cmd == 11 && isWaiting())) {
                setResult(packet.getIndex());
            } else if (packet.getIndex() == -78) {
                short status = packet.readShort((byte) -78);
                if ((status & 2) != 0) {
                    setResult(1);
                } else if ((status & 1024) != 0) {
                    setResult(3);
                } else {
                    setResult(2);
                }
            }
        }
    }

    /**
     * One per enabled image, from 0 to 4.
     */
    @Override
    protected int getStepCount() {
        int count = 0;
        if (this.image.isCtrlEnabled()) {
            count = 0 + 1;
        }
        if (this.image.isAhrsEnabled()) {
            count++;
        }
        if (this.image.isDrivEnabled()) {
            count++;
        }
        if (this.image.isDashEnabled()) {
            return count + 1;
        }
        return count;
    }

    /**
     * Fills step numbers in run order; dashboard plus controller gives {3, 0}. Returns null when
     * nothing is enabled.
     */
    @Override
    protected int[] getStages() {
        int stageCount = getStepCount();
        if (stageCount <= 0) {
            return null;
        }
        int index = 0;
        int[] stages = new int[stageCount];
        if (this.image.isDashEnabled()) {
            stages[0] = 3;
            index = 1;
        }
        if (this.image.isDrivEnabled()) {
            stages[index] = 2;
            index++;
        }
        if (this.image.isAhrsEnabled()) {
            stages[index] = 1;
            index++;
        }
        if (this.image.isCtrlEnabled()) {
            stages[index] = 0;
        }
        return stages;
    }

    /**
     * Same order as getStages. Returns null when nothing is enabled, no protocol is connected, or
     * its state is null.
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
        AhrsDriverStatus state = (AhrsDriverStatus) commander.getDeviceState();
        if (state != null) {
            int index = 0;
            String[] descriptions = new String[stageCount];
            if (this.image.isDashEnabled()) {
                descriptions[0] = "V" + ByteUtils.formatLocalizedHex(state.getDashboard()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getDashFirmware().getVersion());
                index = 1;
            }
            if (this.image.isDrivEnabled()) {
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getDriver()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getDrivFirmware().getVersion());
                index++;
            }
            if (this.image.isAhrsEnabled()) {
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getAhrs()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getAhrsFirmware().getVersion());
                index++;
            }
            if (this.image.isCtrlEnabled()) {
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getValue()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            }
            return descriptions;
        }
        return null;
    }

    /**
     * Preparation is requested whatever the image contains, and permission never is.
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

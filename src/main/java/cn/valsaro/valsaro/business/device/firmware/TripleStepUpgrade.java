/*
 * Flashes controller, BLE and BMS images in that order onto a device whose state reads as a
 * BleBmsStatus. At the first failed transfer it reports the step and getErrorCode(). On success it
 * resets, may send a closing command pair depending on the old BMS version, and reports a code
 * that reflects the last stage flashed. getStepCount, getStages and getStepDescriptions describe
 * the enabled stages in the same order, and DualStepUpgrade inherits them.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.BleBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class TripleStepUpgrade extends FirmwareUpdateTask {
    public TripleStepUpgrade(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // Read once at the start. While a BMS image is pending, the controller and BLE transfers
        // get false as their third argument; the BMS transfer always passes true.
        boolean bmsEnabled = this.image.isBmsEnabled();
        BleBmsStatus bleBmsStatus = (BleBmsStatus) this.device.getDeviceState();
        if (this.image.isCtrlEnabled()) {
            this.step = 0;
            this.fromVersion = ByteUtils.formatLocalizedHex(bleBmsStatus.getValue());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            if (transferImage(this.device.getControllerAddress(), this.image.getCtrlFirmware(), !bmsEnabled, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        // 1000 for a controller-only run, 1001 once BLE succeeds, 1002 once BMS succeeds;
        // controller plus BMS ends at 1002.
        int result = 1000;
        if (this.image.isBleEnabled()) {
            this.step = 4;
            this.fromVersion = ByteUtils.formatLocalizedHex(bleBmsStatus.getBle());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBleFirmware().getVersion());
            if (transferImage((byte) 11, this.image.getBleFirmware(), !bmsEnabled, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1001;
        }
        if (this.image.isBmsEnabled()) {
            this.step = 5;
            this.fromVersion = ByteUtils.formatLocalizedHex(bleBmsStatus.getBms());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBmsFirmware().getVersion());
            if (transferImage((byte) 12, this.image.getBmsFirmware(), true, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1002;
        }
        this.device.reset2();
        // Masks the old BMS version to its low 12 bits and compares the result with 512. For
        // example, 0x1234 masks to 0x234 = 564, which qualifies, while 0x11FF masks to 0x1FF =
        // 511, which does not. When it qualifies, the command is sent twice, 200 ms apart.
        if (bmsEnabled && (bleBmsStatus.getBms() & 4095) >= 512) {
            this.device.sendShort((byte) 121, (short) 1);
            Thread.sleep(200);
            this.device.sendShort((byte) 121, (short) 1);
        }
        notifyListener(4, new Object[]{this.step, Integer.valueOf(result)});
    }

    /**
     * Status bit 2 takes precedence over bit 1024: 1026 gives 1, 1024 gives 3, and neither bit
     * gives 2.
     */
    @Override
    public void onPacket(Response2 packet) {
        if (packet != null && packet.getCode() == 0) {
            byte cmd = packet.getCmd();
            // While isWaiting() holds, command packets matching the active protocol version pass
            // their index to setResult. That means commands 7 to 10 on version 0, or 11 on version
            // 1. Anything else with index -78 is read as a status word.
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
     * One per enabled image, from 0 to 3.
     */
    @Override
    protected int getStepCount() {
        int count = 0;
        if (this.image.isCtrlEnabled()) {
            count = 0 + 1;
        }
        if (this.image.isBleEnabled()) {
            count++;
        }
        if (this.image.isBmsEnabled()) {
            return count + 1;
        }
        return count;
    }

    /**
     * Step numbers in run order are 0, 4 and 5; BLE plus BMS gives {4, 5}. Returns null when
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
        }
        return stages;
    }

    /**
     * Labels use the connected protocol's state, not this.device. Returns null when there is no
     * stage, no protocol or no state.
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
        BleBmsStatus state = (BleBmsStatus) commander.getDeviceState();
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
                descriptions[index] = "V" + ByteUtils.formatLocalizedHex(state.getBms()) + " -> V" + ByteUtils.formatLocalizedHex(this.image.getBmsFirmware().getVersion());
            }
            return descriptions;
        }
        return null;
    }

    /**
     * True for a controller or BMS image; a BLE-only run needs neither preparation nor, through
     * requiresPermission, permission.
     */
    @Override
    public boolean requiresPreparation() {
        return this.image.isCtrlEnabled() || this.image.isBmsEnabled();
    }

    /**
     * Delegates to requiresPreparation, so DualStepUpgrade's override of that method makes this
     * false there too.
     */
    @Override
    protected boolean requiresPermission() {
        return requiresPreparation();
    }
}

/*
 * Flashes up to three images onto a device whose state reads as an ExtendedBleBmsStatus: the
 * controller first, then BLE, then BMS. It inherits the stage count and stage list from
 * TripleStepUpgrade. runUpdate records the step and the old and new versions for each enabled
 * stage, then hands the image to transferImage. It stops at the first non-zero return and reports
 * that step with getErrorCode(). While isWaiting() holds, onPacket turns incoming acknowledgement
 * and status packets into setResult calls.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.ExtendedBleBmsStatus;
import cn.valsaro.libraries.util.ByteUtils;

/**
 * Differs from its parent in three ways: the BLE and BMS target addresses, the status type it
 * casts to, and sending the closing command pair whenever a BMS image was flashed.
 */
public class DualStepUpgrade extends TripleStepUpgrade {
    public DualStepUpgrade(StateListener stateListener) {
        super(stateListener);
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        // The success code depends on the last stage flashed: 1000 if only the controller ran,
        // 1001 after BLE, 1002 after BMS. With BLE and BMS both enabled the run ends at 1002.
        int result = 1000;
        // Read once at the start; it sets the third argument of the controller and BLE transfers
        // and decides whether the closing commands are sent.
        boolean bmsEnabled = this.image.isBmsEnabled();
        ExtendedBleBmsStatus bleBmsStatus = (ExtendedBleBmsStatus) this.device.getDeviceState();
        if (this.image.isCtrlEnabled()) {
            this.step = 0;
            this.fromVersion = ByteUtils.formatLocalizedHex(bleBmsStatus.getValue());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getCtrlFirmware().getVersion());
            // The third argument is true for the controller and BLE transfers only when no BMS
            // stage will follow; the BMS transfer always passes true.
            if (transferImage(this.device.getControllerAddress(), this.image.getCtrlFirmware(), !bmsEnabled, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
        }
        if (this.image.isBleEnabled()) {
            this.step = 4;
            this.fromVersion = ByteUtils.formatLocalizedHex(bleBmsStatus.getBle());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBleFirmware().getVersion());
            if (transferImage((byte) 38, this.image.getBleFirmware(), !bmsEnabled, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1001;
        }
        if (this.image.isBmsEnabled()) {
            this.step = 5;
            this.fromVersion = ByteUtils.formatLocalizedHex(bleBmsStatus.getBms());
            this.toVersion = ByteUtils.formatLocalizedHex(this.image.getBmsFirmware().getVersion());
            if (transferImage((byte) 39, this.image.getBmsFirmware(), true, this.progressListener) != 0) {
                notifyListener(4, new Object[]{this.step, Integer.valueOf(getErrorCode())});
                return;
            }
            result = 1002;
        }
        // Runs on every success path, before the listener hears the final code.
        this.device.reset2();
        if (bmsEnabled) {
            // Sent twice, 200 ms apart, whenever a BMS image went through; unlike
            // TripleStepUpgrade, the old BMS version is not checked.
            this.device.sendShort((byte) 121, (short) 1);
            Thread.sleep(200);
            this.device.sendShort((byte) 121, (short) 1);
        }
        notifyListener(4, new Object[]{this.step, Integer.valueOf(result)});
    }

    /**
     * Status bit 1024 maps to result 3 and anything else to 0; bit 2, which TripleStepUpgrade
     * checks first, is ignored here. A status of 1026 therefore gives 3 here, where the parent
     * gives 1.
     */
    @Override
    public void onPacket(Response2 packet) {
        if (packet != null && packet.getCode() == 0) {
            byte cmd = packet.getCmd();
            // Command packets that match the active protocol version pass their index straight to
            // setResult, but only while isWaiting() is true. Packets failing this test fall
            // through to the status check below.
            if ((PacketCodec.getProtocolVersion() == 0 && cmd >= 7 && cmd <= 10 && isWaiting()) || (PacketCodec.getProtocolVersion() == 1 && cmd == 11 && isWaiting())) {
                setResult(packet.getIndex());
            } else if (packet.getIndex() == -78) {
                short status = packet.readShort((byte) -78);
                if ((status & 1024) != 0) {
                    setResult(3);
                } else {
                    setResult(0);
                }
            }
        }
    }

    /**
     * Same layout as the parent's, but versions are read from an ExtendedBleBmsStatus. Returns
     * null when no stage is enabled, no protocol is connected, or the protocol has no state yet.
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
        ExtendedBleBmsStatus state = (ExtendedBleBmsStatus) commander.getDeviceState();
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
     * Always false. The inherited requiresPermission() returns requiresPreparation(), which
     * dispatches to this override, so permission is false as well.
     */
    @Override
    public boolean requiresPreparation() {
        return false;
    }
}

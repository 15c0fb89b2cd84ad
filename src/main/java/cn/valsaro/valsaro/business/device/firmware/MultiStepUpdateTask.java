/*
 * Updates up to four modules over a ProtocolDevice channel, in a fixed order: the controller,
 * Bluetooth at 0x0b, BMS at 0x0c, then a module at 0x1A. Each is sent with transferImage without a
 * restart. prepare locks the device with command 0x18 and then chooses the channel mode and
 * addresses. runUpdate transfers each enabled module and sets a bit in updateFlags for it, then
 * sends 0x25 with those flags and reports state 4 with a result stage. When
 * channel.cancelTimeout() returns true, the step count, stages and descriptions come from
 * PollingTask instead, and runUpdate transfers nothing.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.KartStatus;
import cn.valsaro.libraries.util.ByteUtils;

/**
 * 描 述 ： 固件升级类
 */
public class MultiStepUpdateTask extends PollingTask {

    /**
     * 已升级模块的标志位，随 0x25 指令发送
     */
    private byte updateFlags;

    /**
     * 0x25 指令剩余的重发次数
     */
    private int retryCount;

    /**
     * 升级的通道
     */
    private ProtocolDevice channel;

    /**
     * getProtocol's result is cast to ProtocolDevice; if it is null, runUpdate returns early and
     * getStepCount returns 0.
     */
    public MultiStepUpdateTask(StateListener listener) {
        super(listener);
        channel = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
    }

    /**
     * 发送 0x25 指令并等待应答，超时最多重发5次
     * @param milliSeconds
     * @throws InterruptedException
     */
    private int sendReadyWithRetry(int milliSeconds) throws InterruptedException {
        // Sends 0x25 addressed with updateFlags, up to 5 times, and retries only on timeout. A
        // reply with a nonzero index sets 0 through onPacket. A zero index makes onPacket resend
        // without waking this wait, so the wait then ends on a later reply or on the timeout.
        for (int retry = 5; retry > 0; retry--) {
            waiting = true;
            channel.sendBytesTo(updateFlags, new byte[0], (byte) 0x25);
            waitForResponse(milliSeconds);
            if (result != -1000) {
                break;
            }
        }
        return result;
    }

    @Override
    protected void runUpdate() throws InterruptedException {
        if (channel == null ) {
            return;
        }
        // Bits are then set in order: 0x01 controller, 0x02 Bluetooth, 0x04 BMS, 0x08 the 0x1A
        // module, and 0x10 for newer BMS versions.
        updateFlags = 0x00;
        KartStatus status = (KartStatus) channel.getDeviceState();

        // When this check is true, the method returns without transferring anything and without a
        // final state 4.
        if (channel.cancelTimeout()) {
            return;
        }
        // The mode and addresses are set again before the controller transfer because later steps
        // change the send address.
        ProtocolDevice.setMode(0);
        channel.setSendAddress((byte) 10);
        channel.setReceiveAddress((byte) 13);

        // Holds 1000, 1001 or 1002, depending on whether the last of the controller, Bluetooth and
        // BMS steps to run was the controller (or none ran), Bluetooth, or BMS.
        int resultStage;
        boolean needBMS = image.isBmsEnabled();
        if (image.isCtrlEnabled()) {// 升级控制器
            updateFlags |= 0x01;
            step = 0;
            fromVersion = ByteUtils.formatLocalizedHex(status.getValue());
            toVersion = ByteUtils.formatLocalizedHex(image.getCtrlFirmware().getLastVersion());
            if (transferImage(channel.getSendAddress(), image.getCtrlFirmware(), false, progressListener) ==
                    0) {
                resultStage = 1000;
            } else {
                // A failed module reports state 4 with its step and the code from getErrorCode,
                // resets the channel and stops before the later modules.
                notifyListener(4, step, getErrorCode());
                channel.reset2();
                return;
            }
        } else {
            resultStage = 1000;
        }
        if (image.isBleEnabled()) {// 升级蓝牙
            updateFlags |= 0x02;
            step = 4;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBle());
            toVersion = ByteUtils.formatLocalizedHex(image.getBleFirmware().getLastVersion());
            // The mode is set back to 0 before each transfer, and the address comes from the
            // argument.
            ProtocolDevice.setMode(0);
            if (transferImage((byte) 0x0b, image.getBleFirmware(), false, progressListener) == 0) {
                resultStage = 1001;
            } else {
                notifyListener(4, step, getErrorCode());
                channel.reset2();
                return;
            }
        }
        if (image.isBmsEnabled()) { // 升级BMS且BMS需要更新
            updateFlags |= 0x04;
            step = 5;
            fromVersion = ByteUtils.formatLocalizedHex(status.getBms());
            toVersion = ByteUtils.formatLocalizedHex(image.getBmsFirmware().getLastVersion());
            ProtocolDevice.setMode(0);
            if (transferImage((byte) 0x0c, image.getBmsFirmware(), false, progressListener) == 0) {
                resultStage = 1002;
            } else {
                notifyListener(4, step, getErrorCode());
                channel.reset2();
                return;
            }
        }

        channel.reset2();

        if (image.isKartingEnabled()) { // 升级STM32
            updateFlags |= 0x08;
            step = 11;
            fromVersion = ByteUtils.formatLocalizedHex(status.getKart());
            toVersion = ByteUtils.formatLocalizedHex(image.getKartingFirmware().getLastVersion());
            if (transferImage((byte) 0x1A, image.getKartingFirmware(), false, progressListener) == 0) {
                // After the 0x1A module succeeds, the stage is worked out again from the enable
                // flags. For example, with Bluetooth enabled and BMS not, it becomes 1001.
                if (needBMS) {
                    resultStage = 1002;
                } else if (image.isBleEnabled()) {
                    resultStage = 1001;
                } else {
                    resultStage = 1000;
                }
            } else {
                notifyListener(4, step, getErrorCode());
                channel.reset2();
                // Only a failure of this module also powers the device off.
                channel.sendPower(false);
                return;
            }
        }

        // requiresPreparation always returns true here, so the device is always powered off twice,
        // 200 ms apart.
        if (requiresPreparation()) {
            channel.sendPower(false);
            Thread.sleep(200);
            channel.sendPower(false);
        }

        // Only the low 12 bits of the BMS version are compared. For example, 0x1205 gives 0x205,
        // which is at least 0x200, so bit 0x10 is set.
        if (needBMS && (status.getBms() & 0x0FFF) >= 0x0200) {
            updateFlags |= 0x10;
        }

        // Gives onPacket 5 resends for 0x25 replies with index 0. The return value of the send is
        // not checked, and the final state 4 is sent either way.
        retryCount = 5;
        sendReadyWithRetry(300);

        notifyListener(4, step, resultStage);
    }

    /**
     * Transfer replies are handled as in the base class. The lock reply is matched by index 0x18
     * and bit 8, and 0x25 replies are added.
     */
    @Override
    public void onPacket(Response2 response) {
        if (response == null) {
            return;
        }
        if (response.getCode() == 0) {
            byte command = response.getCmd();
            if ((PacketCodec.getProtocolVersion() == 0 && command >= 0x07 && command <= 0x0a && isWaiting())
                    || PacketCodec.getProtocolVersion() == 1 && command == 0x0b && isWaiting()) {
                setResult(response.getIndex());
            } else if (response.getIndex() == 0x18) {
                // 控制器锁定应答
                if ((response.readShort((byte) 0x18) & 8) > 0) {
                    setResult(1);
                } else {
                    setResult(2);
                }
            } else if (command == 0X25) {
                // 0x25 应答为0时在剩余次数内重发
                if (response.getIndex() == 0) {
                    // Resends happen from the packet callback while the worker stays blocked, and
                    // stop once retryCount reaches 0.
                    if (retryCount > 0) {
                        channel.sendBytesTo(updateFlags, new byte[0], (byte) 0x25);
                        retryCount--;
                    }
                } else {
                    setResult(0);
                }
            }
        }
    }

    /**
     * Counts one step for each enabled module; for example, controller plus BMS gives 2. A null
     * channel gives 0, which checkDevice reports as -1006.
     */
    protected int getStepCount() {
        if (channel == null) {
            return 0;
        }
        int stepCount = 0;
        if (channel.cancelTimeout()) {
            return super.getStepCount();
        }
        if (image.isCtrlEnabled()) {
            stepCount += 1;
        }
        if (image.isBleEnabled()) {
            stepCount += 1;
        }
        if (image.isBmsEnabled()) {
            stepCount += 1;
        }

        if (image.isKartingEnabled()) {
            stepCount += 1;
        }
        return stepCount;
    }

    /**
     * Step ids 0, 4, 5 and 11 appear in transfer order and match the step values runUpdate uses in
     * its progress reports. Returns null when no module is enabled.
     */
    protected int[] getStages() {
        if (channel.cancelTimeout()) {
            return super.getStages();
        }
        int stepCount = getStepCount();
        if (stepCount > 0) {
            int[] stages = new int[stepCount];
            int i = 0;
            if (image.isCtrlEnabled()) {// 升级控制板
                stages[i++] = 0;
            }
            if (image.isBleEnabled()) {
                stages[i++] = 4;
            }
            if (image.isBmsEnabled()) {
                stages[i++] = 5;
            }
            // 升级Kart
            if (image.isKartingEnabled()) {
                stages[i++] = 11;
            }
            return stages;
        }
        return null;
    }

    /**
     * Each description is "V<current> -> V<target>", in the same order as getStages. Returns null
     * if the protocol or its state is missing.
     */
    protected String[] getStepDescriptions() {
        if (channel.cancelTimeout()) {
            return super.getStepDescriptions();
        }
        int stepCount = getStepCount();
        if (stepCount > 0) {
            DeviceCommander mBus = ScooterManager.getInstance().getProtocol();
            if (mBus == null) {
                return null;
            }
            KartStatus status = (KartStatus) mBus.getDeviceState();
            if (status == null) {
                return null;
            }
            String[] descriptions = new String[stepCount];
            int i = 0;
            if (image.isCtrlEnabled()) {// 升级控制器
                descriptions[i++] =
                        "V" + ByteUtils.formatLocalizedHex(status.getValue()) + " -> " + "V" + ByteUtils.formatLocalizedHex(image.getCtrlFirmware().getLastVersion());
            }
            if (image.isBleEnabled()) {// 升级蓝牙
                descriptions[i++] =
                        "V" + ByteUtils.formatLocalizedHex(status.getBle()) + " -> " + "V" + ByteUtils.formatLocalizedHex(image.getBleFirmware().getLastVersion());
            }
            if (image.isBmsEnabled()) {// 升级BMS
                descriptions[i++] =
                        "V" + ByteUtils.formatLocalizedHex(status.getBms()) + " -> " + "V" + ByteUtils.formatLocalizedHex(image.getBmsFirmware().getLastVersion());
            }
            if (image.isKartingEnabled()) {// 升级Kart
                descriptions[i++] =
                        "V" + ByteUtils.formatLocalizedHex(status.getKart()) + " -> " + "V" + ByteUtils.formatLocalizedHex(image.getKartingFirmware().getLastVersion());
            }
            return descriptions;
        }
        return null;
    }

    @Override
    public boolean requiresPreparation() {
        return true;
    }

    @Override
    protected boolean requiresPermission() {
        return false;
    }

    /**
     * Locks with 0x18, and only status 2 uses up a retry, with a power-on before the next try. A
     * timeout or the fifth 2 reports -1003. Any other status, including 3, counts as locked.
     */
    @Override
    protected boolean prepare() throws InterruptedException {
        if (requiresPermission()) {
            boolean isReady = waitForPermission(60 * 1000);
            if (!isReady) {
                if (this.result != 0) {
                    notifyListener(4, -1, this.result);
                } else {
                    notifyListener(4, -1, -1004);
                }
            }
        }
        boolean locked = false;
        if (requiresPreparation()) {
            notifyListener(2);
            for (int retry = 5; retry > 0; ) {
                int status = sendWithRetry((byte) 0x18, 0x02);
                if (status == -1000) {
                    notifyListener(4, -1, -1003);
                } else if (status == 0x02) {
                    retry--;
                    if (retry == 0) {
                        notifyListener(4, -1, -1003);
                    } else {
                        // 重新上电后重试
                        channel.sendPower(true);
                        continue;
                    }
                } else {
                    locked = true;
                }
                break;
            }
        }

        // The mode and addresses are chosen whether or not the lock succeeded: mode 1 with address
        // 4 both ways, or mode 0 sending to 10 and receiving from 13.
        if (channel.cancelTimeout()) {
            ProtocolDevice.setMode(1);
            channel.setSendAddress((byte) 4);
            channel.setReceiveAddress((byte) 4);
        } else {
            ProtocolDevice.setMode(0);
            channel.setSendAddress((byte) 10);
            channel.setReceiveAddress((byte) 13);
        }
        channel.reset2();

        return locked;
    }
}

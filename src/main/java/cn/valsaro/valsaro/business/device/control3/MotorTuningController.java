/*
 * Reads and writes motor settings on device address 8 for a level listener. The constructor gives
 * the listener its initial ranges, points both commander addresses at 8 and requests register
 * 0xa0. An 0xa0 reply fills two flagged levels and level A, then asks for register 0x15 on id 9,
 * whose reply fills level B. Writers send a short and then request the settings again. Once
 * requestSettings has set awaitingAck, a failed reply sends the 0xa0 request again.
 */
package cn.valsaro.valsaro.business.device.control3;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.DeviceLevelListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class MotorTuningController extends BluetoothPresenter {

    /**
     * Holds the same object as the constructor argument, and every reply value goes into it.
     */
    private DeviceLevelListener motorSettings;

    private boolean awaitingAck = false;

    public MotorTuningController(DeviceLevelListener setting) {
        super(setting);
        if (!(this.motorSettings instanceof DeviceLevelListener)) {
            new IllegalArgumentException("The parameter is invalid!");
        }
        this.motorSettings = setting;

        // These ranges are in place before any device reply.
        this.motorSettings.setLevelPair(500, 4000);
        this.motorSettings.setLevelPairB(4000, 12000);
        this.motorSettings.setLevelPairC(-450, 450);

        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Both addresses are set before the first request so that the 0xa0 exchange uses
            // address 8.
            commander.setSendAddress((byte)8);
            commander.setReceiveAddress((byte)8);

            requestSettings();
        }
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            DeviceCommander commander = ScooterManager.getInstance().getProtocol();
            if (awaitingAck && commander != null) {
                commander.sendByteValue((byte) 0xa0, 8);
            }
        } else {
            if (-96 == response.getIndex()) {
                // Masking reads the short as unsigned, so a raw -1 becomes 65535.
                int value = response.readShort((byte)0xA0) & 0xffff;
                motorSettings.setLevelFlag(false, value);

                value = response.readShort((byte)0xA1) & 0xffff;
                motorSettings.setLevelFlagB(false, value);

                value = response.readShort((byte)0xA3) & 0xffff;
                motorSettings.setLevelA(value);

                DeviceCommander commander = ScooterManager.getInstance().getProtocol();
                if (commander != null) {
                    // Chains the read of 0x15 from id 9, which goes through sendAndWaitReply and
                    // not sendByteValue.
                    commander.sendAndWaitReply((byte)0x09, (byte) 0x09, (byte) 0x15, 2, 200);
                }
            } else if (0x15 == response.getIndex() && 0x09 == response.getId()) {
                short value = response.readShort((byte)0x15);
                motorSettings.setLevelB(value);
            }
        }
    }

    public void sendValue(short value) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Little-endian two bytes: 300 (0x012C) goes out as {0x2C, 0x01}.
            commander.sendBytesAsync((byte)0x09, (byte)3, (byte)0x15, new byte[]{(byte) value, (byte) (value >> 8 & 0xff)});
        }
    }

    public void sendLimit(boolean limited, short value) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // After the write, the settings are read back so the listener shows what the device
            // holds.
            commander.sendShort((byte)0xa0, value);
            this.requestSettings();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.reset2();
        }
    }

    public void sendPair(boolean limited, short value) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // The same value goes to 0xA1 and to -94, which is 0xA2 as a signed byte, before the
            // settings are read back.
            commander.sendShort((byte)0xA1, value);
            commander.sendShort((byte)-94, value);

            this.requestSettings();
        }
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();
    }

    public void requestSettings() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Set before sending, so a failure reply to this very request already triggers the
            // retry.
            awaitingAck = true;
            commander.sendByteValue((byte)0xa0, 0x08);
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }
}

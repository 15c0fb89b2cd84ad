/*
 * Drives a dashboard from a chain of controller queries. Each successful reply in handleMessage
 * updates the view and requests the next index, in the order 16, 24, 70, 88, 29, 60, 63, -114,
 * where the chain ends. Three values carry over between steps. powerOn from the 16 reply chooses
 * the addressing for 63 and -114. modeFlag, the brake bit, decides whether max speed comes from
 * the 70 reply or from the speed mode read at 29. mode from 29 sets the divisor for the -114 speed
 * ratio. setPowerMode writes index 78 between stopPolling and startPolling, and setSpeedLimit
 * writes index 29.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.common.base.Marker2;

import java.util.Arrays;

public class KartStatusHandler extends DashboardPresenter {

    /**
     * The last speed mode read at index 29, which stays 0 until that reply arrives.
     */
    private int mode;
    private boolean modeFlag;

    public KartStatusHandler(Marker2 marker) {
        super(marker);
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    protected void handleMessage(Response2 response) {
        // Null replies and non-zero codes are both dropped without a retry.
        if (response == null) {
            return;
        }
        if (response.getCode() == 0) {
            if (16 == response.getIndex()) {
                byte[] data = response.getData();
                // Flag bits taken from the first two data bytes: bit 0 is power, bit 3 brake and
                // bit 4 booster.
                int flag = ByteUtils.readInt(Arrays.copyOfRange(data, 0, 2));
                powerOn = (flag & 0x01) != 0;
                ((ProtocolDevice) ScooterManager.getInstance().getProtocol()).setFlag(false);
                boolean brakeOn = (flag & 0x08) != 0;
                boolean boosterOn = (flag & 0x10) != 0;
                view.setBoosterOn(boosterOn);
                modeFlag = brakeOn;
                view.setBrakeOn(modeFlag);

                // Bytes 2-3 hold the speed, divided by 1000 for display. Byte 4 is the battery
                // level.
                int speed = ByteUtils.readShort(Arrays.copyOfRange(data, 2, 4));
                view.setSpeed(speed / 1000.0f);
                view.setBatteryLevel(0, data[4]);
                // While the brake bit is set and the speed mode is not 0, the speed mode is
                // written back to 0.
                if (brakeOn && mode != 0) {
                    setSpeedLimit(0);
                }

                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 24, 2);
            } else if (24 == response.getIndex()) {
                ProtocolDevice controller = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
                int setting = response.readShort((byte) 24) & 0xFFFF;
                // Bit 0 is balance and bit 1 is buzzer. When the buzzer bit is set, both alarm and
                // warning are cleared on the controller.
                boolean mBalanceOn = (setting & 0x01) != 0;
                controller.setBalanceOn(mBalanceOn);
                boolean buzzerOn = (setting & 0x02) != 0;
                controller.setBuzzerOn(buzzerOn);
                view.setSwitchStates(controller.getState(), mBalanceOn, controller.getExtraState(), buzzerOn);
                if (buzzerOn) {
                    controller.setAlarmActive(false);
                    controller.setWarningActive(false);
                }

                // A single 18-byte request. The reply is then read at indices 70 through 78.
                controller.sendByteValue((byte) 70, 18);
            } else if (70 == response.getIndex()) {
                ProtocolDevice controller = (ProtocolDevice) ScooterManager.getInstance().getProtocol();
                // A positive value at 70 clears the alarm.
                if (response.readShort((byte) 70) > 0) {
                    controller.setAlarmActive(false);
                }
                view.setErrorCode(response.readShort((byte) 73));
                view.setAlarmCode(response.readShort((byte) 72));
                // Both temperatures are divided by 1000.
                view.setMosfetTempHigh(response.readShort((byte) 76) / 1000.0f);
                view.setMosfetTempLow(response.readShort((byte) 77) / 1000.0f);
                // The max speed and brake mode come from this reply only while the brake bit is
                // set. Otherwise max speed is derived at index 29.
                if (modeFlag) {
                    view.setMaxSpeed(response.readShort((byte) 75) / 1000.0f);
                    view.setBrakeMode(response.readShort((byte) 78) != 0);
                }
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 88, 2);
            } else if (88 == response.getIndex()) {
                float currentLimit = response.readShort((byte) 88) / 10.0f;
                view.setCurrentLimit(currentLimit);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 29, 4);
            } else if (29 == response.getIndex()) {
                short mode = response.readShort((byte) 29);
                short modeGoal = response.readShort((byte) 30);
                this.mode = mode;
                view.setSpeedMode(mode, modeGoal);
                if (!modeFlag) {
                    // Max speed by mode: 1 gives 18, 2 gives 24, and any other value gives 8.
                    switch (this.mode) {
                        case 1:
                            view.setMaxSpeed(18);
                            break;
                        case 2:
                            view.setMaxSpeed(24);
                            break;
                        default:
                            view.setMaxSpeed(8);
                            break;
                    }
                }

                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 60, 4);
            } else if (60 == response.getIndex()) {
                float distance = (response.readInt((byte) 60) & 0xFFFFFFFF) / 1000.0f;
                view.setTotalDistance(distance);
                // powerOn from the latest 16 reply chooses the addressing for this request and the
                // next one.
                sendCommand(powerOn, (byte) 63, 2, 100);
            } else if (63 == response.getIndex()) {
                float voltage = response.readShort((byte) 63) / 10.0f;
                view.setVoltage(voltage);
                sendCommand(powerOn, (byte) -114, 2, 100);
            } else if (-114 == response.getIndex()) {
                // The divisor follows the speed mode: 1000 for mode 1, 1700 for mode 2, 600
                // otherwise. For example, a raw 850 in mode 1 gives 0.85.
                float max = mode == 1 ? 1000 : (mode == 2 ? 1700 : 600);
                float speed = response.readShort((byte) -114) / max;
                view.setSpeedRatio(speed);
            }
        }
    }

    private boolean powerOn;

    /**
     * With power on, the request goes through sendAndWaitReply with addresses 4/4. With power off,
     * it goes through mode 0 with addresses 10/13.
     */
    private void sendCommand(boolean powerOn, byte index, int len, int delay) {
        if (powerOn) {
            ScooterManager.getInstance().getProtocol().sendAndWaitReply(
                    (byte) 4, (byte) 4, index, len, delay);
        } else {
            ScooterManager.getInstance().getProtocol().sendAndWaitReplyMode(0,
                    (byte) 10, (byte) 13, index, len, delay);
        }
    }

    public void setPowerMode(boolean powerMode) {
        // Polling is stopped before the write and restarted only when a commander exists.
        stopPolling();
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.sendShort((byte) 78, (short) (powerMode ? 1 : 0));
            startPolling();
        }
    }

    public void setSpeedLimit(int limit) {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            // Only the low 16 bits of the limit are sent.
            commander.sendShort((byte) 29, (short) (limit & 0xFFFF));
        }
    }

    @Override
    public void refreshState() {

    }
}

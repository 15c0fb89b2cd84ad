/*
 * Reads a seven-digit code and three settings from registers 129 to 136 and shows them through a
 * DeviceCodeListener view. requestStatus sets subscribed and sends 16 with index 129. Each setter
 * writes one register and then calls requestStatus, so the view is refreshed from the device. A
 * failed reply repeats the read while subscribed.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceCodeListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

public class ValuePresenter extends BluetoothPresenter {
    /**
     * False until requestStatus finds a protocol. After that, failures retry the read.
     */
    private boolean subscribed;

    public ValuePresenter(BaseDeviceListener baseDeviceListener) {
        super(baseDeviceListener);
        subscribed = false;
        requestStatus();
    }

    public void setSpeedLimit(int speedLimit) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // Register 133 is read back into setCodeIndex. The int is narrowed to short, so values
            // above 32767 wrap.
            protocol.sendShort((byte) 133, (short) speedLimit);
            requestStatus();
        }
    }

    protected void onPacket(Response2 response2) {
        if (response2 == null || response2.getCode() != 0){
            if (this.subscribed) {
                DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
                if (protocol != null) {
                    protocol.sendByteValue((byte) 129, 16);
                }
            }
            return;
        }
        if ((byte) 129 == response2.getIndex()) {
            // Seven digits spread over four registers, two per register
            String result = "";
            // Example: registers split as (1,2), (3,4), (5,6), (7,x) give "1234567", because the
            // second value of the last register is skipped.
            int i = 0;
            while (i < 4) {
                short value = response2.readShort((byte) (129 + i));
                short[] values = ByteUtils.shortToBytes(value);

                result += new Character((char) (values[0] + 48)).toString();
                if (i != 3) {
                    result += new Character((char) (values[1] + 48)).toString();
                }
                i++;
            }
            ((DeviceCodeListener) view).setCodeText(result);

            short shortValue = response2.readShort((byte) 133);
            ((DeviceCodeListener) view).setCodeIndex(shortValue);

            short shortValue2 = response2.readShort((byte) 135);
            ((DeviceCodeListener) view).setCodeIndexB(shortValue2);

            // A value of 0 is reported as true. setLightEnabled writes the inverse, so enabled
            // round-trips as true.
            short shortValue3 = response2.readShort((byte) 136);
            ((DeviceCodeListener) view).setCodeFlag(shortValue3 == 0);
        }
    }

    /**
     * Each character becomes its digit value ('7' - 0x30 = 7). Unused bytes stay 0 and byte 7 is
     * forced to 0, so "1234567" sends {1,2,3,4,5,6,7,0}. More than eight characters throws
     * ArrayIndexOutOfBoundsException, and the conversion runs even without a protocol.
     */
    public void setCode(String code) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        char[] array = code.toCharArray();
        byte[] data = new byte[8];
        for (int i = 0; i < array.length; i++) {
            data[i] = (byte)(array[i] - 0x30);
        }
        data[7] = 0x0;
        if (protocol != null) {
            // 0x81 is index 129, the index the code is read from.
            protocol.sendBytes((byte) 0x81, data);
            requestStatus();
        }
    }

    public void setLightEnabled(boolean enabled) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // Inverted: enabled sends 0 and disabled sends 1.
            protocol.sendShort((byte) 136, enabled ? (short)0:(short)1);
            requestStatus();
        }
    }

    public void setLevel(int level) {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            // Register 135 is read back into setCodeIndexB.
            protocol.sendShort((byte) 135, (short) level);
            requestStatus();
        }
    }

    public void requestStatus() {
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if (protocol != null) {
            subscribed = true;
            protocol.sendByteValue((byte) 129, 16);
        }
    }
}

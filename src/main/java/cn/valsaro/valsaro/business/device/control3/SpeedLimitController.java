/*
 * Sends a 16-bit value by splitting it: the low byte becomes the index and the high byte the first
 * payload byte, followed by 8, with 12 as the last argument, then starts an 800 ms timeout.
 */
package cn.valsaro.valsaro.business.device.control3;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.DeviceEventListener;
import cn.valsaro.valsaro.business.device.control2.BlackBoxController;

public class SpeedLimitController extends BlackBoxController {

    public SpeedLimitController(final DeviceEventListener view) {
        super(view);
    }

    @Override
    protected void sendCommand(final DeviceCommander protocol, final short value) {
        // fall back to the current protocol when none is given
        final DeviceCommander p = protocol == null ? ScooterManager.getInstance().getProtocol() : protocol;
        // Example: 0x1234 goes to index 0x34 with payload {0x12, 8}.
        p.sendBytesTo((byte) (value & 0xFF), new byte[]{(byte)(value >> 8), 8}, (byte) 12);
        startTimeout(800);
    }

}

/*
 * Builds and sends a 16-byte checksum packet through the shared protocol commander when a second
 * value or disc is given, and otherwise hands the call to the single-value sendChecksum. The
 * checksum comes from six inherited 16-bit fields, and the device info is requested again after
 * each send.
 */
package cn.valsaro.valsaro.business.device.control3;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control2.InfoController;

public class ChecksumCommandController extends InfoController {

    public ChecksumCommandController(BaseDeviceListener setting) {
        super(setting);
    }

    @Override
    public void sendChecksumAll(int highValue, int secondValue, int disc) {
        // With both extra values zero, nothing is built here and only highValue goes out through
        // the inherited single-value path.
        if (secondValue == 0 && disc == 0) {
            sendChecksum(highValue);
        } else {
            // ones' complement of the sum of the three 32-bit words built from the stored halves
            long scroogeMcDuck = partA & 0xffff;
            // Each pair forms one 32-bit word with the second field on top: partA=0x1234 and
            // partB=0x0001 give 0x00011234.
            scroogeMcDuck += (long)(partB & 0xffff) << 16;

            scroogeMcDuck += (partC & 0xffff);
            scroogeMcDuck += (long)(partD & 0xffff) << 16;

            scroogeMcDuck += (partE & 0xffff);
            scroogeMcDuck += (long)(partF & 0xffff) << 16;

            // ~ on a long also sets the upper 32 bits and any carry past bit 31, so masking keeps
            // only the low 32: a sum of 0x00011234 becomes 0xFFFEEDCB.
            scroogeMcDuck = (~scroogeMcDuck) & 0xffffffffL;

            // Four 32-bit words in little-endian order (checksum, highValue, secondValue, disc),
            // so highValue 0x01020304 fills bytes 4..7 as 04 03 02 01.
            byte[] buffer = new byte[4 * 4];
            for (int i = 0; i < buffer.length; i++) {
                if (i < 4) {
                    buffer[i] = (byte)((scroogeMcDuck >> (8 * i)) & 0xff);
                } else if (i < 8) {
                    buffer[i] = (byte)((highValue >> (8 * (i - 4))) & 0xff);
                } else if (i < 12) {
                    buffer[i] = (byte)((secondValue >> (8 * (i - 8))) & 0xff);
                } else {
                    buffer[i] = (byte)((disc >> (8 * (i - 12))) & 0xff);
                }
            }

            DeviceCommander commander = ScooterManager.getInstance().getProtocol();
            if (commander != null) {
                commander.sendBytesTo((byte) 0, buffer, (byte) 0x5c);

                // Runs only when a commander exists, so a send that had no commander triggers no
                // refresh.
                this.requestInfo();
            }
        }
    }
}

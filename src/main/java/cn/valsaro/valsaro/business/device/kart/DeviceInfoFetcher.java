/*
 * Reads the kart's name, six identification words and a packed index through a chain of requests,
 * and writes a name or a checksum back. requestInfo asks for 14 bytes at 0x21. Each successful
 * reply in onPacket shows its values and then asks for the next block, first 0x3E and then 0x3C.
 * The six words are kept in the inherited partA to partF fields, which sendChecksum reads, so a
 * checksum depends on an earlier 0x3E reply. Both write methods end by calling requestInfo to read
 * back what was written.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceTagListener;
import cn.valsaro.valsaro.business.device.control2.InfoController;

/**
 * Reads the device name and identification words from the kart,
 * and writes a new name and checksum back to it.
 */
public class DeviceInfoFetcher extends InfoController {

    public DeviceInfoFetcher(BaseDeviceListener listener) {
        super(listener);
    }

    /**
     * Builds an 8-byte payload: the low 32 bits of the complemented sum, then v, each least
     * significant byte first. Each 32-bit term takes its high half from partB, partD or partF and
     * its low half from partA, partC or partE, all masked to unsigned 16 bits.
     */
    @Override
    public void sendChecksum(int v) {
        // one's complement of the sum of the three identification words
        long sum = (((long) (partB & 0xFFFF)) << 16) + (partA & 0xFFFF) + (((long) (partD & 0xFFFF)) << 16) + (partC & 0xFFFF) +
                (((long) (partF & 0xFFFF)) << 16) + (partE & 0xFFFF);
        // The complement covers all 64 bits of the long, but only the low four bytes are sent; a
        // sum of 1 is sent as FE FF FF FF.
        sum = ~sum;
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i += 1) {
            if (i < 4) {
                data[i] = (byte) ((sum >> (i * 8)) & 0xFF);
            } else {
                data[i] = (byte) ((v >> ((i - 4) * 8)) & 0xFF);
            }
        }
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        // With no protocol, nothing is sent and no reread follows.
        if (proto != null) {
            proto.sendBytesTo((byte) 0x00, data, (byte) 0x23);
            requestInfo();
        }
    }

    @Override
    protected void onPacket(Response2 ev) {
        // A missing reply or a nonzero code counts as a failure. Once requestInfo has set
        // requesting, which this class does not clear, any failure restarts the chain at the 0x21
        // read, whichever step failed.
        if (ev == null || ev.getCode() != 0x00) {
            if (requesting) {
                DeviceCommander proto = ScooterManager.getInstance().getProtocol();
                if(proto != null) {
                    proto.sendByteValue((byte) 0x21, 14);
                }
            }
            return;
        }
        if (0x21 == ev.getIndex()) {
            // the name is only taken when none of its 14 characters is zero
            boolean valid = false;
            String s = "";
            // Registers 0x21 to 0x27 each give two characters, in the order shortToBytes returns
            // them. A zero byte ends the loop before i reaches 6, so valid stays false and the
            // partial name is dropped.
            for (int i = 0; i < 7; i ++) {
                short r = ev.readShort((byte) (0x21 + i));
                short[] bb = ByteUtils.shortToBytes(r);
                s += ((char) bb[0]);
                s += ((char) bb[1]);
                if (bb[0] == 0x00 || bb[1] == 0x00) {
                    break;
                }
                if (i == 6) {
                    valid = true;
                }
            }
            if (valid) {
                ScooterManager.getInstance().getProtocol().setName(s);
                ((DeviceTagListener) view).setTagText(s);
            }
            // This runs whether or not the name was accepted. The 12 bytes cover the six registers
            // 0x3E to 0x43 read in the next branch.
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3E, 12);
        } else if (0x3E == ev.getIndex()) {
            partA = ev.readShort((byte) 0x3E);
            partB = ev.readShort((byte) 0x3F);
            partC = ev.readShort((byte) 0x40);
            partD = ev.readShort((byte) 0x41);
            partE = ev.readShort((byte) 0x42);
            partF = ev.readShort((byte) 0x43);
            // Short values format as unsigned hex, so partF 0x1234 and partE 0x00AB show as
            // 123400AB.
            String s2 = String.format("%04X", partF) + String.format("%04X", partE);
            ((DeviceTagListener) view).setTagTextC(s2);
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3C, 4);
        } else if (0x3C == ev.getIndex()) {
            short r1 = ev.readShort((byte) 0x3C);
            short r2 = ev.readShort((byte) 0x3D);
            int index = ByteUtils.packShortsToInt(r1, r2);
            ((DeviceTagListener) view).setTagIndex(index);
        }
    }

    /**
     * name must have at least 14 characters; only the first 14 are sent, each cut to its low 8
     * bits. lastSerial must parse as a decimal int, or Integer.valueOf throws. The serial fills
     * bytes 14 to 17 least significant byte first, so 258 becomes 02 01 00 00.
     */
    @Override
    public void writeNameAndCode(String name, String code, String lastSerial) {
        char[] chars = name.toCharArray();
        byte[] data = new byte[18];
        for (int i = 0; i < 14; i++) {
            data[i] = (byte) chars[i];
        }
        int code2 = Integer.valueOf(lastSerial);
        for (int i = 0; i < 4; i++) {
            data[i + 14] = (byte) ((code2 >> (i * 8)) & 0xFF);
        }
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if(proto != null) {
            proto.sendBytesTo((byte) 0x21, data, (byte) 0x18);
            ((DeviceTagListener) view).setTagTextB(name);
            requestInfo();
        }
    }

    /**
     * Starts the read chain and arms the retry on failure in onPacket.
     */
    @Override
    public void requestInfo() {
        DeviceCommander proto = ScooterManager.getInstance().getProtocol();
        if(proto != null) {
            requesting = true;
            proto.sendByteValue((byte) 0x21, 14);
        }
    }
}

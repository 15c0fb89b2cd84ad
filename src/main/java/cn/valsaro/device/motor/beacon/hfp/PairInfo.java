/*
 * Decodes one pairing record from a hex string with a fixed layout: an 8-char key kept as hex, a
 * 112-char name decoded as UTF-8 after trailing zero bytes are dropped, a 24-char address read as
 * ASCII, 40 skipped chars, then an 8-char slice whose second byte is the RSSI.
 */
package cn.valsaro.device.motor.beacon.hfp;

import java.nio.charset.StandardCharsets;

public class PairInfo {
    private String key;
    private String name;
    private String addr;
    private String reserved;
    private int rssi;

    /**
     * Needs at least 192 chars (8 + 112 + 24 + 40 + 8), else a substring throws.
     */
    public PairInfo(String valueFrameStr) {
        int index = 0;
        key = valueFrameStr.substring(index, index + 8);
        index += 8;

        byte[] nameBytes = BeaconUnlockUtil.hexStringToByteArrayTrimed(valueFrameStr.substring
                (index,
                        index + 112));
        name = new String(nameBytes, StandardCharsets.UTF_8);
        index += 112;

        addr = BeaconUnlockUtil.hex2ascii(valueFrameStr.substring(index, index + 24));
        index += 24;

        // 40 char reserved
        index += 40;
        reserved = valueFrameStr.substring(index, index + 8);
        // Chars 2–3 are read as an unsigned hex byte, so rssi is 0–255, e.g. "00C5" gives 197.
        rssi = Integer.parseInt(reserved.substring(2, 4), 16);
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getKey() {
        return key;
    }
}

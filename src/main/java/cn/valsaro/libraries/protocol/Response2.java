/*
 * Wraps a result code and an optional Frame for posting on the bus, with readers that locate a
 * register inside the frame's payload. Registers are two bytes wide, so register r starts at byte
 * offset (r - index) * 2. Every accessor returns 0 or null when no frame is attached.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.util.ByteUtils;

public class Response2 {
    protected int code;
    protected Frame frame;

    public Response2(final int code, final Frame frame) {
        this.code = code;
        this.frame = frame;
    }

    public int getCode() {
        return this.code;
    }

    public String readString(final byte b, final int n) {
        if (this.frame == null) {
            return null;
        }
        // The register and the start index are compared unsigned, so indexes above 127 order
        // correctly.
        final int unsignedByte = b & 0xFF;
        final byte[] data = this.frame.getData();
        if (data == null) {
            return null;
        }
        if (data.length <= 0) {
            return null;
        }
        if (n <= 0) {
            return null;
        }
        if (unsignedByte < (this.frame.getIndex() & 0xFF)) {
            return null;
        }
        // Registers past the payload are rejected; for example, index 10 with 6 data bytes accepts
        // registers 10 to 12.
        if (unsignedByte >= (this.frame.getIndex() & 0xFF) + (data.length >> 1)) {
            return null;
        }
        // Each register index covers two bytes of data
        int i = unsignedByte - (this.frame.getIndex() & 0xFF) << 1;
        // n counts bytes and is clipped at the payload end: register 11 of that frame with n 10
        // starts at byte 2, end clips to 6, and bytes 2 to 5 are read.
        int end = i + n;
        if (end >= data.length) {
            end = data.length;
        }
        final StringBuilder sb = new StringBuilder();
        while (i < end) {
            // Each byte is cast directly to a char, one character per byte.
            sb.append((char) data[i]);
            ++i;
        }
        return sb.toString();
    }

    public short readShort(final byte b) {
        if (this.frame == null) {
            return 0;
        }
        // The offset is computed from the signed bytes and is not bounds-checked here; register 12
        // of a frame starting at 10 reads from offset 4.
        return ByteUtils.readShort(this.frame.getData(), (b - this.frame.getIndex()) * 2);
    }

    public byte getId() {
        if (this.frame == null) {
            return 0;
        }
        return this.frame.getId();
    }

    public int readInt(final byte b) {
        if (this.frame == null) {
            return 0;
        }
        // Uses the same two-byte register offset as readShort; ByteUtils decides how many bytes
        // form the int.
        return ByteUtils.readInt(this.frame.getData(), (b - this.frame.getIndex()) * 2);
    }

    public byte getCmd() {
        if (this.frame == null) {
            return 0;
        }
        return this.frame.getCmd();
    }

    public int getLength() {
        if (this.frame == null) {
            return 0;
        }
        // Masking returns the length in the range 0 to 255 instead of as a possibly negative byte.
        return this.frame.getLength() & 0xFF;
    }

    public byte getIndex() {
        if (this.frame == null) {
            return 0;
        }
        return this.frame.getIndex();
    }

    public byte[] getData() {
        if (this.frame == null) {
            return null;
        }
        return this.frame.getData();
    }

    @Override
    public String toString() {
        final String string = "Response:" + this.code;
        final StringBuilder sb = new StringBuilder();
        sb.append(string);
        String s;
        if (this.frame == null) {
            s = " frame:null";
        }
        else {
            final StringBuilder frameText = new StringBuilder();
            frameText.append(" frame:");
            frameText.append(this.frame.toString());
            s = frameText.toString();
        }
        sb.append(s);
        return sb.toString();
    }
}

/*
 * Holds one protocol frame: a length byte, device id, command, starting register index and an
 * optional payload, all exposed through getters. toString prints the header fields and every
 * payload byte as two-digit hex, while the length appears in decimal as DATA_LEN.
 */
package cn.valsaro.libraries.protocol;

public class Frame {
    protected byte length;
    protected byte id;
    protected byte cmd;
    protected byte index;
    protected byte[] data;

    public Frame(final byte length, final byte id, final byte cmd, final byte index, final byte[] data) {
        this.length = length;
        this.id = id;
        this.cmd = cmd;
        this.index = index;
        this.data = data;
    }

    public byte getLength() {
        return this.length;
    }

    public byte getId() {
        return this.id;
    }

    public byte getCmd() {
        return this.cmd;
    }

    public byte getIndex() {
        return this.index;
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public String toString() {
        // A negative byte prints as two hex digits because %X formats a Byte in its unsigned form,
        // so -1 gives FF.
        String s = String.format("ID:%02X, CMD:%02X, INDEX:%02X, DATA_LEN:%d", this.id, this.cmd, this.index, this.length);
        if (this.data != null) {
            final StringBuilder sb = new StringBuilder("DATA:");
            for (int i = 0; i < this.data.length; ++i) {
                sb.append(String.format("%02X ", this.data[i]));
            }
            s = s + ", " + sb.toString();
        }
        return s;
    }
}

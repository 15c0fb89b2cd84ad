/*
 * Reassembles a multi-part payload into a preallocated data array. matches accepts frames with the
 * same id and command whose index falls in this buffer's register range. appendFrame copies each
 * payload at the running offset, and the first frame must start at this buffer's index. isComplete
 * turns true once the offset equals the declared length.
 */
package cn.valsaro.libraries.protocol;

public class FrameBuffer extends Frame {
    private boolean complete;
    private int offset;

    public FrameBuffer(final byte length, final byte id, final byte cmd, final byte index, final byte[] data) {
        super(length, id, cmd, index, data);
    }

    public void writeFrame(final Frame frame, final int n) {
        if (frame == null) {
            return;
        }
        this.writeData(frame.getData(), n);
    }

    public void writeData(final byte[] array, final int n) {
        if (array == null) {
            return;
        }
        // An offset at or past the end of the array is ignored, and offset and complete stay
        // unchanged.
        if (n >= this.data.length) {
            return;
        }
        // The copy is clipped to the remaining space: with 10 data bytes, n 6 and an 8-byte array,
        // only 4 bytes are copied and the offset becomes 10.
        int length = this.data.length - n;
        if (length > array.length) {
            length = array.length;
        }
        System.arraycopy(array, 0, this.data, n, length);
        this.offset = n + length;
        // Completion compares against the declared length byte, not the array size.
        this.complete = (this.length == this.offset);
    }

    public boolean matches(final Frame frame) {
        boolean b = true;
        if (frame == null) {
            return false;
        }
        // Same id and command, and the index falls inside this buffer's register range
        if (this.id != frame.getId() || this.cmd != frame.getCmd() || this.index > frame.getIndex() || this.index + (this.length >> 1) < frame.getIndex()) {
            b = false;
        }
        return b;
    }

    public void appendFrame(final Frame frame) {
        // Until something has been written, only a frame starting exactly at this buffer's index
        // is taken, so the payload lands at the front.
        if (this.offset == 0 && frame.getIndex() - this.index != 0) {
            return;
        }
        this.writeFrame(frame, this.offset);
    }

    public boolean isComplete() {
        return this.complete;
    }
}

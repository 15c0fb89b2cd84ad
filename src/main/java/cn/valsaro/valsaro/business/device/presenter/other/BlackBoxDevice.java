/*
 * Walks numbered records on up to three bus addresses and writes each one as a named row of three
 * values. onDeviceConnected starts at command 1024. After that, handleProtocol drives the loop.
 * parseFrame decodes each reply, joining short frames in a nine-byte buffer, and either yields a
 * record or reports that the current address is finished. A record is written and followed by a
 * request for the command 4 higher. A finished address moves the send and receive addresses from 6
 * to -2 to 4, restarting at 1024 each time. lastCommand, pendingCommand and verified come from the
 * parent presenter.
 */
package cn.valsaro.valsaro.business.device.presenter.other;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceEventListener;
import cn.valsaro.valsaro.business.device.presenter.BlackBoxPresenter;

/**
 * 黑盒设备
 */
public class BlackBoxDevice extends BlackBoxPresenter {

    /**
     * Command where the second scan range begins after the first all-0xFF record; once lastCommand
     * equals it, handleProtocol stops adding 4.
     */
    public static short MAX_INTERVAL = 2048;
    /**
     * Accepted commands lie in 1024..3072 inclusive; MIN_INTERVAL is also where every address's
     * scan starts.
     */
    private static short MIN_INTERVAL = 1024, RANGE_LIMIT = 3072;

    private String controllerTitle = context.getString(R.string.black_box_title_content_controller);
    private String driverTitle = context.getString(R.string.black_box_title_content_driver);
    private String ahrsTitle = "AHRS";

    /**
     * Last decoded record, held from parseFrame until handleProtocol writes it.
     */
    private int heading, pitch, roll;
    /**
     * hasData means a complete record is waiting to be written; noData means the device sent a
     * reply of two bytes or less, which ends the scan.
     */
    private boolean hasData, noData;
    /**
     * Assembly buffer for records split over short frames. Byte 0 is never filled; bytes 1–4 hold
     * an int and bytes 5–8 hold two shorts.
     */
    private byte[] buffer = new byte[9];

    public BlackBoxDevice(DeviceEventListener view) {
        super(view);
    }

    /**
     * Returns true when the current address is done: an empty reply, a command out of range, or
     * the second all-0xFF marker. Otherwise it returns false, and hasData then tells whether
     * heading, pitch and roll hold a new record.
     */
    private boolean parseFrame(DeviceCommander protocol, Response2 frame) {
        int len = frame.getLength();
        // A reply of two bytes or less is reported with code -5 and the frame index; noData then
        // makes handleProtocol reset and stop.
        if (len <= 2) {
            dispatchResult(-5, new Object[]{Integer.valueOf(frame.getIndex())});
            noData = true;
            return true;
        }
        byte[] buffer = frame.getData();
        int index = buffer[0] & 255, low = frame.getIndex() & 255;
        // The command joins the first data byte (high) with the frame index (low), e.g. 0x04 and
        // 0x00 give 1024. High bytes of 0x80 or more wrap negative as a short and fail the lower
        // bound.
        short cmd = (short) ((index << 8) + low);
        if ((MIN_INTERVAL > cmd) || (RANGE_LIMIT < cmd)) {
            return true;
        }
        // 短帧：拼接到缓存中
        if (buffer.length < 8) {
            // A short frame with the expected command carries the start of a record. It is stored
            // from offset 1 and nothing is written until a continuation arrives.
            if (cmd == lastCommand) {
                System.arraycopy(buffer, 1, this.buffer, 1, buffer.length - 1);
                hasData = false;
                return false;
            } else if (cmd > lastCommand && cmd < lastCommand + 4) {
                // Continuation data lands two bytes per command step past lastCommand. For cmd =
                // lastCommand + 1 the offset is 3 and at most 9 - 2 - 1 = 6 bytes fit, so the copy
                // is clipped to that space.
                int rest = this.buffer.length - ((cmd - lastCommand) * 2) - 1;
                int l = rest >= buffer.length - 1 ? buffer.length - 1 : rest;
                System.arraycopy(buffer, 1, this.buffer, ((cmd - lastCommand) * 2) + 1, l);
                // Decoding continues from the assembled buffer; bytes this frame did not reach
                // keep whatever was stored before.
                buffer = this.buffer;
            } else {
                hasData = false;
                return false;
            }
        }
        hasData = true;
        int first = ByteUtils.readInt(buffer, 1);
        int second = ByteUtils.readShort(buffer, 5) & 65535;
        int third = ByteUtils.readShort(buffer, 7) & 65535;
        // All-0xFF fields mark the end of a range. The first marker jumps the scan to
        // MAX_INTERVAL. The second, seen with pendingCommand already set, clears it and finishes
        // the address.
        if (first == -1 && second == 65535 && third == 65535) {
            if (pendingCommand != 0) {
                pendingCommand = 0;
                return true;
            }
            pendingCommand = MAX_INTERVAL;
            lastCommand = pendingCommand;
            hasData = false;
            sendCommand(protocol, lastCommand);
        } else {
            if (!verified) {
                verified = true;
            }
            heading = first;
            pitch = second;
            roll = third;
        }
        return false;
    }

    @Override
    public void onDeviceConnected(DeviceCommander protocol) {
        protocol.reset2();
        // Each connection starts a fresh scan at MIN_INTERVAL with noData cleared.
        noData = false;
        lastCommand = MIN_INTERVAL;
        sendCommand(protocol, lastCommand);
    }

    @Override
    public boolean handleProtocol(DeviceCommander protocol, Response2 frame) {
        if (parseFrame(protocol, frame)) {
            // An empty reply ends the whole scan instead of moving on to the next address.
            if (noData) {
                protocol.reset2();
                return true;
            }
            // 切换到驱动器上
            if (6 == frame.getId()) {
                protocol.setSendAddress((byte) -2);
                protocol.setReceiveAddress((byte) -2);
            } else if (-2 == frame.getId()) { // 切换到AHRS上面
                protocol.setSendAddress((byte) 4);
                protocol.setReceiveAddress((byte) 4);
            } else if (4 == frame.getId()) {
                protocol.reset2();
                return true;
            } else {
                // A finished reply from any other address is left alone, with no new request.
                return false;
            }
            noData = false;
            lastCommand = MIN_INTERVAL;
            sendCommand(protocol, lastCommand);
            return false;
        }
        // Partial frames and skipped commands leave hasData false, so nothing is written and no
        // request is sent from here.
        if (!hasData) {
            return false;
        }
        int address = frame.getId();
        String name = "";
        if (6 == address) {
            name = controllerTitle;
        } else if (-2 == address) {
            name = driverTitle;
        } else if (4 == address) {
            name = ahrsTitle;
        } else {
            // Unknown addresses are labelled by number, e.g. ID(9).
            name = "ID(" + address + ")";
        }
        writeRecord(name, heading, pitch, roll);
        // Commands step by 4 per record, e.g. 1024, 1028, 1032. At MAX_INTERVAL the same command
        // is sent again.
        if (lastCommand != MAX_INTERVAL) {
            lastCommand += 4;
        }
        sendCommand(protocol, lastCommand);
        hasData = false;
        return false;
    }
    
}

package cn.valsaro.libraries.protocol;

import android.text.TextUtils;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.libraries.bus.RxBus;

public class PacketCodec {
    protected static final byte[] buffer = new byte[(255 + 5) + 5];
    protected static int bufferPos;
    protected static boolean header1Seen;
    protected static boolean header2Seen;
    protected static boolean inFrame;
    private static byte[] key;
    protected static int frameLength;
    private static boolean encryptEnabled;
    protected static int mode;
    protected static int protocolVersion;

    /**
     * 校验和
     */
    public static char checksum(byte[] data, int start, int end) {
        if (start < end && data != null && data.length >= end) {
            char sum = 0;
            for (; start < end; ++start) {
                sum += (char) ('\u0000' + (data[start] < 0 ? data[start] + 256 : data[start]));
            }
            return (char) ((sum ^ 65535 & '\uffff') & 65535);
        } else {
            throw new IllegalArgumentException("The parameter in checkSum is invalid!");
        }
    }


    public static void reset() {
        mode = 0;
        for (int index = 0; index < buffer.length; ++index) {
            buffer[index] = 0;
        }
        header2Seen = false;
        header1Seen = false;
        inFrame = false;
        bufferPos = 0;
        frameLength = 0;
    }


    public static void parseByte(byte value) {
        if (inFrame) {
            if (header2Seen) {
                parseByteV1(value);
            } else {
                parseByteV2(value);
            }
        } else if (value == 85 && !header1Seen) {
            header1Seen = true;
        } else if (value != -86 || !header1Seen || inFrame) {
            if (value == 90 && !header2Seen) {
                header2Seen = true;
            } else if (value != -91 || !header2Seen || inFrame) {
                inFrame = false;
                header2Seen = false;
                header1Seen = false;
            } else {
                inFrame = true;
            }
        } else {
            inFrame = true;
        }
    }

    public static void dispatchFrame(byte[] buffer) {
        int length = (buffer[0] & 0xff) - 2;
        if (length >= 0) {
            byte[] payload = new byte[length];
            System.arraycopy(buffer, 4, payload, 0, length);
            Frame frame = new Frame(buffer[0], buffer[1], buffer[2], buffer[3], payload);
            RxBus.getInstance().post(frame);
        }

    }

    public static boolean decryptFrame(byte[] data, String password) {
        if (data != null && data.length >= 16) {
            if (TextUtils.isEmpty(password)) {
                setKey(data);
            } else {
                byte[] mixed = new byte[16];
                byte[] passwordBytes = password.getBytes();
                if (passwordBytes.length < 6) {
                    return false;
                }
                for (int i = 0; i < mixed.length; ++i) {
                    mixed[i] = (byte) ((data[i] ^ passwordBytes[i % 6]) & 255);
                }
                setKey(mixed);
            }
            return true;
        } else {
            return false;
        }
    }

    public static int getProtocolVersion() {
        return protocolVersion;
    }

    public static void encodeFrameV1(byte deviceId, byte dataLength, byte cmd, byte index, byte[] payload) {
        int i = 0xFF & dataLength;
        byte[] packet = new byte[6 + (i + 2)];
        packet[0] = 0x55;
        packet[1] = (byte) 0xAA;
        packet[2] = ((byte) (dataLength + 2));
        packet[3] = deviceId;
        packet[4] = cmd;
        packet[5] = index;
        int j = i;
        if (i > payload.length) {
            j = payload.length;
        }
        System.arraycopy(payload, 0, packet, 6, j);
        char sum = checksum(packet, 2, j + 6);
        packet[(i + 6)] = ((byte) sum);
        packet[(i + 7)] = ((byte) (sum >> 8));
        if ((encryptEnabled) && (key != null)) {
            for (i = 3; i < packet.length; i++) {
                packet[i] = ((byte) ((packet[i] ^ key[((i - 3) % key.length)]) & 0xFF));
            }
        }
        BluetoothConnector connector = BluetoothConnector.getInstance();
        if (connector != null) {
            connector.writeData(packet, packet.length);
        }
    }


    public static void dispatchFrameV1(byte[] frameBytes) {
        int i = frameBytes[0] & 0xff;
        byte b = frameBytes[2];
        if ((i >= 0) && (b == (byte) 62)) {
            byte[] payload = new byte[i];
            System.arraycopy(frameBytes, 5, payload, 0, i);
            Frame frame = new Frame(frameBytes[0], frameBytes[1], frameBytes[3],
                    frameBytes[4], payload);
            RxBus.getInstance().post(frame);
        }
    }

    /**
     * 解析 5A A5 帧的单个字节
     */
    public static void parseByteV1(byte value) {
        if (inFrame) {
            if (bufferPos >= buffer.length) {
                bufferPos = 0;
            }

            if (bufferPos == 0) {
                frameLength = ((value & 0xFF) + 7);
                if (263 <= frameLength) {
                    inFrame = false;
                    header2Seen = false;
                    header1Seen = false;
                    return;
                }
            } else if ((encryptEnabled) && (key != null)) {
                value = (byte) ((value ^ key[((bufferPos - 1) % key.length)]) & 0xFF);
            }

            buffer[bufferPos] = value;
            bufferPos += 1;
            if (bufferPos == frameLength) {
                char actual = (char) ((buffer[(bufferPos - 2)] & 0xFF) + ((buffer[(bufferPos - 1)] & 0xFF) << 8));
                if (checksum(buffer, 0, bufferPos - 2) == actual) {
                    dispatchFrameV1(buffer);
                }
                inFrame = false;
                header2Seen = false;
                header1Seen = false;
                bufferPos = 0;
                return;
            }
        } else if ((value != 90) || (header2Seen)) {
            if (((value == (byte) 165)) && (header2Seen) && (!inFrame)) {
                inFrame = true;
            } else {
                inFrame = false;
                header2Seen = false;
                header1Seen = false;
            }
        } else {
            header2Seen = true;
        }
    }

    public static void encodeFrameV2(byte deviceId, byte dataLength, byte cmd, byte index,
                                     byte[] payload) {

        int length = 0xFF & dataLength;
        int endIden = 8;
        byte[] packet = new byte[endIden + 1 + length];
        packet[0] = 0x5A;
        packet[1] = (byte) 0xA5;
        packet[2] = ((byte) length);
        packet[3] = 0x3E;
        packet[4] = deviceId;
        packet[5] = cmd;
        packet[6] = index;
        int j = length;

        if (length > payload.length) {
            j = payload.length;
        }
        System.arraycopy(payload, 0, packet, 7, j);
        char sum = checksum(packet, 2, j + 7);
        packet[(j + 7)] = ((byte) sum);
        packet[(j + 8)] = ((byte) (sum >> 8));
        if ((encryptEnabled) && (key != null)) {
            int i = 3;
            while (i < packet.length) {
                packet[i] = ((byte) ((packet[i] ^ key[((i - 3) % key.length)]) & 0xFF));
                i += 1;
            }
        }
        BluetoothConnector connector = BluetoothConnector.getInstance();
        if (connector != null) {
            connector.writeData(packet, packet.length);
        }

    }


    /**
     * 解析 55 AA 帧的单个字节
     */
    public static void parseByteV2(byte value) {
        if (inFrame) {

            //最大值
            if (bufferPos >= 256) {
                bufferPos = 0;
            }
            buffer[bufferPos] = value;

            if (bufferPos == 0) {
                frameLength = (value & 0xFF) + 4;
                if (255 - 5 <= frameLength) {
                    inFrame = false;
                    header1Seen = false;
                    return;
                }
            } else if ((encryptEnabled) && (key != null)) {
                value = (byte) ((value ^ key[((bufferPos - 1) % key.length)]) & 0xFF);
                buffer[bufferPos] = value;
            }

            bufferPos += 1;
            if (bufferPos == frameLength) {
                int actual = (char) ((buffer[(bufferPos - 2)] & 0xFF) + ((buffer[(bufferPos - 1)] & 0xFF) << 8));

                if (checksum(buffer, 0, bufferPos - 2) == actual) {
                    dispatchFrame(buffer);
                }
                inFrame = false;
                header1Seen = false;
                bufferPos = 0;
                return;
            }
        } else if ((value != 85) || (header1Seen)) {
            if (((value == (byte) 170)) && (header1Seen) && (!inFrame)) {
                inFrame = true;
            } else {
                inFrame = false;
                header1Seen = false;
            }
        } else {
            header1Seen = true;
        }
    }

    public static void sendFrame(byte deviceId, byte dataLength, byte cmd, byte index, byte[] payload) {
        if (protocolVersion == 1) {
            encodeFrameV2(deviceId, dataLength, cmd, index, payload);
        } else {
            encodeFrameV1(deviceId, dataLength, cmd, index, payload);
        }
    }

    public static void sendFrameWithLength(byte deviceId, byte cmd, byte index, byte[] payload) {
        if ((payload == null) || (payload.length < 0)) {
            return;
        }
        sendFrame(deviceId, (byte) payload.length, cmd, index, payload);
    }

    public static void sendFrameAuto(byte deviceId, byte index, byte[] payload) {
        sendFrameSized(deviceId, index, payload, payload.length);
    }


    public static void sendFrameSized(byte deviceId, byte index, byte[] payload, int length) {
        if ((payload == null) || (length > payload.length)) {
            return;
        }
        sendFrame(deviceId, (byte) length, (byte) 3, index, payload);
    }

    public static void setKey(byte[] newKey) {
        key = newKey;
    }

    public static void sendPayloadByte(byte deviceId, byte index, byte value) {
        byte[] payload = new byte[1];
        payload[0] = value;
        //发送单个字节。
        sendFrame(deviceId, (byte) payload.length, (byte) 1, index, payload);
    }


    public static void setProtocolVersion(int version) {
        if (version == 0 || version == 1) {
            reset();
            protocolVersion = version;
        }
    }

    public static void sendPayloadByteMode(int mode,byte deviceId, byte index, byte value) {
        byte[] payload = new byte[1];
        payload[0] = value;
        //发送单个字节。
        sendFrameMode(mode,deviceId, (byte) payload.length, (byte) 1, index, payload);
    }

    public static void sendFrameMode(int mode,byte deviceId, byte dataLength, byte cmd, byte index, byte[] payload) {
        if (mode == 1) {
            encodeFrameV2(deviceId, dataLength, cmd, index, payload);
        } else {
            encodeFrameV1(deviceId, dataLength, cmd, index, payload);
        }
    }

    public static void sendFrameWithLengthMode(int mode,byte deviceId, byte cmd, byte index, byte[] payload) {
        if ((payload == null) || (payload.length < 0)) {
            return;
        }
        sendFrameMode(mode,deviceId, (byte) payload.length, cmd, index, payload);
    }

    public static void sendFrameAutoMode(int mode,byte deviceId, byte index, byte[] payload) {
        sendFrameSizedMode(mode,deviceId, index, payload, payload.length);
    }


    public static void sendFrameSizedMode(int mode,byte deviceId, byte index, byte[] payload, int length) {
        if ((payload == null) || (length > payload.length)) {
            return;
        }
        sendFrameMode(mode,deviceId, (byte) length, (byte) 3, index, payload);
    }


    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
        if (!encryptEnabled) {
            setKey(null);
        }
    }
}

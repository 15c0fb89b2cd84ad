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

    public static void encodeFrameV1(byte deviceId, byte paramByte2, byte paramByte3, byte paramByte4, byte[] paramArrayOfByte) {
        int i = 0xFF & paramByte2;
        byte[] arrayOfByte = new byte[6 + (i + 2)];
        arrayOfByte[0] = 0x55;
        arrayOfByte[1] = (byte) 0xAA;
        arrayOfByte[2] = ((byte) (paramByte2 + 2));
        arrayOfByte[3] = deviceId;
        arrayOfByte[4] = paramByte3;
        arrayOfByte[5] = paramByte4;
        int j = i;
        if (i > paramArrayOfByte.length) {
            j = paramArrayOfByte.length;
        }
        System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 6, j);
        char sum = checksum(arrayOfByte, 2, j + 6);
        arrayOfByte[(i + 6)] = ((byte) sum);
        arrayOfByte[(i + 7)] = ((byte) (sum >> 8));
        if ((encryptEnabled) && (key != null)) {
            for (i = 3; i < arrayOfByte.length; i++) {
                arrayOfByte[i] = ((byte) ((arrayOfByte[i] ^ key[((i - 3) % key.length)]) & 0xFF));
            }
        }
        BluetoothConnector connector = BluetoothConnector.getInstance();
        if (connector != null) {
            connector.writeData(arrayOfByte, arrayOfByte.length);
        }
    }


    public static void dispatchFrameV1(byte[] paramArrayOfByte) {
        int i = paramArrayOfByte[0] & 0xff;
        byte b = paramArrayOfByte[2];
        if ((i >= 0) && (b == (byte) 62)) {
            byte[] arrayOfByte = new byte[i];
            System.arraycopy(paramArrayOfByte, 5, arrayOfByte, 0, i);
            Frame localFrame = new Frame(paramArrayOfByte[0], paramArrayOfByte[1], paramArrayOfByte[3],
                    paramArrayOfByte[4], arrayOfByte);
            RxBus.getInstance().post(localFrame);
        }
    }

    /**
     * 解析 5A A5 帧的单个字节
     */
    public static void parseByteV1(byte paramByte) {
        if (inFrame) {
            if (bufferPos >= buffer.length) {
                bufferPos = 0;
            }

            if (bufferPos == 0) {
                frameLength = ((paramByte & 0xFF) + 7);
                if (263 <= frameLength) {
                    inFrame = false;
                    header2Seen = false;
                    header1Seen = false;
                    return;
                }
            } else if ((encryptEnabled) && (key != null)) {
                paramByte = (byte) ((paramByte ^ key[((bufferPos - 1) % key.length)]) & 0xFF);
            }

            buffer[bufferPos] = paramByte;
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
        } else if ((paramByte != 90) || (header2Seen)) {
            if (((paramByte == (byte) 165)) && (header2Seen) && (!inFrame)) {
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

    public static void encodeFrameV2(byte deviceId, byte receivedId, byte paramByte3, byte paramByte4,
                                     byte[] payload) {

        int length = 0xFF & receivedId;
        int endIden = 8;
        byte[] arrayOfByte = new byte[endIden + 1 + length];
        arrayOfByte[0] = 0x5A;
        arrayOfByte[1] = (byte) 0xA5;
        arrayOfByte[2] = ((byte) length);
        arrayOfByte[3] = 0x3E;
        arrayOfByte[4] = deviceId;
        arrayOfByte[5] = paramByte3;
        arrayOfByte[6] = paramByte4;
        int j = length;

        if (length > payload.length) {
            j = payload.length;
        }
        System.arraycopy(payload, 0, arrayOfByte, 7, j);
        char sum = checksum(arrayOfByte, 2, j + 7);
        arrayOfByte[(j + 7)] = ((byte) sum);
        arrayOfByte[(j + 8)] = ((byte) (sum >> 8));
        if ((encryptEnabled) && (key != null)) {
            int i = 3;
            while (i < arrayOfByte.length) {
                arrayOfByte[i] = ((byte) ((arrayOfByte[i] ^ key[((i - 3) % key.length)]) & 0xFF));
                i += 1;
            }
        }
        BluetoothConnector connector = BluetoothConnector.getInstance();
        if (connector != null) {
            connector.writeData(arrayOfByte, arrayOfByte.length);
        }

    }


    /**
     * 解析 55 AA 帧的单个字节
     */
    public static void parseByteV2(byte paramByte) {
        if (inFrame) {

            //最大值
            if (bufferPos >= 256) {
                bufferPos = 0;
            }
            buffer[bufferPos] = paramByte;

            if (bufferPos == 0) {
                frameLength = (paramByte & 0xFF) + 4;
                if (255 - 5 <= frameLength) {
                    inFrame = false;
                    header1Seen = false;
                    return;
                }
            } else if ((encryptEnabled) && (key != null)) {
                paramByte = (byte) ((paramByte ^ key[((bufferPos - 1) % key.length)]) & 0xFF);
                buffer[bufferPos] = paramByte;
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
        } else if ((paramByte != 85) || (header1Seen)) {
            if (((paramByte == (byte) 170)) && (header1Seen) && (!inFrame)) {
                inFrame = true;
            } else {
                inFrame = false;
                header1Seen = false;
            }
        } else {
            header1Seen = true;
        }
    }

    public static void sendFrame(byte deviceId, byte paramByte2, byte paramByte3, byte paramByte4, byte[] paramArrayOfByte) {
        if (protocolVersion == 1) {
            encodeFrameV2(deviceId, paramByte2, paramByte3, paramByte4, paramArrayOfByte);
        } else {
            encodeFrameV1(deviceId, paramByte2, paramByte3, paramByte4, paramArrayOfByte);
        }
    }

    public static void sendFrameWithLength(byte deviceId, byte paramByte3, byte paramByte4, byte[] paramArrayOfByte) {
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 0)) {
            return;
        }
        sendFrame(deviceId, (byte) paramArrayOfByte.length, paramByte3, paramByte4, paramArrayOfByte);
    }

    public static void sendFrameAuto(byte deviceId, byte paramByte3, byte[] paramArrayOfByte) {
        sendFrameSized(deviceId, paramByte3, paramArrayOfByte, paramArrayOfByte.length);
    }


    public static void sendFrameSized(byte deviceId, byte paramByte3, byte[] paramArrayOfByte, int paramInt) {
        if ((paramArrayOfByte == null) || (paramInt > paramArrayOfByte.length)) {
            return;
        }
        sendFrame(deviceId, (byte) paramInt, (byte) 3, paramByte3, paramArrayOfByte);
    }

    public static void setKey(byte[] newKey) {
        key = newKey;
    }

    public static void sendPayloadByte(byte paramByte1, byte paramByte2, byte paramByte3) {
        byte[] arrayOfByte = new byte[1];
        arrayOfByte[0] = paramByte3;
        //发送单个字节。
        sendFrame(paramByte1, (byte) arrayOfByte.length, (byte) 1, paramByte2, arrayOfByte);
    }


    public static void setProtocolVersion(int version) {
        if (version == 0 || version == 1) {
            reset();
            protocolVersion = version;
        }
    }

    public static void sendPayloadByteMode(int mode,byte paramByte1, byte paramByte2, byte paramByte3) {
        byte[] arrayOfByte = new byte[1];
        arrayOfByte[0] = paramByte3;
        //发送单个字节。
        sendFrameMode(mode,paramByte1, (byte) arrayOfByte.length, (byte) 1, paramByte2, arrayOfByte);
    }

    public static void sendFrameMode(int mode,byte deviceId, byte paramByte2, byte paramByte3, byte paramByte4, byte[] paramArrayOfByte) {
        if (mode == 1) {
            encodeFrameV2(deviceId, paramByte2, paramByte3, paramByte4, paramArrayOfByte);
        } else {
            encodeFrameV1(deviceId, paramByte2, paramByte3, paramByte4, paramArrayOfByte);
        }
    }

    public static void sendFrameWithLengthMode(int mode,byte deviceId, byte paramByte3, byte paramByte4, byte[] paramArrayOfByte) {
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 0)) {
            return;
        }
        sendFrameMode(mode,deviceId, (byte) paramArrayOfByte.length, paramByte3, paramByte4, paramArrayOfByte);
    }

    public static void sendFrameAutoMode(int mode,byte deviceId, byte paramByte3, byte[] paramArrayOfByte) {
        sendFrameSizedMode(mode,deviceId, paramByte3, paramArrayOfByte, paramArrayOfByte.length);
    }


    public static void sendFrameSizedMode(int mode,byte deviceId, byte paramByte3, byte[] paramArrayOfByte, int paramInt) {
        if ((paramArrayOfByte == null) || (paramInt > paramArrayOfByte.length)) {
            return;
        }
        sendFrameMode(mode,deviceId, (byte) paramInt, (byte) 3, paramByte3, paramArrayOfByte);
    }


    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
        if (!encryptEnabled) {
            setKey(null);
        }
    }
}

/*
 * Frames commands as 5A A5 packets encrypted by an NbEncryption instance, and decrypts device
 * replies back into NbFrame objects. Commands marked "AA55" and replies that the AA55 parser
 * recognises go to a BleProtocolAA55 built on the same NbEncryption instance. Incoming bytes pass
 * through a head/begin sync state machine and then into parseFrame(byte), which fills mRxBuf until
 * the length-derived total is reached. The buffer is then decrypted, offered to the Listener, and
 * converted. The receive buffer, position and sync flags persist between calls, so a frame may
 * arrive split over several notifications.
 */
package cn.valsaro.library.nbbluetooth.protocol;

import cn.valsaro.library.nbbluetooth.FormatUtilsKt;
import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.NbFrame;
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto;
import cn.valsaro.library.nbdebug.INbDebugBleTracker;
import cn.valsaro.library.nbdebug.NbDebug;
import cn.valsaro.nbcrypto.NbEncryption;

import java.util.ArrayList;
import java.util.List;

/**
 * 电动车 ble 加密协议
 */
public abstract class BleEncryption2Protocol implements BleProtocol {
    private static final String TAG = "BleEncryption2Protocol";

    /**
     * Written as the id byte of each frame built here, and a decrypted frame becomes an NbFrame
     * only when its target byte equals this value.
     */
    public static final byte PROTOCOL2_BT_ID = 0x3E;

    private static final byte FRAME_HEAD = (byte) 0x5a;
    private static final byte FRAME_BEGIN = (byte) 0xA5;

    public static final int LEN_INDEX = 2;
    public static final int ID_INDEX = 3;

    public static final int TARGET_ID_INDEX = 4;
    public static final int CMD_INDEX = 5;
    public static final int INDEX_INDEX = 6;

    /**
     * Reassembly buffer kept across calls; the longest accepted frame is 262 bytes (length byte
     * 249 plus 13), so 265 always fits it.
     */
    private byte[] mRxBuf = new byte[265];
    private int mRxPos = 0;
    private int mRxLen = 0;
    private boolean mIsFrameHead;
    private boolean mIsFrameBegin;
    private Listener listener;

    private final INbDebugBleTracker bleTracker = NbDebug.INSTANCE.getBleTracker();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEncryptResult(int result);

        boolean onDecryptResult(byte[] decData, int decDataLen);
    }

    public NbEncryption getEncryption() {
        return mEncrypt;
    }

    /**
     * Must stay above protocolAA55, because field initialisers run in textual order and the AA55
     * parser is given this instance at construction.
     */
    private NbEncryption mEncrypt = new NbEncryption();

    // 兼容 AA55 协议
    private BleProtocol protocolAA55 = new BleProtocolAA55(mEncrypt);

    @Override
    public byte[] createRequestData(Command command) {
        String protocol = command.getProtocol();
        // A case-insensitive "AA55" protocol name sends the command through the AA55 framing; a
        // null or other name uses the 5A A5 framing below.
        if (protocol != null && protocol.equalsIgnoreCase("AA55")) {
            // 兼容 AA55 命令
            return protocolAA55.createRequestData(command);
        }
        return createRequestData(command.getTargetId(), command.getCmd(), command.index(), command.getData());
    }

    private byte[] createRequestData(byte targetId, byte cmd, byte index, byte[] data) {
        // The payload length is taken modulo 256: a 300-byte payload writes 44 into the length
        // byte, and only 44 bytes are copied.
        int l = data.length & 0xFF;
        int l1 = LEN_INDEX + l;
        // Plain layout is 5A, A5, length, id, target, cmd, index, then the payload, so the array
        // is the payload length plus 7 bytes.
        byte[] bin = new byte[l1 + 5];
        bin[0] = FRAME_HEAD;
        bin[1] = FRAME_BEGIN;
        bin[LEN_INDEX] = (byte) l;
        bin[ID_INDEX] = PROTOCOL2_BT_ID;
        bin[TARGET_ID_INDEX] = targetId;
        bin[CMD_INDEX] = cmd;
        bin[INDEX_INDEX] = index;
        System.arraycopy(data, 0, bin, INDEX_INDEX + 1, Math.min(l, data.length));
        // The output buffer is six bytes larger than the plain frame: a 4-byte payload gives 11
        // plain bytes and 17 encrypted bytes, which is the length + 13 total that parseFrame(byte)
        // waits for.
        byte[] enc = new byte[bin.length + 6];
        int encLen = encrypt(bin, bin.length, enc);
        if (encLen <= 0) {
            enc = null;
        }
        // The listener is read once into a local variable so that a concurrent setListener(null)
        // cannot clear it between the null check and the call.
        Listener currentListener = listener;
        if (currentListener != null) {
            currentListener.onEncryptResult(encLen);
        }
        return enc;
    }

    /**
     * 加密
     */
    synchronized private int encrypt(byte[] bytes, int encryptLen, byte[] encBuf) {
        int encLen = mEncrypt.crypto_encrypt(bytes, encryptLen, encBuf);
        return encLen;
    }

    /************************************************************
     * 解析返回的蓝牙数据
     ************************************************************/
    @Override
    public List<NbFrame> parserResponseData(byte[] rxData) {
        if(NbCrypto.isRunning()) {
            log("parserResponseData: " + FormatUtilsKt.hexString(rxData, ""));
        }

        long start = System.currentTimeMillis();
        // 首先尝试 AA 55 解析
        List<NbFrame> frames1 = protocolAA55.parserResponseData(rxData);

        if (frames1 != null && !frames1.isEmpty()) {
            return frames1;
        }

        List<NbFrame> frames = new ArrayList<>(1);
        int l = rxData.length;
        for (int i = 0; i < l; i++) {
            byte b = rxData[i];
            // Collection starts only after 5A is directly followed by A5. Any other byte clears
            // both flags, so 5A 5A A5 does not sync because the second 5A resets the head flag.
            if (mIsFrameBegin) {
                NbFrame frame = parseFrame(b);
                if (frame != null) {
                    frames.add(frame);
                }
            } else if (b == FRAME_HEAD && !mIsFrameHead) {
                mIsFrameHead = true;
            } else if (b == FRAME_BEGIN && mIsFrameHead) {
                mIsFrameBegin = true;
            } else {
                mIsFrameBegin = false;
                mIsFrameHead = false;
            }
        }
        return frames;
    }

    private NbFrame parseFrame(byte b) {
        if (mRxPos >= mRxBuf.length) {
            mRxPos = 0;
        }
        if (mRxPos == 0) {
            // The first byte after 5A A5 is the payload length, and the encrypted frame totals
            // length + 13 bytes: a length of 4 means 17 bytes. A length of 250 or more is rejected
            // and the sync flags are cleared.
            mRxLen = (b & 0xFF) + 13;
            if (mRxLen >= 263) {
                mIsFrameBegin = false;
                mIsFrameHead = false;
                // 长度非法
                return null;
            }
            // The consumed 5A A5 bytes are put back at the start so the decrypted buffer begins
            // with the whole frame, as the sender's encrypt input did.
            mRxBuf[0] = FRAME_HEAD;
            mRxBuf[1] = FRAME_BEGIN;
            mRxPos = 2;
        }
        mRxBuf[mRxPos] = b;
        mRxPos++;

        NbFrame frame = null;
        // On completion the state is reset whether or not decryption succeeds, so a bad frame
        // costs only its own bytes.
        if (mRxPos == mRxLen) {
            byte[] decData = parseFrame(mRxBuf, mRxLen);
            if (decData != null) {
                frame = convert(decData);
            }
            mIsFrameBegin = false;
            mIsFrameHead = false;
            mRxPos = 0;
        }
        return frame;
    }

    /**
     * 解密、数据有效性判断
     */
    private byte[] parseFrame(byte[] bytes, int len) {
        boolean isDebug = NbCrypto.isRunning();
        if(isDebug) {
            log("parseFrame: " + FormatUtilsKt.hexString(bytes, " "));
        }
        if (bytes == null || bytes.length <= 6 + 1 || len <= 6 + 1) {
            return null;
        }
        // Copies exactly len bytes so that decrypt never sees leftover bytes from a longer earlier
        // frame in mRxBuf.
        byte[] tmp = new byte[len];
        byte[] decData = new byte[tmp.length];
        System.arraycopy(bytes, 0, tmp, 0, len);
        int decLen = decrypt(tmp, len, decData);
        if(isDebug) {
            log("parseFrame decrypt result = " + decLen);
        }
        if (decLen <= 0) {
            return null;
        }
        if(isDebug) {
            log("parseFrame decrypt = " + FormatUtilsKt.hexString(decData, " "));
        }
        Listener l = listener;
        if (l != null) {
            // A listener returning true drops the frame even though it decrypted successfully.
            boolean skipFrame = l.onDecryptResult(decData, decLen);
            if (skipFrame) {
                return null;
            }
        }
        return decData;
    }

    /**
     * 解密
     */
    synchronized public int decrypt(byte[] bytes, int encryptLen, byte[] encBuf) {
        int decLen = mEncrypt.crypto_decrypt(bytes, encryptLen, encBuf);
        return decLen;
    }

    private NbFrame convert(byte[] bin) {
        int l = (bin[LEN_INDEX] & 0xFF);
        // The decrypted bytes follow the request layout; the id byte, cmd, index and length-byte
        // payload become the NbFrame, and frames for any other target return null.
        if (bin[TARGET_ID_INDEX] == PROTOCOL2_BT_ID) {
            byte[] data = new byte[l];
            System.arraycopy(bin, INDEX_INDEX + 1, data, 0, data.length);
            return NbFrame.Companion.obtain(bin[LEN_INDEX],
                    bin[ID_INDEX],
                    bin[CMD_INDEX],
                    bin[INDEX_INDEX],
                    data);
        }
        return null;
    }

    private void log(String msg) {
        // Any exception thrown by the client logger is swallowed, so debug logging cannot break
        // parsing.
        try {
            NbBluetoothClient.INSTANCE.getLogger().invoke(TAG, msg);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isIAPResponseCMD(byte cmd) {
        // cmd is a signed byte, so only 0x07–0x0B and 0x76–0x78 match; values from 0x80 upward are
        // negative and never match.
        return (cmd >= 0x07 && cmd <= 0x0a) || 0x0b == cmd ||
                (cmd >= 0x76 && cmd <= 0x78);
    }

}

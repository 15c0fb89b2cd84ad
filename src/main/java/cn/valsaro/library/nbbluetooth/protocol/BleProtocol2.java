package cn.valsaro.library.nbbluetooth.protocol;

import cn.valsaro.library.nbbluetooth.Utils;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.NbFrame;
import cn.valsaro.library.nbdebug.INbDebugBleTracker;
import cn.valsaro.library.nbdebug.NbDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and parses 5A A5 frames with a protocol id byte and a little-endian two-byte checksum.
 * When isEncrypt is set and a key exists, every byte from the id onward is XOR-masked with the
 * key. Reception is a synchronized state machine that keeps sync flags, a buffer and a position
 * across calls. It unmasks bytes as they arrive and converts a frame whose checksum matches and
 * whose target byte equals the protocol id.
 */
public class BleProtocol2 implements BleProtocol {

    private static final byte PROTOCOL2_BT_ID = 0x3E;

    private static final byte FRAME_HEAD = (byte) 0x5a;
    private static final byte FRAME_BEGIN = (byte) 0xA5;

    private byte[] encryptKey;
    private byte[] mRxBuf = new byte[265];
    /**
     * Masking is on by default but takes effect only once a key is set, and it is checked per byte
     * in both directions.
     */
    private boolean isEncrypt = true;
    private int mRxPos = 0;
    private int mRxLen = 0;
    private boolean mIsFrameHead;
    private boolean mIsFrameBegin;

    private final INbDebugBleTracker bleTracker = NbDebug.INSTANCE.getBleTracker();

    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }

    @Override
    public void setEncrypt(String sn, byte[] encrypt) {
        // A null sn installs encrypt unchanged, even a null that clears the key. A null key is
        // ignored when sn is present. An empty sn or a key under 16 bytes is used raw. Otherwise
        // the key becomes 16 bytes, each XORed with sn byte i % 6.
        if (sn == null){
            setEncryptKey(encrypt);
            return;
        }
        if (encrypt == null) return;
        byte[] nkey = new byte[16];
        byte[] skey = sn.getBytes();
        if (skey.length == 0 || encrypt.length < 16) {
            setEncryptKey(encrypt);
            return;
        }
        for (int i = 0; i < 16; ++i) {
            nkey[i] = (byte) ((encrypt[i] ^ skey[i % (6)]) & 0xFF);
        }
        setEncryptKey(nkey);
    }

    /**
     * 构建发送到设备的数据
     *
     * @param command 目标命令
     * @return 异或处理后的序列
     */
    @Override
    public byte[] createRequestData(Command command) {
        byte[] data = command.getData();
        int l = data.length & 0xFF;
        // The layout is 5A, A5, payload length, id, target, cmd, index, payload, then two checksum
        // bytes; unlike BleProtocol1, the length byte counts only the payload.
        byte[] bin = new byte[l + 9];
        bin[0] = FRAME_HEAD;
        bin[1] = FRAME_BEGIN;
        bin[2] = (byte) l;
        bin[3] = getProtocol2BtId();
        bin[4] = command.getTargetId();
        bin[5] = command.getCmd();
        bin[6] = command.index();
        System.arraycopy(data, 0, bin, 7, Math.min(l, data.length));
        // 校验
        int checkSum = Utils.checkSum(bin, 2, bin.length - 2);
        bin[bin.length - 2] = (byte) checkSum;
        bin[bin.length - 1] = (byte) (checkSum >> 8);
        // Masking begins at the id byte and includes the checksum, leaving the length byte
        // readable before unmasking.
        if (isEncrypt && encryptKey != null) {
            for (int i = 3; i < bin.length; ++i) {
                bin[i] = (byte) ((bin[i] ^ encryptKey[(i - 3) % (encryptKey.length)]) & 0xFF);
            }
        }
        return bin;
    }

    /**
     * 解析来自设备的数据
     *
     * @param bytes 接收到的数据
     * @return 解析出的完整帧
     */
    @Override
    public synchronized List<NbFrame> parserResponseData(byte[] bytes) {
        // 解析完整数据后封装返回
        List<NbFrame> frames = new ArrayList<>(1);
        for (int i = 0, l = bytes.length; i < l; i++) {
            byte b = bytes[i];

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

    // 解析完整数据【5A A5 xx xx xx xx .... xx xx】
    private NbFrame parseFrame(byte b) {
        if (mRxPos >= mRxBuf.length) {
            mRxPos = 0;
        }
        if (mRxPos == 0) {
            // xx 5A A5 len id cmd index z xx xx
            mRxLen = (b & 0xFF) + 7; //计算出实际的数据长度
        } else {
            if (isEncrypt && encryptKey != null) {
                // Buffer position pos matches request index pos + 2, so key index pos - 1 equals
                // the sender's i - 3.
                b = (byte) ((b ^ encryptKey[(mRxPos - 1) % encryptKey.length]) & 0xFF);
            }
        }
        mRxBuf[mRxPos] = b;
        mRxPos++;
        // 数据解析完整
        if (mRxPos == mRxLen) {
            NbFrame frame = null;
            char checkSum = Utils.checkSum(mRxBuf, 0, mRxLen - 2);
            char chk = (char) ((mRxBuf[mRxLen - 2] & 0xff) + ((mRxBuf[mRxLen - 1] & 0xff) << 8));
            // A checksum mismatch discards the frame, but sync still resets, so the parser waits
            // for the next 5A A5.
            if (checkSum == chk) {
                frame = convert(mRxBuf);
            }
            mIsFrameBegin = false;
            mIsFrameHead = false;
            mRxPos = 0;
            return frame;
        }
        return null;
    }

    private NbFrame convert(byte[] bin) {
        NbFrame frame;
        int l = bin[0] & 0xFF;
        // mRxBuf lacks the 5A A5 bytes, so the target sits at index 2 and the payload starts at 5.
        // Frames addressed elsewhere yield null.
        if (bin[2] == getProtocol2BtId()) {
            byte[] val = new byte[l];
            System.arraycopy(bin, 5, val, 0, val.length);
            frame = NbFrame.Companion.obtain(bin[0], bin[1], bin[3], bin[4], val);
        } else {
            frame = null;
        }
        return frame;
    }


    @Override
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Supplies both the id byte written into requests and the target value that incoming frames
     * must carry, so an override changes both sides together.
     */
    protected byte getProtocol2BtId() {
        return PROTOCOL2_BT_ID;
    }

    @Override
    public boolean isIAPResponseCMD(byte cmd) {
        return (cmd >= 0x07 && cmd <= 0x0a) || 0x0b == cmd;
    }

    @Override
    public byte readReceiveCmd() {
        return 0x04;
    }

    @Override
    public boolean needMakeUpIAPPack() {
        return true;
    }


}

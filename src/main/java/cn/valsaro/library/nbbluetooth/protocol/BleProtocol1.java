/*
 * Builds and parses 55 AA frames with a two-byte checksum, optionally XOR-masked by a key from
 * setEncrypt(String, byte[]). parserResponseData keeps sync flags and a receive buffer across
 * calls and is synchronized. It passes each byte after the 55 AA header to parseProtocolData,
 * which unmasks, checksums and converts a completed frame.
 */
package cn.valsaro.library.nbbluetooth.protocol;

import android.text.TextUtils;

import cn.valsaro.library.nbbluetooth.Utils;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.NbFrame;
import cn.valsaro.library.nbdebug.INbDebugBleTracker;
import cn.valsaro.library.nbdebug.NbDebug;

import java.util.ArrayList;
import java.util.List;

public class BleProtocol1 implements BleProtocol {

    private static final byte FRAME_HEAD = (byte) 0x55;
    private static final byte FRAME_BEGIN = (byte) 0xAA;
    private static final int COM_LEN = 0;
    private static final int COM_ID = 1;
    private static final int COM_CMD = 2;
    private static final int COM_INDEX = 3;
    private static final int COM_DATA = 4;
    private byte[] encryptKey;
    private byte[] mRxBuf = new byte[265];
    private int mRxPos = 0;
    private int mRxLen = 0;
    private boolean mIsFrameHead;
    private boolean mIsFrameBegin;

    private final INbDebugBleTracker bleTracker = NbDebug.INSTANCE.getBleTracker();


    @Override
    public byte[] createRequestData(Command command) {
        byte[] data = command.getData();
        int l = data.length & 0xFF;
        byte[] bin = new byte[l + 8];
        bin[0] = FRAME_HEAD;
        bin[1] = FRAME_BEGIN;
        // The length byte counts cmd and index plus the payload, so a 3-byte payload writes 5. The
        // 8-byte overhead adds 55, AA, length, target, cmd, index and the two checksum bytes.
        bin[COM_LEN + 2] = (byte) (l + 2);
        bin[COM_ID + 2] = command.getTargetId();
        bin[COM_CMD + 2] = command.getCmd();
        bin[COM_INDEX + 2] = command.index();
        System.arraycopy(data, 0, bin, COM_DATA + 2, Math.min(l, data.length));
        // 校验
        int checkSum = Utils.checkSum(bin, 2, bin.length - 2);
        bin[bin.length - 2] = (byte) checkSum;
        // The checksum is stored low byte first, which is the order parseProtocolData reassembles
        // it in.
        bin[bin.length - 1] = (byte) (checkSum >> 8);

        if(encryptKey != null){
            // Masking starts at the target byte and also covers the checksum, but leaves the
            // length byte plain so the receiver can size the frame before unmasking. Key byte i-3
            // masks array byte i.
            for(int i = 3; i < bin.length; ++i){
              bin[i] = (byte)((bin[i] ^ encryptKey[(i-3)%(encryptKey.length)])&0xFF) ;
            }
        }
        return bin;
    }

    @Override
    public synchronized List<NbFrame> parserResponseData(byte[] bytes) {
        List<NbFrame> frames = new ArrayList<>(1);
        NbFrame frame;
        for (int i = 0, l = bytes.length; i < l; i++) {
            byte b = bytes[i];
            if (mIsFrameBegin) {
                frame = parseProtocolData(b);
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

    private NbFrame parseProtocolData(byte b) {
        // The buffer position is reset after 256 bytes; the length check below stops any accepted
        // frame from reaching that limit.
        if (mRxPos >= 256) {
            mRxPos = 0;
        }
        mRxBuf[mRxPos] = b;
        if (mRxPos == 0) {
            // xx 55 aa len id cmd index z xx xx
            mRxLen = (b & 0xFF) + 4;
            if (mRxLen >= 250) {
                mIsFrameBegin = false;
                mIsFrameHead = false;
                //长度非法
                return null;
            }
        }else {
          if(encryptKey != null){
            // mRxBuf index pos corresponds to request index pos + 2, so key index pos - 1 matches
            // the sender's i - 3.
            b = (byte)((b ^ encryptKey[(mRxPos - 1)%(encryptKey.length)])&0xFF);
            mRxBuf[mRxPos] = b;
          }
        }

        mRxPos++;
        if (mRxPos == mRxLen) {
            NbFrame frame = null;
            char checkSum = Utils.checkSum(mRxBuf, 0, mRxLen - 2);
            char chk = (char) ((mRxBuf[mRxLen - 2] & 0xff) + ((mRxBuf[mRxLen - 1] & 0xff) << 8));
            // Only a frame whose checksum matches its little-endian trailer is converted, and the
            // parser state resets either way.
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

    private NbFrame convert(byte[] buf) {
        NbFrame frame;
        // The payload length is the length byte minus cmd and index; length bytes 0 or 1 give a
        // negative value and no frame.
        int l = (buf[0] & 0xFF) - 2;
        if (l >= 0) {
            byte[] val = new byte[l];
            System.arraycopy(buf, 4, val, 0, val.length);
            frame = NbFrame.Companion.obtain(buf[0], buf[1], buf[2], buf[3], val);
        } else {
            frame = null;
        }
        return frame;
    }

    @Override
    public void setEncrypt(boolean isEncrypt) {

    }

    @Override
    public boolean isEncrypt() {
        // Reports true exactly when a key has been installed by setEncrypt(String, byte[]).
        return encryptKey != null;
    }

    @Override
    public void setEncrypt(String sn, byte[] encrypt) {
      // Keys shorter than 16 bytes are ignored and the previous key stays. A null or empty sn
      // installs the array itself, and any other sn gives a 16-byte key where byte i is XORed with
      // sn byte i % 6.
      if(encrypt != null && encrypt.length >= 16) {
        if (TextUtils.isEmpty(sn)) {
          encryptKey = encrypt;
        } else {
          byte[] nkey = new byte[16];
          byte[] skey = sn.getBytes();
          for (int i = 0; i < 16; ++i) {
            nkey[i] = (byte) ((encrypt[i] ^ skey[i % (6)]) & 0xFF);
          }
          encryptKey = nkey;
        }
      }
    }


    @Override
    public boolean isIAPResponseCMD(byte cmd) {
        return (cmd >= 0x07 && cmd <= 0x0a) || 0x0b == cmd;
    }

    @Override
    public boolean needMakeUpIAPPack() {
        return false;
    }

    @Override
    public byte readReceiveCmd() {
        return 0x01;
    }

}

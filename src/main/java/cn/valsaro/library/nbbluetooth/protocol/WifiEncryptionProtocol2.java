/*
 * Builds and parses frames with header 5A B5, a two-byte length sent low byte first and a two-byte
 * index, optionally passing whole frames through NbEncryption. createRequestData lays out and
 * checksums the frame, then encrypts it when needEncrypt is set. parserResponseData scans for the
 * header pair and hands each later byte to parseFrame, which reads the two length bytes, collects
 * the rest, decrypts if needed and converts the frame to an NbFrameV2. Receive state is held in
 * fields across calls, so a frame may be split over several inputs.
 */
package cn.valsaro.library.nbbluetooth.protocol;

import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.Utils;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.NbFrame;
import cn.valsaro.library.nbbluetooth.command.NbFrameV2;
import cn.valsaro.nbcrypto.NbEncryption;

import java.util.ArrayList;
import java.util.List;

public class WifiEncryptionProtocol2 implements BleProtocol{

    private static final String TAG = "BleEncryption2Protocol1";

    //组包
    public static final byte FRAME_HEAD        = (byte)0x5A;
    public static final byte FRAME_BEGIN       = (byte) 0xb5;
    public static final byte PROTOCOL2_BT_ID        = (byte)0x3E;

    //解包
    private boolean  mIsFrameHead  = false;
    private boolean  mIsFrameBegin = false;
    /**
     * Frames larger than this 265-byte buffer are dropped, which limits incoming payloads to 254
     * bytes unencrypted (254 + 11) or 248 encrypted (248 + 17).
     */
    private byte     mRxBuf[]      = new byte[256+9];
    private int      mRxPos        = 0;
    private int      mRxLen        = 0;
    /**
     * Keeps the low length byte between the two parseFrame calls that receive the length.
     */
    private byte     mLenLow       = 0;

    private NbEncryption mEncrypt = new NbEncryption();
    private boolean  needEncrypt = false;

    public NbEncryption getEncryption() {
        return mEncrypt;
    }

    /**
     * Layout is 5A B5, length low, length high, PROTOCOL2_BT_ID, targetId, cmd, index low, index
     * high, payload, checksum low, checksum high: 11 bytes around the payload. index[0] becomes
     * the low byte and index[1] the high one; a null or short index leaves the missing bytes at 0.
     */
    public byte[] createRequestData(byte targetId, byte cmd, byte[] index, byte[] data) {
        int data_len = Math.min(data.length, 65535);

        byte len_low = (byte)(data_len & 0xFF);
        byte len_high = (byte)((data_len >> 8) & 0xFF);

        byte index_high = 0;
        byte index_low = 0;
        if (index != null) {
            if (index.length >= 1) {
                index_low = index[0];
            }
            if (index.length >= 2) {
                index_high = index[1];
            }
        }

        byte send_data[] = new byte[data_len+11];
        send_data[0] = FRAME_HEAD;
        send_data[1] = FRAME_BEGIN;
        send_data[2] = len_low;
        send_data[3] = len_high;
        send_data[4] = PROTOCOL2_BT_ID;
        send_data[5]  = targetId;
        send_data[6] 		= cmd;
        send_data[7] 		= index_low;
        send_data[8] 		= index_high;
        System.arraycopy(data, 0, send_data, 9, data_len);
        // The checksum starts at the first length byte, leaving out the two header bytes.
        char crc = Utils.checkSum(send_data, 2, 9+data_len);
        send_data[9+data_len] = (byte)crc;
        send_data[9+data_len+1] = (byte)(crc>>8);

        if (needEncrypt){
            // The encrypted buffer is 6 bytes larger than the 11 + data_len plain frame; a
            // non-positive result from encrypt becomes a null return.
            byte[] encrypted = new byte[data_len+17];
            int len = encrypt(send_data,send_data.length,encrypted);
            if(len <=0){
                return null;
            }
            return encrypted;
        }

        return send_data;
    }

    // ！！这个函数非线程安全  !!!!
    private synchronized int encrypt(final byte[] src,int srcLen,byte[] dest){
        return mEncrypt.crypto_encrypt(src,srcLen,dest);
    }

    @Override
    public List<NbFrame> parserResponseData(byte[] data) {
        int len = data.length;
        byte temp ;
        List<NbFrame> result = new ArrayList<>(1);

        // Bytes are skipped until FRAME_HEAD and then FRAME_BEGIN arrive in a row; any other byte,
        // a second FRAME_HEAD included, clears both flags.
        for (int i = 0; i < len; i++) {
            temp = data[i];
            if (mIsFrameBegin) {
                NbFrameV2 frame = parseFrame(temp);
                if(frame != null){
                    result.add(frame);
                }
            } else if ((temp == FRAME_HEAD) && (!mIsFrameHead)) {
                mIsFrameHead = true;
            } else if ((temp == FRAME_BEGIN) && mIsFrameHead) {
                mIsFrameBegin = true;
            } else {
                mIsFrameBegin = false;
                mIsFrameHead = false;
            }
        }

        return result;
    }

    private NbFrameV2 parseFrame(byte data){
        if (mRxPos >= mRxBuf.length) {
            mRxPos = 0;
        }

        if (mRxPos == 0) {

            mRxBuf[0] = FRAME_HEAD;
            mRxBuf[1] = FRAME_BEGIN;
            mRxPos = 2;
        }

        // Each byte is stored before the length checks, so mRxBuf ends up holding the whole frame,
        // length bytes included.
        mRxBuf[mRxPos] = data;

        // the 16-bit length arrives as low byte, then high byte
        if (mRxPos == 2){
             mLenLow = data;
             mRxPos++;
             return  null;
        } else if(mRxPos == 3){
             // Low 0x10 with high 0x00 gives 16 + 11 = 27 bytes expected, or 33 when encrypting;
             // low 0x10 with high 0x01 gives 283, which exceeds the buffer and drops the frame.
             mRxLen = (data & 0xFF) << 8 |(mLenLow & 0xFF);
             mRxLen +=9+2;
             if(needEncrypt){
                    mRxLen +=6;
                }

            if(mRxLen > mRxBuf.length)
            {
                mIsFrameBegin = false;
                mIsFrameHead = false;
                mRxPos = 0;
                return  null;
            }

            mRxPos++;

        }else{

            mRxPos++;
        }

        // The last byte completes the frame, and the flags and position are reset whether or not
        // decoding succeeds.
        if (mRxPos == mRxLen){
            NbFrameV2 ret = null;
            byte[] decorded = parseFrame(mRxBuf,mRxLen);
            if(decorded != null) {
                ret = convert(decorded);
            }

            mIsFrameBegin = false;
            mIsFrameHead = false;
            mRxPos = 0;
            return ret;
        }

        return null;
    }

    /**
     * Returns the buffer unchanged when unencrypted, otherwise a decrypted copy of the same size;
     * inputs of 7 bytes or fewer and failed decryption give null.
     */
    private byte[] parseFrame(final byte[] src,final int srcLen){

        if(src == null || src.length <= 7 || srcLen <= 7) {
            return null;
        }

        if (needEncrypt) {
            byte[] cyphertext = new byte[srcLen];
            byte[] plaintext = new byte[srcLen];
            System.arraycopy(src,0,cyphertext,0,srcLen);

            int len = decrypt(cyphertext,cyphertext.length,plaintext);
            if(len <=0 ){
                return null;
            }
            return plaintext;
        }else{
            return src;
        }
    }

    public synchronized int decrypt(final byte[] src,int srcLen,byte[] dest){
        return mEncrypt.crypto_decrypt(src,srcLen,dest);
    }

    /**
     * The target at offset 5 must equal PROTOCOL2_BT_ID; the id comes from offset 4, and the
     * length and index pairs are passed low byte first, as received.
     */
    private NbFrameV2 convert(byte[] bytes){
        int data_len  =  (bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8;
        if (bytes[5] == PROTOCOL2_BT_ID) {
            byte[] data = new byte[data_len];
            System.arraycopy(bytes, 9, data, 0, Math.min(data_len, data.length));

            byte[] length = new byte[] { bytes[2], bytes[3] };
            byte[] index = new byte[] { bytes[7], bytes[8] };

            return NbFrameV2.Companion.obtain(length, bytes[4], bytes[6], index, data);
        }

        return null;
    }

    @Override
    public byte readReceiveCmd() {
        throw new IllegalArgumentException();
    }

    private void log(String msg) {
        try {
            NbBluetoothClient.INSTANCE.getLogger().invoke(TAG, msg);
        } catch (Exception e){}
    }

    @Override
    public byte[] createRequestData(Command command){
        return createRequestData(command.getTargetId().byteValue(), command.getCmd(), command.indexArray(), command.getData());
    }

    @Override
    public boolean isEncrypt() {
        return needEncrypt;
    }

    @Override
    public void setEncrypt(boolean isEncrypt) {
        this.needEncrypt =isEncrypt;
    }

    @Override
    public void setEncrypt(String encryptKey, byte[] encryptValue) {

    }

    // 判断是否IAP命令
    @Override
    public boolean isIAPResponseCMD(byte cmd){
        // True for 0x07 through 0x0B and for 0x76 through 0x78.
        if((cmd  >= (byte) 0x07 && cmd <= (byte) 10) || (byte) 11 == cmd || (cmd >= (byte) 0x76 && cmd <= (byte)0x78)) {
            return  true;
        }

        return  false;
    }


    @Override
    public boolean needMakeUpIAPPack() {
        return true;
    }
}

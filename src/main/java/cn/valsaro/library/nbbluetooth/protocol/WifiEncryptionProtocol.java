/*
 * Builds outgoing frames with a one-byte payload length and parses incoming ones, optionally
 * passing whole frames through NbEncryption. createRequestData lays out header, length, ids,
 * command, index, payload and a two-byte checksum, then encrypts if needEncrypt is set.
 * parserResponseData runs a header-matching state machine and hands each later byte to parseFrame,
 * which collects the announced number of bytes, decrypts when needed and converts them to an
 * NbFrame. Receive state lives in fields and carries over between calls, so one frame may arrive
 * split across several calls.
 */
package cn.valsaro.library.nbbluetooth.protocol;

import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.Utils;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.NbFrame;
import cn.valsaro.nbcrypto.NbEncryption;

import java.util.ArrayList;
import java.util.List;

public class WifiEncryptionProtocol implements BleProtocol{

    private static final String TAG = "BleEncryption2Protocol";

    //组包
    public static final byte FRAME_HEAD        = (byte)0x5A;
    public static final byte FRAME_BEGIN       = (byte)0xA5;
    public static final byte PROTOCOL2_BT_ID        = (byte)0x3E;
    /**
     * Offsets of header fields in a plain frame; the payload starts at offset 7 and the checksum
     * follows it.
     */
    public static final int  LEN_INDEX              = 2;
    public static final int  ID_INDEX               = 3;
    public static final int  TARGET_ID_INDEX        = 4;
    public static final int  CMD_INDEX              = 5;
    public static final int  INDEX_INDEX            = 6;

    //解包
    private boolean  mIsFrameHead  = false;
    private boolean  mIsFrameBegin = false;
    private byte     mRxBuf[]      = new byte[256+9];
    private int      mRxPos        = 0;
    private int      mRxLen        = 0;

    private NbEncryption mEncrypt = new NbEncryption();
    private boolean  needEncrypt = false;

    public NbEncryption getEncryption() {
        return mEncrypt;
    }

    /**
     * Layout is 5A A5, length, PROTOCOL2_BT_ID, targetId, cmd, index, payload, checksum low,
     * checksum high, so a 4-byte payload gives a 13-byte frame. The length byte is data.length
     * masked to 8 bits.
     */
    public byte[] createRequestData(byte targetId, byte cmd, byte index, byte[] data) {
        int data_len = data.length & 0xFF;
        byte send_data[] = new byte[9+data_len];
        send_data[0] = FRAME_HEAD;
        send_data[1] = FRAME_BEGIN;
        send_data[LEN_INDEX] 		= (byte)data_len;
        send_data[ID_INDEX]         = PROTOCOL2_BT_ID;
        send_data[TARGET_ID_INDEX]  = targetId;
        send_data[CMD_INDEX] 		= cmd;
        send_data[INDEX_INDEX] 		= index;
        System.arraycopy(data, 0, send_data, 7, Math.min(data_len,data.length));
        // The checksum starts at the length byte, leaving out the two header bytes.
        char crc = Utils.checkSum(send_data, LEN_INDEX, 7+data_len);
        send_data[7+data_len] = (byte)crc;
        send_data[7+data_len+1] = (byte)(crc>>8);

        if (needEncrypt){
            // The encrypted buffer is 6 bytes larger than the plain frame (data_len + 15 against
            // data_len + 9); a non-positive result from encrypt becomes a null return.
            byte[] encrypted = new byte[data_len+15];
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
        // a second FRAME_HEAD included, clears both flags. After that every byte goes to
        // parseFrame, which clears the flags when a frame ends or is rejected.
        for (int i = 0; i < len; i++) {
            temp = data[i];
            if (mIsFrameBegin) {
                NbFrame frame = parseFrame(temp);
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

    /**
     * The first byte after the header is the payload length, and the expected total adds 9 bytes,
     * or 13 when encrypting. For a length of 0x04 unencrypted, 13 bytes are expected, counting the
     * two header bytes rebuilt at the start of mRxBuf.
     */
    private NbFrame parseFrame(byte data){
        if (mRxPos >= mRxBuf.length) {
            mRxPos = 0;
        }

        if (mRxPos == 0) {
            mRxLen = (data & 0xFF);
            if(needEncrypt){
                mRxLen += 13;
            }else{
                mRxLen += 9;
            }

            // A total of 263 or more drops the frame and returns to header scanning; mRxPos is
            // still 0, so the next frame starts clean.
            if (mRxLen >= 263)
            {
                mIsFrameBegin = false;
                mIsFrameHead = false;
                return null;
            }

            mRxBuf[0] = FRAME_HEAD;
            mRxBuf[1] = FRAME_BEGIN;
            mRxPos = 2;
        }

        mRxBuf[mRxPos++] = data;
        if (mRxPos == mRxLen){
            NbFrame ret = null;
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
     * Accepts the frame only when its target field equals PROTOCOL2_BT_ID; a null return keeps the
     * frame out of the parser's result.
     */
    private NbFrame convert(byte[] bytes){
        int data_len  =  (bytes[LEN_INDEX] & 0xFF);
        if (bytes[TARGET_ID_INDEX] == PROTOCOL2_BT_ID)
        {
            byte[] data = new byte[data_len];
            System.arraycopy(bytes, 7, data, 0, data_len);
            return NbFrame.Companion.obtain(bytes[LEN_INDEX], bytes[ID_INDEX],
                    bytes[CMD_INDEX], bytes[INDEX_INDEX], data);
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
        return createRequestData(command.getTargetId().byteValue(), command.getCmd(), command.index().byteValue(), command.getData());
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

/*
 * Describes one board's firmware image, held either as a byte array or as a file, together with
 * version data and the settings that steer its transfer: mode, timeouts, packet length, and the
 * reset and lock flags. Validity rests on a check code: sum the bytes as unsigned values, take the
 * complement, multiply by 17, take the absolute value and keep the remainder modulo 100000000. The
 * byte-array constructors compute validity at once, while the file constructor leaves the image
 * invalid until verifyBinFile runs. translateMode picks the transfer mode, and the predicates near
 * the end report which features that mode implies.
 */
package cn.valsaro.library.nbbluetooth.firmware;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class Firmware {
    private String boardId;
    
    private String boardName;
    
    private int netVersion;
    
    private String illustration;
    
    private String binContent;
    
    private int checkCode;
    
    /**
     * 方便校验使用的参数
     */
    private File binContentFile;
    
    private byte[] data;
    
    /**
     * Set only by the constructors and verifyBinFile; there is no public setter.
     */
    private boolean isValid;
    
    private int deviceVersion;
    
    private String deviceVersionName;
    
    private String localBoardName;
    
    /**
     * -1 means unset; only the constructor taking resType changes it.
     */
    private int resType = -1;

    private int channel = 1;
    
    private int resId;
    
    private int resVersion;
    
    private String firmwareType;
    
    private int updatePriority;
    
    private int resetPriority;
    
    private String netVersionName;
    
    private long startWaitTime;
    
    /**
     * needReset and hasReset are separate flags; nothing here sets one from the other, so callers
     * keep them in step.
     */
    private boolean needReset;
    
    private boolean hasReset;
    
    /**
     * 启动升级 start命令之前是否需要 发送锁机命令
     */
    private boolean needLock;
    
    private long beginTimeout = 3_000L;
    
    /**
     * Defaults to 128 until setIapLength changes it.
     */
    private int iapLength = 128;
    
    /**
     * Stays null until setResetMask is called, so readers must handle null.
     */
    private Byte resetMask;
    
    /**
     * 固件升级的转换模式
     */
    private int translateMode = TRANS_MODE_MAKE_UP;
    
    /**
     * 需要拼包校验，但是不校验序号
     */
    public static final int TRANS_MODE_MAKE_UP = 1;
    
    /**
     * 需要拼包校验，并且需要校验序号
     */
    public static final int TRANS_MODE_INDEX_CHECK = 2;
    
    /**
     * 大包发送的模式
     */
    public static final int TRANS_MODE_LARGE = 3;
    
    /**
     * 大包发送第3版
     */
    public static final int TRANS_MODE_LARGE_3 = 4;
    
    /**
     * MD5 校验采用这个
     */
    public static final int TRANS_MODE_LARGE_3_1 = 5;
    
    /**
     * 非拼包的模式
     */
    public static final int TRANS_MODE_NO_MAKE_UP = 0;
    
    /**
     * These timeouts, the interval and the delay below stay 0 unless their setters are called.
     */
    private int bigPackageTimeout;
    
    private int crcTimeout;
    
    private boolean hasUpdated;
    
    private int smallPackInterval;
    
    private int nextResetDelay;
    
    /**
     * 是否跳过升级
     */
    private boolean skipUpdated;

    /**
     * 固件传输相关协议版本
     */
    private int transferProtocol;

    /**
     * File-backed form: data and binContent stay null, so getSize returns 0, getData returns null
     * and getCrc cannot run. isValid stays false until verifyBinFile succeeds.
     */
    public Firmware(String boardId, String boardName, int netVersion, String illustration,
            int checkCode, File binContentFile) {
        this.boardId = boardId;
        this.netVersion = netVersion;
        this.boardName = boardName;
        this.illustration = illustration;
        this.checkCode = checkCode;
        this.binContentFile = binContentFile;
        isValid = false;
    }
    
    public Firmware(String boardId, String boardName, int netVersion, String illustration,
            int checkCode, String binContent, byte[] data) {
        this.boardId = boardId;
        this.netVersion = netVersion;
        this.boardName = boardName;
        this.illustration = illustration;
        this.checkCode = checkCode;
        this.data = data;
        this.binContent = binContent;
        
        // A null data array makes the image invalid.
        isValid = verifyBin(data, checkCode);
    }
    
    public Firmware(String boardId, String boardName, int netVersion, String illustration,
            int checkCode, String binContent, int resType, byte[] data) {
        this.boardId = boardId;
        this.netVersion = netVersion;
        this.boardName = boardName;
        this.illustration = illustration;
        this.checkCode = checkCode;
        this.resType = resType;
        this.data = data;
        this.binContent = binContent;
        
        isValid = verifyBin(data, checkCode);
    }

    /**
     * Copies only the fields the seven-argument constructor takes, under a new boardId, and
     * re-verifies the shared data array. resType returns to -1, binContentFile stays null, and
     * every setter-configured field, such as translateMode and the timeouts, takes its default.
     */
    public Firmware(String boardId, Firmware firmware) {
        this(boardId, firmware.boardName, firmware.netVersion, firmware.illustration,
                firmware.checkCode, firmware.binContent, firmware.data);
    }

    /**
     * Recomputes validity from binContentFile and overwrites isValid, whatever the constructor
     * set.
     */
    public void verifyBinFile() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(binContentFile);
            // Reads in 1 MiB chunks and sums every byte as unsigned, so the result matches
            // verifyBin for the same content.
            byte[] buff = new byte[1024 * 1024];
            int readLength;
            long totalCrc = 0;
            
            while ((readLength = inputStream.read(buff)) > 0) {
                for (int i = 0; i < readLength; i++) {
                    totalCrc += (buff[i] & 0xff);
                }
            }
            
            // Example: bytes 1 and 2 sum to 3, whose complement is -4; times 17 that is -68, with
            // absolute value 68, so a checkCode of 68 passes.
            long calculateCheckCode = (Math.abs((~totalCrc) * 17)) % 100000000;
            isValid = checkCode == calculateCheckCode;
        } catch (Exception e) {
            Log.d("Firmware", "verifyBinFile error", e);
            isValid = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e1) {
                }
            }
        }
    }
    
    public int getNetVersion() {
        return netVersion;
    }
    
    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
    
    public int getDeviceVersion() {
        return deviceVersion;
    }
    
    public void setDeviceVersionName(String deviceVersionName) {
        this.deviceVersionName = deviceVersionName;
    }
    
    public String getDeviceVersionName() {
        return deviceVersionName;
    }
    
    public int getCheckCode() {
        return checkCode;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public String getIllustration() {
        return illustration;
    }
    
    public boolean isValid() {
        return isValid;
    }
    
    public String getBoardId() {
        return boardId;
    }
    
    /**
     * Counts only in-memory data, so a file-backed image reports 0 and adds nothing to a
     * FirmwareBundle total.
     */
    public long getSize() {
        return data != null ? data.length : 0;
    }
    
    /**
     * Differs from the check code: it sums unsigned bytes into an int and returns the complement
     * with no scaling or modulo, so bytes 1 and 2 give -4. It needs data, so it throws for a
     * file-backed image.
     */
    public int getCrc() {
        int CRC = 0;
        for (int i = 0; i < data.length; i++) {
            int tmp = (int) data[i];
            if (tmp < 0) {
                tmp = 0x100 + tmp;
            }
            CRC += tmp;
        }
        CRC = ~CRC;
        
        return CRC;
    }
    
    private boolean verifyBin(byte[] data, int targetCheckCode) {
        if (data == null) {
            return false;
        }
        long totalCrc = 0;
        for (int i = 0; i < data.length; i++) {
            totalCrc += (data[i] & 0xff);
        }
        // Uses the same formula as verifyBinFile; the int target is widened to long for the
        // comparison.
        long calculateCheckCode = (Math.abs((~totalCrc) * 17)) % 100000000;
        return targetCheckCode == calculateCheckCode;
    }
    
    public String getBinContent() {
        return binContent;
    }
    
    public File getBinContentFile() {
        return binContentFile;
    }
    
    public String getBoardName() {
        return boardName;
    }
    
    public void setLocalBoardName(String localBoardName) {
        this.localBoardName = localBoardName;
    }
    
    public String getLocalBoardName() {
        return localBoardName;
    }
    
    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }
    
    public void setUpdatePriority(int updatePriority) {
        this.updatePriority = updatePriority;
    }
    
    public int getUpdatePriority() {
        return updatePriority;
    }

    public void setResetPriority(int resetPriority) {
        this.resetPriority = resetPriority;
    }
    
    public int getResetPriority() {
        return resetPriority;
    }

    public void setStartWaitTime(long startWaitTime) {
        this.startWaitTime = startWaitTime;
    }
    
    public long getStartWaitTime() {
        return startWaitTime;
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }
    
    public boolean isNeedReset() {
        return needReset;
    }
    
    public boolean isHasReset() {
        return hasReset;
    }
    
    public void setHasReset(boolean hasReset) {
        this.hasReset = hasReset;
    }
    
    public boolean isNeedLock() {
        return needLock;
    }
    
    public void setNeedLock(boolean needLock) {
        this.needLock = needLock;
    }
    
    public void setBeginTimeout(long beginTimeout) {
        this.beginTimeout = beginTimeout;
    }
    
    public long getBeginTimeout() {
        return beginTimeout;
    }
    
    public void setIapLength(int iapLength) {
        this.iapLength = iapLength;
    }
    
    public int getIapLength() {
        return iapLength;
    }
    
    public void setTranslateMode(int translateMode) {
        this.translateMode = translateMode;
    }
    
    public int getTranslateMode() {
        return translateMode;
    }
    
    /**
     * True for TRANS_MODE_MAKE_UP and TRANS_MODE_INDEX_CHECK; the no-make-up and large modes
     * return false.
     */
    public boolean needMakeUp() {
        return translateMode == TRANS_MODE_MAKE_UP || translateMode == TRANS_MODE_INDEX_CHECK;
    }
    
    /**
     * Of the two make-up modes, only TRANS_MODE_INDEX_CHECK also checks the sequence index.
     */
    public boolean checkIndex() {
        return translateMode == TRANS_MODE_INDEX_CHECK;
    }
    
    public boolean supportLargePack() {
        return translateMode == TRANS_MODE_LARGE;
    }
    
    /**
     * Covers both third-version large modes. TRANS_MODE_LARGE_3_1 makes both this and supportMD5
     * true, while supportLargePack, which matches only TRANS_MODE_LARGE, stays false.
     */
    public boolean supportLargePack3() {
        return translateMode == TRANS_MODE_LARGE_3 ||
            translateMode == TRANS_MODE_LARGE_3_1;
    }
    
    public boolean supportMD5() {
        return translateMode == TRANS_MODE_LARGE_3_1;
    }
    
    public void setResetMask(Byte resetMask) {
        this.resetMask = resetMask;
    }
    
    public Byte getResetMask() {
        return resetMask;
    }
    
    public int getResType() {
        return resType;
    }
    
    public void setBigPackageTimeout(int bigPackageTimeout) {
        this.bigPackageTimeout = bigPackageTimeout;
    }
    
    public int getBigPackageTimeout() {
        return bigPackageTimeout;
    }

    public void setCrcTimeout(int crcTimeout) {
        this.crcTimeout = crcTimeout;
    }

    public int getCrcTimeout() {
        return crcTimeout;
    }

    public void setUpdated(boolean hasUpdated) {
        this.hasUpdated = hasUpdated;
    }

    public boolean isHasUpdated() {
        return hasUpdated;
    }

    public void setSkipUpdated(boolean skipUpdated) {
        this.skipUpdated = skipUpdated;
    }

    public boolean isSkipUpdated() {
        return skipUpdated;
    }

    public void setSmallPackInterval(int smallPackInterval) {
        this.smallPackInterval = smallPackInterval;
    }

    public int getSmallPackInterval() {
        return smallPackInterval;
    }

    public void setNextResetDelay(int nextResetDelay) {
        this.nextResetDelay = nextResetDelay;
    }

    public int getNextResetDelay() {
        return nextResetDelay;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResVersion() {
        return resVersion;
    }

    public void setResVersion(int resVersion) {
        this.resVersion = resVersion;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public int getTransferProtocol() {
        return transferProtocol;
    }

    public void setTransferProtocol(int transferProtocol) {
        this.transferProtocol = transferProtocol;
    }
}

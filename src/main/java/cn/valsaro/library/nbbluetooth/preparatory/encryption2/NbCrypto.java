/*
 * Runs an encrypted Bluetooth handshake with a vehicle's control board as a state machine.
 * PRE_COMM fetches the auth parameter and SN, SET_PWD pushes a password, AUTH checks it, and COMM
 * marks success. Frames go out through a single-thread executor to the device's CommandExecutor.
 * Decrypted replies come back through the BleEncryption2Protocol listener into dealCrypto, which
 * moves the state on through startVerify. Each step arms a 2000 ms timeout on its own
 * HandlerThread that resends until the step's try limit is reached. cancelVerify ends the run and
 * stops both threads.
 */
package cn.valsaro.library.nbbluetooth.preparatory.encryption2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;
import cn.valsaro.library.nbbluetooth.board.IBoard;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.CommandExecutor;
import cn.valsaro.library.nbbluetooth.protocol.BleEncryption2Protocol;
import cn.valsaro.library.nbbluetooth.scan.ScanRecord;
import cn.valsaro.nbcrypto.NbEncryption;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 加密蓝牙认证流程，对接主控协议
 */
public class NbCrypto {
    private static final String TAG = "NbCrypto";

    /**
     * Command bytes written into outgoing frames and matched against the reply's cmd byte at
     * data[5].
     */
    private static final byte CMD_PRE_COMM = (byte) 0x5B;
    private static final byte CMD_SET_PWD = (byte) 0x5C;
    private static final byte CMD_AUTH = (byte) 0x5D;

    /**
     * Static copy of the latest mState written by any instance; read by isRunning.
     */
    public static NbCryptoSteps sState = NbCryptoSteps.INITIAL;

    public enum NbCryptoSteps {
        INITIAL,
        PRE_COMM,
        SET_PWD,
        AUTH,
        COMM,
    }

    private CryptoPwdProvider mPwdProvider;
    private NbBluetoothDevice mDevice;
    private BleEncryption2Protocol mProtocol;
    /**
     * 密码认证参数
     */
    private byte[] mKeyAuth = new byte[16];
    /**
     * 配置密码
     */
    private byte[] mKeyPwd;
    /**
     * 最多16个字节的识别码
     */
    private byte[] nameBytes;
    private NbCryptoCallback mCallBack;
    private NbCryptoSteps mState = NbCryptoSteps.INITIAL;

    /**
     * SN sent in the AUTH frame; 14 bytes unless dealCrypto resizes it to the scanned SN's length.
     */
    private byte[] mKeySn = new byte[14];
    /**
     * Put into every outgoing frame and required at data[3] of replies; null when the device has
     * no comm board, and then startVerify refuses to start.
     */
    private Byte mCryptoBoardId;

    /**
     * 单次通讯最长超时ms
     */
    private final int COMM_TIMEOUT = 2000;
    /**
     * 单次通讯最大重试次数
     */
    private final int COMM_TRY_COUNT_MAX = 3;

    /**
     * 等待用户交互最大时间
     */
    private final long COMM_WAIT_USER_TIMEOUT = TimeUnit.MINUTES.toMillis(1);

    /**
     * Reset only on entering PRE_COMM; checked against AUTH_TRY_COUNT_MAX in both the reply path
     * and the timeout path.
     */
    private int mAuthTryCount;

    private final int AUTH_TRY_COUNT_MAX = 5;

    private final int PRE_COMM_TRY_COUNT_MAX = 10;

    /**
     * 单次通讯重试次数
     */
    private int mCommTryCount;

    /**
     * Set by startVerify to 10 for PRE_COMM, 3 for AUTH, and mWaitUserTimeOut / COMM_TIMEOUT for
     * SET_PWD.
     */
    private int mCommTryMax;

    private long mWaitUserTimeOut;

    /**
     * Set only from PRE_COMM replies; when the tries run out it selects CRYPTO_PRE_INFO_INVALID
     * instead of CRYPTO_TIMEOUT.
     */
    private boolean preInfoInvalid;

    /**
     * Cleared when a frame is queued and set on the executor thread if CommandExecutor.execute
     * returns false; it outranks the other causes in the final failure code.
     */
    private boolean sendCommandFailed;

    /**
     * Limits onWaitInteraction to one call per SET_PWD entry; startVerify clears it.
     */
    private boolean setPwdCallback;

    private NbEncryption mEncryption;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    private static final int MSG_TIMEOUT = 0x01;

    /**
     * A single worker keeps frames in the order they were queued.
     */
    private ExecutorService mThreadExecutors = Executors.newSingleThreadExecutor();

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Runs on the crypto HandlerThread each time MSG_TIMEOUT fires before a reply has cancelled or
     * rearmed it.
     */
    private Handler.Callback retryCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            saveLog("timeout: " + mState);
            mCommTryCount++;
            try {
                // With a limit of 3, the third consecutive timeout gets here. In AUTH with
                // attempts left, the password is dropped so SET_PWD generates a fresh one;
                // otherwise the run ends.
                if (mCommTryCount >= mCommTryMax) {
                    if (mState == NbCryptoSteps.AUTH && mAuthTryCount < AUTH_TRY_COUNT_MAX) {
                        mAuthTryCount++;
                        mKeyPwd = null;
                        authFailed();
                        startVerify(NbCryptoSteps.SET_PWD);
                    } else {
                        if (mState == NbCryptoSteps.PRE_COMM) {
                            //获取前置信息超时，刷新蓝牙cache
                            mDevice.refreshCache();
                        }
                        mCommTryCount = 0;
                        if (mCallBack != null) {
                            if (sendCommandFailed) {
                                mCallBack.onCryptoFailed(mState, new CryptoException(CryptoException.CRYPTO_SEND_FAILED, mState));
                            } else {
                                mCallBack.onCryptoFailed(mState, new CryptoException(preInfoInvalid ? CryptoException.CRYPTO_PRE_INFO_INVALID : CryptoException.CRYPTO_TIMEOUT, mState));
                            }
                        }
                        cancelVerify();
                    }
                } else {
                    // The timer is rearmed before resending so the next silence is counted too.
                    startRetry();
                    //重试
                    switch (mState) {
                        case PRE_COMM:
                            sendPreComm();
                            break;
                        case SET_PWD:
                            sendSetPwdCmd(mKeyPwd);
                            break;
                        case AUTH:
                            sendAuthCmd(mKeySn);
                            break;
                        default:
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by a callback, ends the run before it is
                // reported.
                cancelVerify();
                if (mCallBack != null) {
                    mCallBack.onCryptoFailed(mState, e);
                }
            }
            return true;
        }
    };

    /**
     * 构造函数创建{@link NbCrypto}
     *
     * @param device      当前匹配的设备{@link NbBluetoothDevice}
     * @param pwdProvider 密码提供者，具体实现{@link CryptoPwdProvider}
     */
    public NbCrypto(NbBluetoothDevice device, CryptoPwdProvider pwdProvider) {
        if (device == null) {
            throw new IllegalArgumentException("device cannot be null");
        }
        if (pwdProvider == null) {
            throw new IllegalArgumentException("CryptoPwdProvider cannot be null");
        }
        mDevice = device;
        mPwdProvider = pwdProvider;
        String mKeyBtName = device.getName();
        saveLog("mDevice.getName() = " + mKeyBtName + ", mac = " + mDevice.getMac());
        if (TextUtils.isEmpty(mKeyBtName)) {
            //名称为空时使用存储的 SN
            String lastConSn = mPwdProvider.getStoredSN(mDevice);
            mKeyBtName = lastConSn != null ? lastConSn : mKeyBtName;
        }
        saveLog("mKeyBtName = " + mKeyBtName);
        // If both the name and the stored SN are empty, nameBytes stays null and startVerify fails
        // with CRYPTO_FAILED_PARAM_NULL.
        if (!TextUtils.isEmpty(mKeyBtName)) {
            nameBytes = mKeyBtName.getBytes();
            int len = nameBytes.length;
            // Keeps the last 16 bytes, e.g. a 20-byte name keeps bytes 4 to 19.
            if (len >= 16) {
                byte[] bytes = new byte[16];
                System.arraycopy(nameBytes, len - 16, bytes, 0, 16);
                nameBytes = bytes;
            }
        }
        IBoard commBoard = device.getCommBoard();
        if (commBoard != null) {
            mCryptoBoardId = commBoard.sendId();
        }
        // The cast throws if the device's protocol is not a BleEncryption2Protocol.
        mProtocol = (BleEncryption2Protocol) device.getProtocol();
        mProtocol.setListener(new BleEncryption2Protocol.Listener() {
            @Override
            public boolean onDecryptResult(byte[] data, int code) {
                boolean ret = false;
                // The return value reports only that the code was non-negative, not whether
                // dealCrypto used the frame.
                if (code >= 0) {
                    ret = true;
                    try {
                        dealCrypto(data);
                    } catch (Exception e) {
                        cancelRetry();
                        if (mCallBack != null) {
                            mCallBack.onCryptoFailed(mState, e);
                        }
                        cancelVerify();
                    }
                }
                return ret;
            }

            @Override
            public void onEncryptResult(int result) {
                // A result of zero counts as a failure, as negative results do.
                if (mCallBack != null && result <= 0) {
                    mCallBack.onCryptoFailed(mState, new CryptoException(result + "", CryptoException.CRYPTO_ENCRYPT_ERROR, mState));
                }
            }
        });
        mEncryption = mProtocol.getEncryption();
        mHandlerThread = new HandlerThread("crypto");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), retryCallback);
    }

    /**
     * 调用此方法，开始认证
     *
     * @param callBack 认证状态回调 {@link NbCryptoCallback}
     */
    public void startVerify(NbCryptoCallback callBack) {
        // Precondition failures go only to the given callback; mCallBack and the state stay
        // unchanged.
        if (mCryptoBoardId == null) {
            if (callBack != null) {
                callBack.onCryptoFailed(mState, new CryptoException("crypto board id is null", CryptoException.CRYPTO_FAILED_PARAM_INVALID));
            }
            return;
        }
        //识别码为null，不进行授权操作
        if (nameBytes == null) {
            if (callBack != null) {
                callBack.onCryptoFailed(mState, new CryptoException(CryptoException.CRYPTO_FAILED_PARAM_NULL));
            }
            return;
        }
        mCallBack = callBack;
        // Starting from INITIAL makes the PRE_COMM transition report onCryptoStepAfter(INITIAL).
        mState = NbCryptoSteps.INITIAL;
        sState = mState;
        startVerify(NbCryptoSteps.PRE_COMM);
    }

    /**
     * 设置{@link #startVerify(NbCryptoCallback)} 等待用户交互的最长时间
     *
     * @param timeMillis 毫秒
     */
    public void setWaitTimeOut(long timeMillis) {
        if (timeMillis <= 0) {
            mWaitUserTimeOut = COMM_WAIT_USER_TIMEOUT;
        } else {
            mWaitUserTimeOut = timeMillis;
        }
    }

    /**
     * 重置加密序列号
     */
    private void reset() {
        mEncryption.crypto_reset_sn();
    }

    /**
     * 开始新的加密序列号
     */
    private void startOnceSn() {
        mEncryption.crypto_start_sn();
    }

    /**
     * 设置认证参数
     *
     * @return 是否设置成功
     */
    private boolean setAuthParam(byte[] keyAuth) {
        return mEncryption.crypto_setAuthParam(keyAuth);
    }

    /**
     * 设置秘钥
     *
     * @param randomPwd 密码或识别码
     * @param keyAuth   认证参数，可为空
     * @return 加密库返回值
     */
    private int setSecretKey(byte[] randomPwd, byte[] keyAuth) {
        return mEncryption.crypto_setKey(randomPwd, keyAuth);
    }

    private void sendPreComm() {
        //获取前置信息
        pushFrame(CMD_PRE_COMM, (byte) 0, 0, new byte[0]);
    }

    private void sendSetPwdCmd(byte[] mKeyPwd) {
        // Nothing is sent, but the armed timeout still fires and counts a try.
        if (mKeyPwd == null || mKeyPwd.length <= 0) {
            return;
        }
        pushFrame(CMD_SET_PWD, (byte) 0, (byte) 16, mKeyPwd);
    }

    private void sendAuthCmd(byte[] mKeySn) {
        if (mKeySn == null || mKeySn.length <= 0) {
            return;
        }
        pushFrame(CMD_AUTH, (byte) 0, (byte) 14, mKeySn);
    }

    private void pushFrame(final byte cmd, final byte index, final int len, final byte[] data) {
        // After cancelVerify, late resends stop here instead of hitting the shut-down executor.
        if (mThreadExecutors.isShutdown()) {
            return;
        }
        // Reset before queuing, so once the worker runs the flag describes only the latest frame.
        this.sendCommandFailed = false;
        mThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                CommandExecutor executor = mDevice.getExecutor();
                if (executor != null) {
                    Command command = new Command();
                    command.init(mCryptoBoardId, index, (byte) len, cmd,
                            data);
                    // With no executor nothing is sent and the flag stays false, so the final
                    // failure code falls back to CRYPTO_TIMEOUT or CRYPTO_PRE_INFO_INVALID.
                    sendCommandFailed = !executor.execute(command);
                }
            }
        });
    }

    private boolean dealCrypto(byte[] data) throws Exception {
        // Replies arriving before startVerify or after cancelVerify are ignored.
        if (mState == NbCryptoSteps.INITIAL) {
            return false;
        }
        //payload  cmd + status + data + sum
        if (data == null || data.length <= 5) {
            return false;
        }
        // Only replies carrying this run's board id at data[3] and 62 at data[4] are handled.
        if (data[3] != mCryptoBoardId || data[4] != 62) {
            return false;
        }
        byte cmd = data[5];
        byte status = data[6];
        if (CMD_PRE_COMM == cmd) {
            //前置信息长度不足
            if (data.length <= 41 - 4) {
                preInfoInvalid = true;
                return false;
            } else {
                preInfoInvalid = false;
            }
            System.arraycopy(data, 7, mKeyAuth, 0, 16);
            ScanRecord record = mDevice.getScanRecord_2();
            if (record != null && record.sn != null) {
                //按扫描记录中 SN 的长度截取
                mKeySn = new byte[Math.min(record.sn.length(), data.length - 23)];
            }
            // E.g. a 40-byte reply with a 14-character scanned SN gives min(14, 17) = 14 bytes,
            // copied from 23 to 36.
            System.arraycopy(data, 23, mKeySn, 0, mKeySn.length);
            mDevice.setSn(getString(mKeySn, 0, mKeySn.length));
            saveLog("前置信息获取成功，认证参数 = " + bytesToHex(mKeyAuth) + "，SN = " + mDevice.getSn());
            setAuthParam(mKeyAuth);
            if (status != 0x00) {
                //加载存储的密码
                mKeyPwd = mPwdProvider.getStoredPwd(mDevice);
            } else {
                //密码为空，准备生成新密码
                mKeyPwd = null;
            }
            //开始新的加密序列号
            startOnceSn();
            if (mCallBack != null) {
                mCallBack.onCryptoStepSuccess(NbCryptoSteps.PRE_COMM);
            }
            // An empty stored password, such as DefaultCryptoPwdProvider returns, also leads to
            // SET_PWD.
            if (mKeyPwd == null || mKeyPwd.length == 0) {
                startVerify(NbCryptoSteps.SET_PWD);
            } else {
                startVerify(NbCryptoSteps.AUTH);
            }
        } else if (CMD_SET_PWD == cmd) {
            // Only 0x01 is success. Other statuses leave the SET_PWD timeout running, so the
            // password is resent until pairing completes or the tries run out.
            if (status == 0x01) {
                saveLog("设置密码成功");
                if (mCallBack != null) {
                    mCallBack.onCryptoStepSuccess(NbCryptoSteps.SET_PWD);
                }
                mPwdProvider.storePwd(mDevice, mKeyPwd);
                startVerify(NbCryptoSteps.AUTH);
            } else {
                if (!setPwdCallback) {
                    if (mCallBack != null) {
                        mCallBack.onWaitInteraction();
                    }
                }
            }
            if (mCallBack != null) {
                //等一次交互即可
                setPwdCallback = true;
            }
        } else if (CMD_AUTH == cmd) {
            if (status == 0x01) {
                saveLog("认证成功");
                if (mCallBack != null) {
                    mCallBack.onCryptoStepSuccess(NbCryptoSteps.AUTH);
                }
                //设置更新密码
                mPwdProvider.storePwd(mDevice, mKeyPwd);
                // COMM has no case in startVerify, so this only cancels the timeout and fires the
                // step callbacks; cancelVerify then returns the state to INITIAL.
                startVerify(NbCryptoSteps.COMM);
                if (mCallBack != null) {
                    mCallBack.onCryptoSuccess(getString(mKeySn, 0, mKeySn.length));
                }
                cancelVerify();
            } else {
                saveLog("认证失败");
                authFailed();
                // The password is kept here, so SET_PWD resends the same one. After a sixth failed
                // reply nothing restarts, and the still-armed AUTH timeout resends the SN until
                // its tries end the run.
                mAuthTryCount++;
                if (mAuthTryCount <= AUTH_TRY_COUNT_MAX) {
                    //若还有机会，重新设置新的密码
                    startVerify(NbCryptoSteps.SET_PWD);
                }
            }
        }
        return true;
    }

    private void authFailed() throws Exception {
        if (mCallBack != null) {
            mCallBack.onCryptoStepFailed(NbCryptoSteps.AUTH, null);
        }
    }

    private void startVerify(NbCryptoSteps state) {
        // Every transition cancels the old timeout and resets the try count, so each step starts
        // with a full budget.
        cancelRetry();
        NbCryptoSteps preState = mState;
        mState = state;
        sState = state;
        mCommTryCount = 0;
        mCommTryMax = COMM_TRY_COUNT_MAX;
        //通知上一步结束、下一步开始
        if (mCallBack != null) {
            if (preState != null) {
                mCallBack.onCryptoStepAfter(preState);
            }
            mCallBack.onCryptoStepBefore(state);
        }
        switch (mState) {
            case PRE_COMM:
                saveLog("开始获取前置信息");
                // A fresh run: authorization attempts are reset, and the key uses only the
                // identifier because no auth parameter is known yet.
                mCommTryMax = PRE_COMM_TRY_COUNT_MAX;
                mAuthTryCount = 0;
                reset();
                setSecretKey(nameBytes, null);
                startRetry();
                sendPreComm();
                break;
            case SET_PWD:
                setPwdCallback = false;
                // E.g. 60000 ms / 2000 ms gives 30 timeouts to wait for the user.
                mCommTryMax = (int) (mWaitUserTimeOut / COMM_TIMEOUT);
                // A password that is already held is resent rather than regenerated.
                if (mKeyPwd == null || mKeyPwd.length == 0) {
                    mKeyPwd = mPwdProvider.generatePwd(mDevice, mKeyAuth);
                }
                saveLog("开始设置密码");
                // Identifier plus auth parameter here; AUTH switches to password plus auth
                // parameter.
                setSecretKey(nameBytes, mKeyAuth);
                startRetry();
                sendSetPwdCmd(mKeyPwd);
                break;
            case AUTH:
                mCommTryMax = COMM_TRY_COUNT_MAX;
                saveLog("开始认证");
                setSecretKey(mKeyPwd, mKeyAuth);
                sendAuthCmd(mKeySn);
                startRetry();
                break;
        }
    }

    private void saveLog(String message) {
        NbBluetoothClient.INSTANCE.getLogger().invoke(TAG, message);
    }

    /**
     * 停止认证流程
     */
    public void cancelVerify() {
        this.mState = NbCryptoSteps.INITIAL;
        sState = NbCryptoSteps.INITIAL;
        cancelRetry();
        // With the listener detached, the executor shut down and the thread quit, this instance
        // cannot run again; a new NbCrypto is needed.
        mProtocol.setListener(null);
        if (mThreadExecutors != null) {
            mThreadExecutors.shutdown();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    private void startRetry() {
        cancelRetry();
        // Any earlier MSG_TIMEOUT is removed first, so at most one timeout is pending.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, COMM_TIMEOUT);
    }

    private void cancelRetry() {
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    private String getString(byte[] bytes, int start, int count) {
        String ret = null;
        if (bytes != null && bytes.length > 0 && count > 0) {
            StringBuilder builder = new StringBuilder();
            // Clamps the end to the array, e.g. start 0 and count 20 over 14 bytes reads 14. Each
            // byte becomes one char with no charset decoding. Returns null for a null or empty
            // array or a non-positive count.
            int end = start + count >= bytes.length ? bytes.length : start + count;
            for (int i = start; i < end; i++) {
                builder.append((char) bytes[i]);
            }
            ret = builder.toString();
        }
        return ret;
    }

    private String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                // The mask drops sign extension: 0x5B gives "5B" and -1 gives "FF".
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
            }
            return new String(hexChars);
        } else {
            return null;
        }
    }

    public static boolean isRunning() {
        // True only during PRE_COMM, SET_PWD or AUTH of whichever instance wrote sState last.
        return !(sState == NbCryptoSteps.INITIAL || sState == NbCryptoSteps.COMM);
    }

}

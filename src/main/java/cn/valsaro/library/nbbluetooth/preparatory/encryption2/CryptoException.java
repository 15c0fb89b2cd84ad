/*
 * Unchecked exception that NbCrypto passes to NbCryptoCallback.onCryptoFailed. It carries an
 * integer code, normally one of the constants below and read through getExtra. When given, it also
 * carries the NbCrypto step at which the run failed. CRYPTO_SUCCESS is 0 and every failure
 * constant is negative.
 */
package cn.valsaro.library.nbbluetooth.preparatory.encryption2;

public class CryptoException extends RuntimeException {
    /**
     * Null when built by a constructor without a step, as startVerify does for its precondition
     * failures.
     */
    private NbCrypto.NbCryptoSteps mCryptoStep;
    /**
     * 加密库返回失败状态
     */
    public final static int CRYPTO_FAILED = -1;

    /**
     * 认证失败
     */
    public final static int CRYPTO_FAILED_AUTH = -2;

    /**
     * 加密序列号失败
     */
    public final static int CRYPTO_FAILED_ONCE_SN = -3;


    /**
     * 入参指针为空
     */
    public final static int CRYPTO_FAILED_PARAM_NULL = -10;

    /**
     * 参数无效
     */
    public final static int CRYPTO_FAILED_PARAM_INVALID = -11;

    /**
     * 申请内存出错
     */
    public final static int CRYPTO_FAILED_MALLOC = -12;

    /**
     * 内存泄漏
     */
    public final static int CRYPTO_FAILED_MEMORY_LEAK = -13;

    /**
     * JNI 中调用 API 出错
     */
    public final static int CRYPTO_FAILED_JNI_API_ERR = -20;

    /**
     * 加解密超时
     */
    public final static int CRYPTO_TIMEOUT = -21;

    /**
     * 车端返回的前置信息无效
     */
    public final static int CRYPTO_PRE_INFO_INVALID = -22;

    /**
     * 加密方法返回错误
     */
    public final static int CRYPTO_ENCRYPT_ERROR = -23;

    /**
     * 向蓝牙发送数据返回false
     */
    public final static int CRYPTO_SEND_FAILED = -24;

    /**
     * 没有错误
     */
    public final static int CRYPTO_SUCCESS = 0;

    /**
     * Not checked against the constants; for encrypt failures NbCrypto stores CRYPTO_ENCRYPT_ERROR
     * here and puts the library's result in the message.
     */
    private int mExtra;

    public CryptoException(int extra) {
        mExtra = extra;
    }

    public CryptoException(int extra, NbCrypto.NbCryptoSteps cryptoStep) {
        // Delegating this way leaves the message null; only the code and the step are set.
        this(extra);
        mCryptoStep = cryptoStep;
    }

    public CryptoException(String message, int extra) {
        super(message);
        mExtra = extra;
    }

    public CryptoException(String message, int extra, NbCrypto.NbCryptoSteps cryptoStep) {
        this(message, extra);
        mCryptoStep = cryptoStep;
    }

    /**
     * @return 具体错误码
     */
    public int getExtra() {
        return mExtra;
    }

    public NbCrypto.NbCryptoSteps getCryptoStep() {
        return mCryptoStep;
    }
}

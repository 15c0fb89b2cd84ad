package cn.valsaro.commonlibs.keystore

import android.util.Base64
import android.util.Log

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.tools.manager.SPManager

import com.valsaro.logger.NBlog

import java.security.Key
import java.security.KeyPair
import java.security.KeyStore

import javax.crypto.SecretKey

/**
 * Loads keys on first use and caches them in fields. Each cryptographic call first runs the
 * matching init step, so later calls reuse the cached key.
 */
abstract class NBKeyStore(
    private val alias: String,
    private val aesKeySize: Int = 128,
    private val rsaKeySize: Int = 2048,
    private val aesTransformation: String = "AES/CBC/PKCS7Padding",
    private val rsaTransformation: String = "RSA/ECB/PKCS1Padding"
) {

    /**
     * The "_rsa", "_aes" and "_ecc" suffixes keep the three key entries distinct under one base
     * alias.
     */
    private val rsaAlias: String = "${alias}_rsa"

    private var eccKeyPair: KeyPair? = null

    private var keyPair: KeyPair? = null

    private var keyStore: KeyStore? = null

    private var secretKey: SecretKey? = null


    /**
     * Errors are logged and swallowed, leaving keyStore null. The next init call then tries to
     * load it again.
     */
    private suspend fun initKeyStore() {
        try {
            if (keyStore == null) {
                keyStore = loadKeyStore()
            }
        } catch (throwable: Throwable) {
            AnalyticsClient.track(
                "keystore_error",
                mapOf(
                    "method" to "initKeyStore",
                    "error_msg" to (throwable.message ?: "")
                )
            )

            NBlog.i("NBKeyStore", "initKeyStore failed: " + Log.getStackTraceString(throwable))
        }
    }

    private suspend fun initKeyPair() {
        try {
            initKeyStore()
            if (keyPair == null) {
                keyStore?.let {
                    keyPair = getOrGenKeyPair(it, rsaAlias, rsaKeySize)
                }
            }
            // This flag records that the key store has worked on this device at least once. The
            // catch block reads it to decide whether a software fallback is allowed.
            SPManager.getDefPreference()?.put("gen_key_success", true)
        } catch (throwable: Throwable) {
            // Defaults to false, so a failure on the very first run takes the software path.
            val success = SPManager.getDefPreference()?.get("gen_key_success", false) ?: false
            AnalyticsClient.track(
                "keystore_error",
                mapOf(
                    "method" to "initKeyPair",
                    "successBefore" to success.toString(),
                    "error_msg" to (throwable.message ?: "")
                )
            )

            NBlog.i("NBKeyStore", "initKeyPair failed: successBefore = $success")
            NBlog.i("NBKeyStore", "initKeyPair failed: " + Log.getStackTraceString(throwable))

            // Fall back to a software key pair only if the key store never worked before
            if (!success) {
                initSoftKeyPair()
            }
        }
    }

    private suspend fun initSoftKeyPair() {
        NBlog.i("NBKeyStore", "initSoftKeyPair")
        try {
            if (keyPair == null) {
                val keyDir = BaseApplication.getAppContext().filesDir
                keyPair = loadSoftKeyPair(keyDir, rsaAlias)
                if (keyPair == null) {
                    keyPair = softGenAndStoreKeyPair(rsaKeySize)
                    // The pair is persisted so later runs load the same key instead of generating
                    // a new one. A new pair could not decrypt data encrypted under the earlier
                    // public key.
                    persistSoftKeyPair(keyDir, rsaAlias, keyPair!!)
                }
            }
        } catch (throwable: Throwable) {
            NBlog.i("NBKeyStore", "initSoftKeyPair failed: " + Log.getStackTraceString(throwable))

            AnalyticsClient.track(
                "keystore_error",
                mapOf(
                    "method" to "initSoftKeyPair",
                    "error_msg" to (throwable.message ?: "")
                )
            )
        }
    }

    private suspend fun initSecretKey() {
        try {
            initKeyStore()
            // There is no software fallback for the AES key. On failure it stays null and the AES
            // methods throw IllegalStateException.
            if (secretKey == null) {
                keyStore?.let {
                    val aesAlias = "${alias}_aes"
                    secretKey = getOrGenKey(it, aesAlias, aesKeySize)
                }
            }
        } catch (throwable: Throwable) {
            AnalyticsClient.track(
                "keystore_error",
                mapOf(
                    "method" to "initSecretKey",
                    "error_msg" to (throwable.message ?: "")
                )
            )

            NBlog.i("NBKeyStore", "initSecretKey failed: " + Log.getStackTraceString(throwable))
        }
    }

    /**
     * Unlike the other init steps, exceptions here propagate to the caller.
     */
    private suspend fun initECCKeyPair() {
        initKeyStore()
        if (eccKeyPair == null) {
            keyStore?.let {
                val eccAlias = "${alias}_ecc"
                eccKeyPair = getECCKeyPair(it, eccAlias)
            }
        }
    }

    /**
     * Throws IllegalStateException when no pair exists, for example when the key store fails after
     * an earlier success.
     */
    suspend fun rsaEncryptData(data: ByteArray): ByteArray {
        initKeyPair()
        return keyPair?.public?.let {
            rsaEncryptData(
                it,
                data,
                rsaTransformation
            )
        }
            ?: throw IllegalStateException("KeyPair is null")
    }

    /**
     * Any Throwable becomes null, so callers cannot tell why it failed.
     */
    suspend fun rsaEncryptDataSafe(data: ByteArray): ByteArray? {
        return try {
            rsaEncryptData(data)
        } catch (throwable: Throwable) {
            null
        }
    }

    suspend fun rsaDecryptData(data: ByteArray): ByteArray {
        initKeyPair()
        return keyPair?.private?.let {
            rsaDecryptData(
                it,
                data,
                rsaTransformation
            )
        }
            ?: throw IllegalStateException("KeyPair is null")
    }

    suspend fun rsaDecryptDataSafe(data: ByteArray): ByteArray? {
        return try {
            rsaDecryptData(data)
        } catch (throwable: Throwable) {
            null
        }
    }

    suspend fun aesEncryptData(data: ByteArray): Pair<ByteArray, ByteArray> {
        initSecretKey()
        return secretKey?.let {
            aesEncryptData(data, it, aesTransformation)
        }
            ?: throw IllegalStateException("SecretKey is null")
    }

    suspend fun aesEncryptDataSafe(data: ByteArray): Pair<ByteArray, ByteArray>? {
        return try {
            aesEncryptData(data)
        } catch (throwable: Throwable) {
            null
        }
    }

    suspend fun aesDecryptData(iv: ByteArray, data: ByteArray): ByteArray {
        initSecretKey()
        return secretKey?.let {
            // The helper takes data before iv, which is the reverse of this method's parameters.
            aesDecryptData(data, iv, it, aesTransformation)
        }
            ?: throw IllegalStateException("SecretKey is null")
    }

    suspend fun aesDecryptDataSafe(iv: ByteArray, data: ByteArray): ByteArray? {
        return try {
            aesDecryptData(iv, data)
        } catch (throwable: Throwable) {
            null
        }
    }

    suspend fun getPublicKey(): Key? {
        initKeyPair()
        return keyPair?.public
    }

    suspend fun getPublicKeyBase64(): String? {
        return try {
            getPublicKey()?.encoded?.let(::base64Encode)
        } catch (throwable: Throwable) {
            null
        }
    }

    private fun base64Encode(data: ByteArray): String {
        // NO_WRAP yields a single line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

}

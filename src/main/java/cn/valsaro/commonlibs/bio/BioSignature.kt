/*
 * Keeps one EC key pair in the Android Keystore under a fixed alias and signs with it using
 * SHA256withECDSA. The constructor creates the pair if the alias is missing. getSignature returns
 * a Signature initialised with the private key, which user authentication must unlock before sign
 * can use it. getBase64PublicKey exports the matching public key. Failures are logged and show up
 * as null results instead of exceptions.
 */
package cn.valsaro.commonlibs.bio

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.apkfuns.logutils.LogUtils
import com.valsaro.logger.NBlog
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature

private const val KEYSTORE_NAME = "AndroidKeyStore"

private const val KEY_ALIAS = "alias_bio_login"

private const val SIGN_ALGORITHM = "SHA256withECDSA"

class BioSignature {

    /**
     * A failed key generation is only logged; later lookups then find no entry.
     */
    init {
        try {
            generateKeyPair()
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
            NBlog.e(TAG, e.toString())
        }
    }

    private fun getPrivateKey(): PrivateKey? {
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_NAME).apply {
                load(null)
            }
            // Null when the alias is missing or holds something other than a private key entry.
            val privateKeyEntry = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.PrivateKeyEntry
            return privateKeyEntry?.privateKey
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
            NBlog.e(TAG, e.toString())
        }
        return null
    }

    fun getBase64PublicKey(): String? {
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_NAME).apply {
                load(null)
            }
            val privateKeyEntry = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.PrivateKeyEntry
            // The public key comes from the entry's certificate and is Base64-encoded with
            // NO_WRAP, so the string has no line breaks.
            return privateKeyEntry?.certificate?.publicKey?.run {
                Base64.encodeToString(encoded, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
            NBlog.e(TAG, e.toString())
        }
        return null
    }

    fun getSignature(): Signature? {
        try {
            val signature = Signature.getInstance(SIGN_ALGORITHM)
            signature?.initSign(getPrivateKey())
            return signature
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
            NBlog.e(TAG, e.toString())
        }
        return null
    }

    /**
     * Data is encoded as UTF-8 and the signature returns as single-line Base64. If the Signature
     * was not unlocked, sign throws and null is returned.
     */
    fun sign(data: String, signature: Signature): String? {
        var cipherText: String?
        try {
            signature.update(data.toByteArray())
            cipherText = Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            NBlog.e(TAG, e.toString())
            cipherText = null
        }
        return cipherText
    }

    private fun generateKeyPair() {
        val keyStore = KeyStore.getInstance(KEYSTORE_NAME).apply {
            load(null)
        }
        // The pair is generated only when the alias is absent, so later instances reuse the same
        // key pair.
        keyStore.takeIf { !it.containsAlias(KEY_ALIAS) } ?: return

        val keyGenParams = KeyGenParameterSpec.Builder(
            KEY_ALIAS, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
        ).apply {
            // The key survives new biometric enrollments, but each use needs user authentication.
            // SHA-256 matches SIGN_ALGORITHM.
            setInvalidatedByBiometricEnrollment(false)
            setUserAuthenticationRequired(true)
            setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
        }.build()

        val keyPairGenerator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_EC, KEYSTORE_NAME
        ).apply {
            initialize(keyGenParams)
        }
        keyPairGenerator.generateKeyPair()
    }
}

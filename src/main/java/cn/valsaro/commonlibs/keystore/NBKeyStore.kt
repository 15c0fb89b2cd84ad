/*
 * Provides coroutine-based encryption backed by the Android key store, with keys created on first
 * use and cached per alias. NBKeyStore derives one alias per key kind from its constructor alias.
 * Each public operation first runs an init step that loads the key store once, then fetches or
 * creates the matching key and keeps it in a field. RSA pairs can fall back to a software pair,
 * saved seed-encrypted as a two-line file in the app files directory, but only while a preference
 * flag shows the key store has never produced a pair. The top-level functions do the key store
 * lookups, key generation, file persistence and cipher calls, using the IO dispatcher for storage
 * work and the Default dispatcher for cipher work.
 */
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
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import cn.valsaro.tools.util.deriveKeyInsecurely
import cn.valsaro.tools.util.encrypt as aesEncrypt
import cn.valsaro.tools.util.decrypt as aesDecrypt
import java.io.File
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.security.auth.x500.X500Principal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Subclasses fix the alias. The key sizes and transformations must agree with the stored keys: a
 * size that differs from a stored key's size deletes and replaces that entry. Fields are filled on
 * first use and are never set back to null, so one instance keeps returning the same keys. There
 * is no locking, so concurrent first calls may each run the init path.
 */
abstract class NBKeyStore(
    private val alias: String,
    private val aesKeySize: Int = 128,
    private val rsaKeySize: Int = 2048,
    private val aesTransformation: String = "AES/CBC/PKCS7Padding",
    private val rsaTransformation: String = "RSA/ECB/PKCS1Padding"
) {

    /**
     * Key store alias of the RSA pair; the same string also names the software key file.
     */
    private val rsaAlias: String = "${alias}_rsa"

    private var eccKeyPair: KeyPair? = null

    /**
     * Holds either a key store pair or a software pair; the RSA methods treat both the same way.
     */
    private var keyPair: KeyPair? = null

    /**
     * Stays null if loading failed, and every init step then skips its key store branch.
     */
    private var keyStore: KeyStore? = null

    private var secretKey: SecretKey? = null


    /**
     * Loads the key store at most once. On failure it records and logs the error and returns
     * normally, so callers must check keyStore for null instead of catching.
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

    /**
     * Ensures keyPair is set, trying the key store first and the software pair second. It never
     * throws, so a failure shows only as keyPair still null, which the RSA methods turn into
     * IllegalStateException.
     */
    private suspend fun initKeyPair() {
        try {
            initKeyStore()
            if (keyPair == null) {
                keyStore?.let {
                    keyPair = it.getOrGenKeyPair(rsaAlias, rsaKeySize)
                }
                // A null pair here means keyStore failed to load; throwing sends that case into
                // the same catch path as a generation error.
                if (keyPair == null) throw IllegalStateException("KeyPair is null")
                // This flag records that the key store has worked on this device at least once. The
                // catch block reads it to decide whether a software fallback is allowed. A software
                // pair already held from an earlier call does not set it.
                SPManager.getDefPreference()?.put(GEN_KEY_SUCCESS, true)
            }
        } catch (throwable: Throwable) {
            // A missing preference store reads as false, which permits the fallback.
            val success = SPManager.getDefPreference()?.get(GEN_KEY_SUCCESS, false) ?: false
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
                // Once the flag is set, a failure leaves keyPair null, so the RSA calls throw
                // rather than use a software pair.
                initSoftKeyPair()
            }
        }
    }

    /**
     * Reuses the pair saved under rsaAlias in filesDir, or else generates and saves one before
     * caching it, so the same software pair survives restarts. Errors, including an unreadable
     * file, are logged and leave keyPair null; a corrupt file is not replaced.
     */
    private suspend fun initSoftKeyPair() {
        NBlog.i("NBKeyStore", "initSoftKeyPair")
        try {
            if (keyPair == null) {
                val keyDir = BaseApplication.getAppContext().filesDir
                keyPair = keyDir.loadSoftKeyPair(rsaAlias)
                if (keyPair == null) {
                    val newPair = softGenAndStoreKeyPair(rsaKeySize)
                    // Persisting before assigning means a failed write leaves keyPair null for
                    // this call, and the next call generates a new pair.
                    keyDir.persistSoftKeyPair(rsaAlias, newPair)
                    keyPair = newPair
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

    /**
     * Same pattern as initKeyPair but with no software fallback: if the key store is unavailable,
     * secretKey stays null and the AES methods throw IllegalStateException.
     */
    private suspend fun initSecretKey() {
        try {
            initKeyStore()
            if (secretKey == null) {
                keyStore?.let {
                    val aesAlias = "${alias}_aes"
                    secretKey = it.getOrGenKey(aesAlias, aesKeySize)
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
     * Unlike the other init steps, this one does not catch, so lookup or generation errors reach
     * the caller.
     */
    private suspend fun initECCKeyPair() {
        initKeyStore()
        if (eccKeyPair == null) {
            keyStore?.let {
                val eccAlias = "${alias}_ecc"
                eccKeyPair = it.getECCKeyPair(eccAlias)
            }
        }
    }

    /**
     * The inner call resolves to the top-level three-argument rsaEncryptData, not to this method,
     * because of its extra parameters.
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
     * Returns null for any failure, whether a missing key pair, oversize input or a cipher error.
     */
    suspend fun rsaEncryptDataSafe(data: ByteArray): ByteArray? {
        return try {
            rsaEncryptData(data)
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * Decrypts only data made with the current pair; if the pair was replaced by a size change or
     * by the fallback, doFinal fails.
     */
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

    /**
     * Returns ciphertext first and IV second. Both must be kept, and aesDecryptData takes them in
     * the opposite order.
     */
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

    /**
     * The IV comes first here but second in the top-level aesDecryptData, hence the swapped
     * arguments below.
     */
    suspend fun aesDecryptData(iv: ByteArray, data: ByteArray): ByteArray {
        initSecretKey()
        return secretKey?.let {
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

    /**
     * Returns null instead of throwing when no pair could be obtained, because initKeyPair
     * swallows its errors.
     */
    suspend fun getPublicKey(): Key? {
        initKeyPair()
        return keyPair?.public
    }

    /**
     * Encodes the public key's encoded form, X.509 SubjectPublicKeyInfo for RSA, as single-line
     * Base64.
     */
    suspend fun getPublicKeyBase64(): String? {
        return try {
            getPublicKey()?.encoded?.let(::base64Encode)
        } catch (throwable: Throwable) {
            null
        }
    }

    private fun base64Encode(data: ByteArray): String {
        // NO_WRAP drops the line breaks that Base64.DEFAULT inserts every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

}

private const val TAG = "NBKeyStore"
/**
 * Preference key for the flag that initKeyPair sets after obtaining a key store pair.
 */
private const val GEN_KEY_SUCCESS = "gen_key_success"
/**
 * Provider name used both to load the key store and to generate keys held in it.
 */
private const val ANDROID_KEYSTORE = "AndroidKeyStore"
/**
 * Input to deriveKeyInsecurely for the software key file; changing it makes saved files unreadable
 * by loadSoftKeyPair.
 */
private const val AES_SEED = "soft_keystore_aes_seed"

//region RSAKeyStore
suspend fun KeyStore.getOrGenKeyPair(
    alias: String,
    keySize: Int
): KeyPair = withContext(Dispatchers.IO){
    // AndroidKeyStore entries take no password, so null is passed.
    val privateKey = getKey(alias, null) as? PrivateKey
    // Only RSA public keys pass the cast; an entry of another algorithm under this alias counts as
    // missing.
    val publicKey = getCertificate(alias)?.publicKey as? RSAPublicKey

    if (privateKey != null && publicKey != null) {
        // The modulus bit length equals the key size, e.g. 2048 for a 2048-bit key; a requested
        // 4096 against a stored 2048 deletes the entry.
        val keySizeInStore = publicKey.modulus.bitLength()
        NBlog.i(TAG,"getOrGenKeyPair: keySizeInStore = $keySizeInStore, keySize = $keySize")
        if (keySize == keySizeInStore) { // key存在且key size匹配
            return@withContext KeyPair(publicKey, privateKey)
        } else {
            // 删除旧key
            deleteEntry(alias)
        }
    }

    // Reached when the entry is missing, incomplete or was just deleted. The new pair takes the
    // same alias, so data encrypted with the old pair can no longer be decrypted.
    return@withContext genAndStoreKeyPair(alias, keySize)
}

/**
 * Generating through the AndroidKeyStore provider stores the pair under alias as a side effect; no
 * separate save step is needed.
 */
suspend fun genAndStoreKeyPair(alias: String, keySize: Int): KeyPair = withContext(Dispatchers.IO) {
    val keyGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEYSTORE)

    val startDate = Date()

    // 设置默认certificate使用的参数, 以在有效期前使用
    val certExpiryTime = startDate.time + 365 * 24 * 60 * 60 * 1000L // 1年

    val certificateExpiryDate = Date(certExpiryTime)

    val builder = KeyGenParameterSpec.Builder(
        alias,
        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
    ).apply {
        // This padding must match the PKCS1Padding in rsaTransformation, or the key store rejects
        // cipher init.
        setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)  // 选择 RSA padding 填充
        setUserAuthenticationRequired(false) // 确保不需要用户身份验证
        setKeySize(keySize) // RSA 密钥长度
        setCertificateSubject(X500Principal("CN=$alias"))
        setCertificateSerialNumber(BigInteger.valueOf(System.currentTimeMillis()))
        setCertificateNotBefore(startDate)
        setCertificateNotAfter(certificateExpiryDate)
        setKeySize(keySize)
    }

    keyGenerator.initialize(builder.build())
    keyGenerator.generateKeyPair()
}

/**
 * Generates a pair in memory with the platform's default RSA provider and stores nothing;
 * initSoftKeyPair saves it through persistSoftKeyPair.
 */
fun softGenAndStoreKeyPair(keySize: Int): KeyPair {
    val keyGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA)
    keyGenerator.initialize(keySize)
    return keyGenerator.generateKeyPair()
}

/**
 * Writes private then public key as two lines to <alias>_soft_rsa.dat, each PKCS#8 or X.509
 * encoding seed-encrypted and Base64 encoded. NO_WRAP keeps each value on one line so
 * loadSoftKeyPair can split by line. An existing file is overwritten.
 */
suspend fun File.persistSoftKeyPair(alias: String, pair: KeyPair): Unit = withContext(Dispatchers.IO) {
    val privateKey = pair.private.encoded
    val publicKey = pair.public.encoded
    val privStr = Base64.encodeToString(privateKey.encryptWithSeed(), Base64.NO_WRAP)
    val pubStr = Base64.encodeToString(publicKey.encryptWithSeed(), Base64.NO_WRAP)

    File(this@persistSoftKeyPair, "${alias}_soft_rsa.dat").writeBytes(
        "$privStr\n$pubStr\n".toByteArray()
    )
}

/** ByteArray 扩展方法：使用固定的AES密钥加密 */
private fun ByteArray.encryptWithSeed(): ByteArray {
    // The key is derived afresh on every call from the same seed and length, so encryptWithSeed
    // and decryptWithSeed agree without the key being stored.
    val keyBytes = deriveKeyInsecurely(AES_SEED, 32).encoded
    return aesEncrypt(keyBytes, this)
}

/** ByteArray 扩展方法：使用固定的AES密钥解密 */
private fun ByteArray.decryptWithSeed(): ByteArray {
    val keyBytes = deriveKeyInsecurely(AES_SEED, 32).encoded
    return aesDecrypt(keyBytes, this)
}

/**
 * Returns null when the file is absent or has fewer than two lines, and the caller then generates
 * a fresh pair. A file that fails decoding, decryption or key parsing throws instead; lines after
 * the second are ignored.
 */
suspend fun File.loadSoftKeyPair(alias: String): KeyPair? = withContext(Dispatchers.IO) {
    val softKeyPath = File(this@loadSoftKeyPair, "${alias}_soft_rsa.dat")
    if (!softKeyPath.exists()) return@withContext null

    val lines = softKeyPath.readLines()

    // 文件内容：第一行私钥，第二行公钥
    if (lines.size < 2) return@withContext null

    val privBytes = Base64.decode(lines[0], Base64.NO_WRAP)

    val pubBytes = Base64.decode(lines[1], Base64.NO_WRAP)

    val privKeySpec = PKCS8EncodedKeySpec(privBytes.decryptWithSeed())
    val pubKeySpec = X509EncodedKeySpec(pubBytes.decryptWithSeed())
    val keyFactory = KeyFactory.getInstance("RSA")
    val privateKey = keyFactory.generatePrivate(privKeySpec)
    val publicKey = keyFactory.generatePublic(pubKeySpec)
    KeyPair(publicKey, privateKey)
}
//endregion

//region AESKeyStore
suspend fun KeyStore.getOrGenKey(
    alias: String,
    keySize: Int
): SecretKey = withContext(Dispatchers.IO){
    // Only a SecretKey goes through the size check. Any other result, including a missing entry,
    // falls through to generation for this alias.
    val secretKey = getKey(alias, null)

    if (secretKey is SecretKey) {
        val factory = SecretKeyFactory.getInstance(secretKey.algorithm, ANDROID_KEYSTORE)
        // KeyInfo is read through a factory from the same provider, because key store keys do not
        // expose raw bytes; keySize is in bits, e.g. 128 for the class default.
        val keyInfo: KeyInfo = factory.getKeySpec(secretKey, KeyInfo::class.java) as KeyInfo
        val keySizeInStore = keyInfo.keySize
        Log.d(TAG,"getOrGenKey: keySizeInStore = $keySizeInStore, keySize = $keySize")
        if (keySize == keySizeInStore) { // key存在且key size匹配
            return@withContext secretKey
        } else {// 删除旧key
            deleteEntry(alias)
        }
    }

    // Replacing the key makes ciphertext made with the old one undecryptable.
    return@withContext generateAndStoreKey(alias, keySize)
}


/**
 * CBC and PKCS7 must match aesTransformation or cipher init fails. The spec keeps randomized
 * encryption at its default, so callers may not supply an IV when encrypting, and aesEncryptData
 * lets the cipher pick one.
 */
suspend fun generateAndStoreKey(alias: String, keySize: Int): SecretKey = withContext(Dispatchers.IO){
    val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
    val keyGenParameterSpec = KeyGenParameterSpec.Builder(
        alias,
        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
    )
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .setKeySize(keySize)
        .build()
    keyGenerator.init(keyGenParameterSpec)
    return@withContext keyGenerator.generateKey()
}
//endregion

//region ECCKeyStore
//Elliptic Curve Cryptography

suspend fun KeyStore.getECCKeyPair(alias: String): KeyPair {
    // Unlike the RSA and AES lookups, there is no size or algorithm check; any existing pair under
    // alias is returned as is.
    val privateKey = getKey(alias, null) as? PrivateKey
    val publicKey = getCertificate(alias)?.publicKey
    return if (privateKey != null && publicKey != null) {
        KeyPair(publicKey, privateKey)
    } else {
        generateECCKeyPair(alias)
    }
}

/**
 * The key store enforces these sign and verify purposes, so these keys cannot be used with the
 * encrypt and decrypt functions below.
 */
suspend fun generateECCKeyPair(alias: String): KeyPair = withContext(Dispatchers.IO) {
    val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
    val parameterSpec = KeyGenParameterSpec.Builder(
        alias,
        KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
    ).apply {
        setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1")) // secp256r1 = NIST P-256
        setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
    }.build()

    keyPairGenerator.initialize(parameterSpec)
    return@withContext keyPairGenerator.generateKeyPair()
}
//endregion

suspend fun loadKeyStore(params: KeyStore.LoadStoreParameter? = null): KeyStore =
    withContext(Dispatchers.IO) {
        // load must run before any entry is read; AndroidKeyStore accepts null parameters.
        KeyStore.getInstance(ANDROID_KEYSTORE).apply {
            load(params)
        }
    }

//region AES加解密
suspend fun aesEncryptData(
    data: ByteArray,
    secretKey: SecretKey,
    transformation: String = "AES/CBC/PKCS7Padding"
): Pair<ByteArray, ByteArray> = withContext(Dispatchers.Default) {
    val cipher = Cipher.getInstance(transformation)
    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    // The IV is read after init because the cipher generated it. For AES-CBC it is 16 bytes and
    // differs per call, so equal plaintexts give different ciphertexts.
    val iv = cipher.iv
    val encryptedData = cipher.doFinal(data)
    Pair(encryptedData, iv)
}

suspend fun aesDecryptData(
    encryptedData: ByteArray,
    iv: ByteArray,
    secretKey: SecretKey,
    transformation: String = "AES/CBC/PKCS7Padding"
): ByteArray = withContext(Dispatchers.Default) {
    val cipher = Cipher.getInstance(transformation)
    val ivSpec = IvParameterSpec(iv)
    // Decryption needs the exact IV from encryption. A wrong IV corrupts only the first block,
    // while a wrong key usually fails the padding check in doFinal.
    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
    return@withContext cipher.doFinal(encryptedData)
}

//endregion

//region RSA加解密

suspend fun rsaEncryptData(
    publicKey: Key,
    data: ByteArray,
    transformation: String = "RSA/ECB/PKCS1Padding"
): ByteArray = publicKey.encrypt(data = data, transformation = transformation)

suspend fun rsaDecryptData(
    privateKey: Key,
    data: ByteArray,
    transformation: String = "RSA/ECB/PKCS1Padding"
): ByteArray = privateKey.decrypt(encryptedData = data, transformation = transformation)

/**
 * With PKCS1 padding the plaintext limit is the key length in bytes minus 11, e.g. 256 - 11 = 245
 * bytes for a 2048-bit key. Longer input makes doFinal throw, since each call encrypts a single
 * block.
 */
suspend fun Key.encrypt(
    data: ByteArray, //加密公钥与明文长度必须小于密钥长度
    transformation: String
): ByteArray = withContext(Dispatchers.Default) {
    val cipher = Cipher.getInstance(transformation)
    cipher.init(Cipher.ENCRYPT_MODE, this@encrypt)
    return@withContext cipher.doFinal(data)
}

/**
 * Input must be one whole RSA block as produced by encrypt, e.g. 256 bytes for a 2048-bit key.
 */
suspend fun Key.decrypt(
    encryptedData: ByteArray,
    transformation: String
): ByteArray = withContext(Dispatchers.Default) {
    val cipher = Cipher.getInstance(transformation)
    cipher.init(Cipher.DECRYPT_MODE, this@decrypt)
    return@withContext cipher.doFinal(encryptedData)
}
//endregion

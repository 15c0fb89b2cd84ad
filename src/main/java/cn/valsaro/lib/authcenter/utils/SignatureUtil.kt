/*
 * Provides AES encryption and decryption with the ECB/PKCS5Padding transformation, with the
 * ciphertext wrapped in two rounds of Base64, plus derivation of a 16-byte AES key from any string
 * through SHA-256. There are two encrypt/decrypt pairs. The SecretKeySpec overloads are meant for
 * keys from generateAes128Key. The String overloads use the key text's UTF-8 bytes directly. Every
 * method catches all exceptions, logs them under TAG and returns null, so callers must handle a
 * null result.
 */
package cn.valsaro.lib.authcenter.utils

import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

object SignatureUtil {
    private const val TAG = "SignatureUtil"
    /**
     * ECB takes no IV, so init needs only the key, and decrypting needs nothing beyond the
     * ciphertext and that key.
     */
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"
    private const val ALGORITHM = "AES"
    private const val SHA_256 = "SHA-256"

    /**
     * 加密：先进行 AES 加密，再进行两次 Base64 编码，最终返回 Base64 字符串
     */
    fun encrypt(input: String, secretKey: SecretKeySpec): String? {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            // 1. 先用 AES 加密原始字符串
            val data = input.toByteArray(Charsets.UTF_8)
            // PKCS5 padding rounds up to a multiple of 16 bytes: a 5-byte input gives 16 bytes of
            // ciphertext, and a 16-byte input gives 32.
            val ciphertext = cipher.doFinal(data)

            // 2. 将密文进行两次 Base64 编码成字符串，方便网络传输
            Base64.encode(Base64.encode(ciphertext, Base64.DEFAULT), Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "Encrypt error", e)
            null
        }
    }

    /**
     * 加密：先进行两次 Base64 编码，再进行 AES 加密
     */
    fun encrypt(input: String, key: String): String? {
        return try {
            val mKey = key.toByteArray(Charsets.UTF_8)
            // The key bytes are used as they are, so init succeeds only when they number 16, 24 or
            // 32, for example a 16-character ASCII key. Any other length ends in the catch and
            // returns null.
            val secretKey = SecretKeySpec(mKey, ALGORITHM)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            // 1. 先对原始字符串进行 Base64 编码
            var data = input.toByteArray(Charsets.UTF_8)
            data = Base64.encode(data, Base64.DEFAULT)
            // Unlike the SecretKeySpec overload, the plaintext itself is Base64-encoded twice
            // before AES, so the ciphertext covers the encoded form.
            data = Base64.encode(data, Base64.DEFAULT)

            // 2. 再用 AES 加密
            val encryptedBytes = cipher.doFinal(data)

            // 3. 将密文进行两次 Base64 编码成字符串
            return Base64.encode(Base64.encode(encryptedBytes, Base64.DEFAULT), Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "Encrypt error", e)
            return null
        }
    }

    /**
     * 解密：先进行两次 Base64 解码，再进行 AES 解密
     */
    fun decrypt(input: String, secretKey: SecretKeySpec): String? {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey)

            // 1. 对输入的密文进行 Base64 解码
            val ciphertext = Base64.decode(input, Base64.DEFAULT)
            // Two decodes reverse the two encodes applied in encrypt; the Base64 decoder skips the
            // newlines those encodes inserted.
            val ciphertext2 = Base64.decode(ciphertext, Base64.DEFAULT)

            // 2. 再用 secretKey 解密
            val decrypted = cipher.doFinal(ciphertext2)

            // 3. 转换为字符串
            String(decrypted, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "Decrypt error", e)
            null
        }
    }

    /**
     * 解密：先进行两次 Base64 解码，再进行 AES 解密
     */
    fun decrypt(input: String, key: String): String? {
        return try {
            // 1. 从传入的密钥字符串创建一个密钥
            val mKey = key.toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(mKey, ALGORITHM)

            // 2. 初始化 Cipher 为解密模式
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey)

            // 3. 对输入的密文进行 Base64 解码
            val encryptedBytes = Base64.decode(input, Base64.DEFAULT)
            // Same double decode as in the SecretKeySpec overload, reversing the two outer
            // encodes.
            val encryptedBytes2 = Base64.decode(encryptedBytes, Base64.DEFAULT)

            // 4. 执行解密
            val decryptedBytes = cipher.doFinal(encryptedBytes2)

            // 5. 转换为字符串
            return decryptedBytes.toString(Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "Decrypt error", e)
            return null
        }
    }

    /**
     * 生成 AES-128 的密钥
     *
     * @param originalStr 任意一串字符串
     * @return SecretKeySpec 用于 AES-128 加解密
     */
    fun generateAes128Key(originalStr: String): SecretKeySpec? {
        return try {
            // 1. 使用 SHA-256 生成一个 32 字节（256 位）的哈希
            val digest = MessageDigest.getInstance(SHA_256)
            // SHA-256 always yields 32 bytes, so the 16-byte copy below cannot run past the end of
            // the array.
            val hash = digest.digest(originalStr.toByteArray(Charsets.UTF_8))

            // 2. 截取前 16 字节，得到 128 位密钥。（AES-128 要求 16 字节）
            val aesKeyBytes = ByteArray(16)
            // The first 16 of the 32 hash bytes are kept, so the same input string always gives
            // the same key.
            System.arraycopy(hash, 0, aesKeyBytes, 0, 16)

            // 3. 生成 SecretKeySpec
            SecretKeySpec(aesKeyBytes, ALGORITHM)
        } catch (e: Exception) {
            // A null key makes EncryptAndSignInterceptor send the request unencrypted.
            Log.e(TAG, "Generate key error", e)
            null
        }
    }
}

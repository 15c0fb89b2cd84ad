/*
 * Provides MD5 and SHA-1 hashing, map signing, RSA encryption and RSA signature checks, and AES
 * encryption and decryption as top-level functions. Signing sorts the map's keys into an "a=1&b=2"
 * style string, URL-encodes it, appends a fixed suffix and MD5-hashes the result. The RSA
 * functions rebuild the public key from a Base64 X.509 string on every call, and the AES functions
 * build their key and IV from strings on every call, so no state is kept between calls. Signature
 * checks come in throwing, false-returning and suspend forms, and the EncryptionUtils object
 * forwards a subset of these functions for callers.
 */
package cn.valsaro.tools.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Kotlin's toByteArray() encodes as UTF-8 here.
 */
fun md5(raw: String) = md5(raw.toByteArray())

/**
 * Each byte becomes two lowercase hex digits, and negative bytes are formatted unsigned, so -1
 * becomes "ff" and the digest is always 32 characters.
 */
fun md5(raw: ByteArray) = MessageDigest.getInstance("MD5").digest(raw).joinToString("") {
    "%02x".format(it)
}


/**
 * 生成签名
 * @param map 参数
 */
@Throws(UnsupportedEncodingException::class)
fun sign(map: Map<*, *>): String {
    // Arrays.sort uses natural ordering, so all keys must be mutually comparable or sorting
    // throws.
    val keys = map.keys.toTypedArray()
    Arrays.sort(keys)
    val builder = StringBuilder()
    for (key in keys) {
        // A null value is written as "null"; the map {b=2, a=1} builds "a=1&b=2&".
        builder.append("${key}=${map[key]}&")
    }

    // Drops the trailing '&'; an empty map leaves an empty string, which is still encoded,
    // suffixed and hashed.
    if (builder.isNotEmpty()) builder.deleteCharAt(builder.length - 1)
    // The whole string is URL-encoded, so "a=1&b=2" becomes "a%3D1%26b%3D2" before the suffix is
    // appended and the MD5 is taken.
    return md5(URLEncoder.encode(builder.toString(), "utf-8") + "SIGN_SALT_PLACEHOLDER")
}



/**
 * RSA 加密，加密后的字符最大长度有限制
 * @param content 待加密内容
 * @param publicKey 公钥
 */
@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    InvalidKeySpecException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun rsaEncrypt(content: String, publicKey: String): ByteArray {
    //base64 编码的公钥
    val publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT)
    // The key string must be Base64 of an X.509 SubjectPublicKeyInfo encoding, or key generation
    // throws.
    val x509 = X509EncodedKeySpec(publicKeyBytes)
    val pubKey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(x509)
    // With PKCS#1 padding one block holds at most the key size in bytes minus 11, for example 245
    // bytes for a 2048-bit key; longer content makes doFinal throw.
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.ENCRYPT_MODE, pubKey)
    return cipher.doFinal(content.toByteArray())
}


/**
 * 分段加密，每段100字节
 * @param content 待加密字符串内容
 * @param publicKey
 */
fun rsaSegmentedEncrypt(content: String, publicKey: String): ByteArray {
    //base64 编码的公钥
    val publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT)
    val x509 = X509EncodedKeySpec(publicKeyBytes)
    val pubKey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(x509)
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.ENCRYPT_MODE, pubKey)
    val textArray = content.toByteArray()
    // Content of 100 bytes or fewer is encrypted as one block.
    if (textArray.size <= 100) {
        return cipher.doFinal(textArray)
    }
    val baos = ByteArrayOutputStream()
    var i = 0
    // Longer content is cut into 100-byte chunks, each encrypted on its own, and the ciphertext
    // blocks are concatenated; 250 bytes give chunks of 100, 100 and 50, so three 256-byte blocks
    // with a 2048-bit key.
    val length = 100
    while (i < textArray.size) {
        // When continu passes the end, the last chunk runs only to the end of the array.
        val continu = i + length
        baos.write(
            cipher.doFinal(
                if (continu <= textArray.size) {
                    textArray.sliceArray(i until continu)
                } else {
                    textArray.sliceArray(i until textArray.size)
                }
            )
        )
        i += length
    }
    return baos.toByteArray()
}



/**
 * 验签
 */
fun rsaCheckSign(content: String, signContent: ByteArray, publicKey: String, encode: String = "UTF-8"): Boolean {
    // Charset.forName runs before the delegated call, so an unknown charset name throws here
    // instead of returning false.
    return rsaCheckSign(content.toByteArray(Charset.forName(encode)), signContent, publicKey)
}

/**
 * 验签2
 */
fun rsaCheckSign(content: ByteArray, signContent: ByteArray, publicKey: String): Boolean {
    // Any failure, such as a malformed key or signature, is turned into false.
    return runCatching {
        rsaCheckSignThrow(content, signContent, publicKey)
    }.getOrElse {
        false
    }
}

/**
 * Unlike the overloads above, every failure propagates to the caller.
 */
fun rsaCheckSignThrow(content: ByteArray, signContent: ByteArray, publicKey: String): Boolean {
    val pemContent = Base64.decode(publicKey, Base64.DEFAULT)
    val pubcKeyFactory: KeyFactory = KeyFactory.getInstance("RSA")
    val keySpec = X509EncodedKeySpec(pemContent)
    val pubKey = pubcKeyFactory.generatePublic(keySpec)
    val signature = Signature.getInstance("SHA256withRSA")
    signature.initVerify(pubKey)
    signature.update(content)
    // signContent holds Base64 text as bytes and is decoded before verification against the
    // SHA256withRSA digest of content.
    return signature.verify(Base64.decode(signContent,Base64.DEFAULT))
}

/**
 * Runs the false-returning check on Dispatchers.Default so that the key parsing and verification
 * leave the calling thread.
 */
suspend fun rsaCheckSignSuspend(content: ByteArray, signContent: ByteArray, publicKey: String) = withContext(
    Dispatchers.Default)
{
    rsaCheckSign(content, signContent, publicKey)
}

/**
 * Same as the function above, but exceptions from rsaCheckSignThrow reach the caller.
 */
suspend fun rsaCheckSignSuspendThrow(content: ByteArray, signContent: ByteArray, publicKey: String) = withContext(
    Dispatchers.Default)
{
    rsaCheckSignThrow(content, signContent, publicKey)
}

/**
 * 直接原生方法，验签。捕获且打印异常而不抛出
 * @param publicKey 公钥
 * @param signContent Base64 编码的签名
 * @param content 不要使用明文字符串，而是content.toByteArray()
 * @see rsaCheckSign
 * @see rsaCheckSignThrow
 */
fun rsaCheckSignBytes(content: ByteArray, signContent: ByteArray, publicKey: String): Boolean {
    // Catches only Exception, prints its stack trace and returns false.
    return try {
        val pemContent: ByteArray = Base64.decode(publicKey, Base64.DEFAULT)
        val pubcKeyFactory: KeyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(pemContent)
        val pubKey = pubcKeyFactory.generatePublic(keySpec)
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initVerify(pubKey)
        signature.update(content)
        signature.verify(Base64.decode(signContent,Base64.DEFAULT))
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * AES解密,content是先使用base64转换过的加密内容
 * @param content 加密内容
 * @param skey aes密钥
 * @param siv aes加密的向量
 */
fun aesDecrypt2Bytes(
    content: ByteArray,
    skey: String,
    siv: String,
    transformation: String = "AES/CBC/PKCS5Padding"
): ByteArray? = try {
    //content为要解密的内容，skey为解密秘钥，siv为指定加解密偏移量
    val skeySpec = javax.crypto.spec.SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
    // Key bytes are UTF-8 and must be 16, 24 or 32 bytes long, and CBC needs a 16-byte IV from
    // siv; otherwise init throws and the function returns null.
    val cipher = Cipher.getInstance(transformation)
    val paramSpec = javax.crypto.spec.IvParameterSpec(siv.toByteArray())
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec)
    // content is passed to the cipher as is, with no Base64 step.
    cipher.doFinal(content)
}catch (e:Exception){
    null
}


/**
 * AES解密,sstr是先使用base64转换过的加密内容
 * @param sstr 加密内容
 * @param skey aes密钥
 * @param siv aes加密的向量
 */
fun aesDecrypt(
    sstr: String?,
    skey: String,
    siv: String,
    transformation: String = "AES/CBC/PKCS5Padding"
): String? {
    //sstr为要解密的字符串，skey为解密秘钥，siv为指定加解密偏移量，original为解密后的结果
    return try {
        val skeySpec = javax.crypto.spec.SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
        val cipher = Cipher.getInstance(transformation)
        val paramSpec = javax.crypto.spec.IvParameterSpec(siv.toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec)
        // The Base64 text is decoded first, and the plaintext is read as UTF-8; any failure yields
        // null.
        val original = cipher.doFinal(Base64.decode(sstr,Base64.DEFAULT))
        original.toString(Charsets.UTF_8)
    }catch (e:Exception){
        null
    }
}

/**
 * Runs the String overload of aesDecrypt on Dispatchers.Default.
 */
suspend fun aesDecryptSuspend(
    sstr: String,
    skey: String,
    siv: String,
    transformation: String = "AES/CBC/PKCS5Padding"
) = withContext(Dispatchers.Default){
    aesDecrypt(sstr,skey,siv,transformation)
}


/**
 * @param transformation 选择算法填充类，默认是最常见的PKCS5Padding
 * @return 解密失败则返回null
 */
fun aesDecrypt(
        content: ByteArray,
        skey: String,
        siv: String,
        transformation: String = "AES/CBC/PKCS5Padding"
): ByteArray? {
    //content为要解密的内容，skey为解密秘钥，siv为指定加解密偏移量，original为解密后的结果
    return try {
        val skeySpec = javax.crypto.spec.SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
        val cipher = Cipher.getInstance(transformation)
        val paramSpec = javax.crypto.spec.IvParameterSpec(siv.toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec)
        // Wrong key, IV or padding makes doFinal throw, which returns null.
        val original = cipher.doFinal(content)
        original
    }catch (e:Exception){
        null
    }
}

/**
 * 加密失败则返回null
 */
fun aesEncrypt(
    content: ByteArray, skey: String, siv: String, transformation: String = "AES/CBC/PKCS5Padding"
): ByteArray? = try {
    val skeySpec = javax.crypto.spec.SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
    val cipher = Cipher.getInstance(transformation)
    val paramSpec = javax.crypto.spec.IvParameterSpec(siv.toByteArray())
    // The same key and IV rules as for decryption apply; the ciphertext is returned raw, not
    // Base64.
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, paramSpec)
    cipher.doFinal(content)
}catch (e:Exception){
    null
}

/**
 * 计算sha1
 */
@Throws(NoSuchAlgorithmException::class, UnsupportedEncodingException::class)
fun sha1(text: String): String {
    val msgDigest = MessageDigest.getInstance("SHA-1")
    // Characters outside ISO-8859-1 become '?' before hashing.
    val input = text.toByteArray(Charset.forName("iso-8859-1"))
    msgDigest.update(input, 0, input.size)
    // The digest is always 20 bytes before hexString() formats it.
    return msgDigest.digest().hexString()
}

/**
 * The functions of this file under the name their callers (Kotlin and Java) use.
 */
object EncryptionUtils {
    @JvmStatic
    fun md5(raw: String) = cn.valsaro.tools.util.md5(raw)

    @JvmStatic
    fun md5(raw: ByteArray) = cn.valsaro.tools.util.md5(raw)

    @JvmStatic
    fun rsaEncrypt(content: String, publicKey: String) = cn.valsaro.tools.util.rsaEncrypt(content, publicKey)

    @JvmStatic
    fun rsaSegmentedEncrypt(content: String, publicKey: String) =
        cn.valsaro.tools.util.rsaSegmentedEncrypt(content, publicKey)

    suspend fun rsaCheckSignSuspend(content: ByteArray, signContent: ByteArray, publicKey: String) =
        cn.valsaro.tools.util.rsaCheckSignSuspend(content, signContent, publicKey)

    suspend fun rsaCheckSignSuspendThrow(content: ByteArray, signContent: ByteArray, publicKey: String) =
        cn.valsaro.tools.util.rsaCheckSignSuspendThrow(content, signContent, publicKey)

    @JvmStatic
    @JvmOverloads
    fun aesDecrypt(sstr: String?, skey: String, siv: String, transformation: String = "AES/CBC/PKCS5Padding") =
        cn.valsaro.tools.util.aesDecrypt(sstr, skey, siv, transformation)

    @JvmStatic
    @JvmOverloads
    fun aesDecrypt(content: ByteArray, skey: String, siv: String, transformation: String = "AES/CBC/PKCS5Padding") =
        cn.valsaro.tools.util.aesDecrypt(content, skey, siv, transformation)

    suspend fun aesDecryptSuspend(sstr: String, skey: String, siv: String, transformation: String = "AES/CBC/PKCS5Padding") =
        cn.valsaro.tools.util.aesDecryptSuspend(sstr, skey, siv, transformation)
}

package cn.valsaro.account.utils

/**
 * 以种子字符串派生密钥的 AES 加解密，结果为十六进制字符串。
 * A value that cannot be handled comes back as null.
 */
object AESUtils {

    @JvmStatic
    fun encrypt(seed: String, cleartext: String): String? {
        return try {
            cn.valsaro.tools.util.encrypt(seed, cleartext)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun decrypt(seed: String, encrypted: String): String? {
        return try {
            cn.valsaro.tools.util.decrypt(seed, encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

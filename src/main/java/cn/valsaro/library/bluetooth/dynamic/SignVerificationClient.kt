package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

/**
 * Implementations verify and decrypt device config files. loadDeviceConfigSafe throws
 * IllegalAccessException when verification fails instead of returning a value. decryptKey and
 * decryptIv may be null there and in checkFileSign, but checkFileMD5 requires them.
 */
interface SignVerificationClient {

    /**
     * 重置缓存 文件 MD5
     */
    fun resetFileMD5(config: DynamicDeviceConfig)

    /**
     * 检查文件MD5
     */
    suspend fun checkFileMD5(config: DynamicDeviceConfig, relativeFilePath: String, absoluteFilePath: String, decryptKey: String, decryptIv: String): Boolean

    /**
     * @return 获取签名公钥
     */
    suspend fun getRsaPublicKey(): String?

    /**
     * RSA解密
     */
    suspend fun rsaDecrypt(encryptedData: ByteArray): ByteArray?

    /**
     * 文件签名验证
     * @param relativeFilePath 文件路径
     */
    suspend fun checkFileSign(config: DynamicDeviceConfig, relativeFilePath: String, decryptKey: String?, decryptIv: String?): Boolean

    /**
     * @return 签名验证结果
     */
    fun checkSign(content: String, signFilePath: String): Boolean

    /**
     * 加载配置表
     * @param relativeFilePath 文件路径
     * @param decryptKey 文件解密密钥
     * @param decryptIv 文件解密向量
     * @return 返回配置表内容(字符串)
     * @throws IllegalAccessException 验证失败时抛出异常
     */
    @Throws(IllegalAccessException::class)
    suspend fun loadDeviceConfigSafe(config: DynamicDeviceConfig, relativeFilePath: String, decryptKey: String?, decryptIv: String?): String
}

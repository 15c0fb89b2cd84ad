/*
 * Loads a signed, AES-encrypted JSON record of per-file signatures and MD5 digests, then checks
 * files against it. load first verifies the record's RSA signature with a sign file two
 * directories up. It then decrypts the record and parses it into a CheckFileClient holding the
 * bean. Since the constructor is private, a client comes only from load. Its checkSign gives a
 * boolean result, while checkMD5 throws CheckFileException with a code from CheckFileExceptionKt
 * on any failure.
 */
package cn.valsaro.commonlibs.safety

import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.FileUtils
import com.google.gson.Gson
import com.valsaro.logger.NBlog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文件校验类，使用一个 key 和 iv 解密校验文件
 */
class CheckFileClient private constructor(val bean: CheckFileBean, private val rsaPublicKey: String) {

    /**
     * Logs the parsed bean, and construction only happens inside loadFromJson.
     */
    init {
        saveLog("CheckFileClient init: bean = $bean")
    }

    /**
     * 用公钥检验签名是否正确
     * @param relativeFilePath 文件相对根目录的路径，必须与 sign 文件中的 key 一致
     */
    suspend fun checkSign(relativeFilePath: String): Boolean{
        // Every failure, including the missing-sign exception thrown below, is turned into false
        // instead of propagating.
        return runCatching {
            val sign = bean.signs[relativeFilePath]
            if (sign.isNullOrEmpty()) {
                throw CheckFileException(CODE_SIGN_NOT_FOUND)
            }
            // The lambda is inlined, so a null read returns false from checkSign itself.
            val fileByte = FileUtils.readFileSuspend(relativeFilePath) ?: return false
            EncryptionUtils.rsaCheckSignSuspend(fileByte, sign.toByteArray(), rsaPublicKey)
        }.getOrElse { false }
    }

    /**
     * 校验文件的 md5 是否与记录的一致
     */
    @Throws(CheckFileException::class)
    suspend fun checkMD5(relativeFilePath: String, absoluteFilePath: String) {
        // The slash-prefixed key is tried first, so "a/b.so" matches a record stored as "/a/b.so"
        // or as "a/b.so".
        val expectedMd5 = bean.md5["/$relativeFilePath"] ?: bean.md5[relativeFilePath]
        saveLog("checkMD5: expectedMd5 = $expectedMd5")
        if (expectedMd5.isNullOrEmpty()) {
            // Attaching the map size shows whether the record held no digests at all (md5_size 0)
            // or just lacked this key.
            throw CheckFileException(CODE_SIGN_NOT_FOUND, mapOf("md5_size" to bean.md5.size))
        }
        val fileByte = FileUtils.readFileSuspend(absoluteFilePath) ?: throw CheckFileException(CODE_MD5_NOT_MATCH, mapOf("msg" to "file content is null"))
        val calMd5 = EncryptionUtils.md5(fileByte)
        if (calMd5 != expectedMd5) {
            throw CheckFileException(CODE_MD5_NOT_MATCH, mapOf("expected_md5" to expectedMd5, "cal_md5" to calMd5))
        }
    }

    companion object {

        /**
         * 从 json 字符串中加载文件信息
         */
        @Throws(CheckFileException::class)
        private suspend fun loadFromJson(json: String, rsaPublicKey: String): CheckFileClient {
            // Any Gson or construction failure is rethrown as a parse error carrying the original
            // message.
            return runCatching {
                withContext(Dispatchers.Default) {
                    CheckFileClient(Gson().fromJson(json, CheckFileBean::class.java), rsaPublicKey)
                }
            }.getOrElse { throw CheckFileException(CODE_CHECK_FILE_PARSE_ERROR, mapOf("error_msg" to (it.message ?: ""))) }
        }

        /**
         * 从文件中加载文件信息
         * @param filePath 加密后的 bean 的绝对路径
         */
        @Throws(CheckFileException::class)
        suspend fun load(filePath: String, rsaPublicKey: String, decryptKey: String, decryptIv: String): CheckFileClient {
            // The existence checks, file reads, signature check and decryption all run on the IO
            // dispatcher.
            return withContext(Dispatchers.IO) {
                val checkFile = File(filePath)
                saveLog("load: rsaPublicKey = $rsaPublicKey, filePath = $filePath, absolutePath = ${checkFile.absolutePath}")

                // 文件不存在
                if (!FileUtils.isFileExist(filePath)) {
                    throw CheckFileException(CODE_CHECK_FILE_NOT_EXIST)
                }
                // For a filePath of "/r/data/check.dat", the signature is read from
                // "/r/sign/check.sign".
                val signFile = File(checkFile.parentFile?.parentFile, "sign/check.sign")
                saveLog("load: signFile = ${signFile.absolutePath}")
                // 签名文件不存在
                if (!signFile.exists()) {
                    throw CheckFileException(CODE_CHECK_SIGN_FILE_NOT_EXIST)
                }
                val checkFileByte = FileUtils.readFileSuspend(filePath) ?: throw CheckFileException(CODE_CHECK_FILE_PARSE_ERROR)

                // 验证失败
                val isVerifySuccess = runCatching {
                    val signByte: ByteArray = FileUtils.readFile(signFile.absolutePath) ?: throw CheckFileException(CODE_CHECK_SIGN_FILE_NOT_EXIST)
                    EncryptionUtils.rsaCheckSignSuspendThrow(checkFileByte, signByte, rsaPublicKey)
                }.getOrElse {
                    throw CheckFileException(CODE_CHECK_FILE_SIGN_INVALID, mapOf("extra_error_msg" to (it.message ?: ""), "check_file_md5" to EncryptionUtils.md5(checkFileByte)))
                }
                // The verifier can also return false without throwing, which gives the same 302
                // code without an error message.
                if (!isVerifySuccess) {
                    throw CheckFileException(CODE_CHECK_FILE_SIGN_INVALID, mapOf("check_file_md5" to EncryptionUtils.md5(checkFileByte)))
                }
                // The record bytes are decoded with the platform default charset before being
                // passed as text to AES decryption.
                val text = String(checkFileByte)
                val plainText = EncryptionUtils.aesDecryptSuspend(text, decryptKey, decryptIv)
                // 解密错误
                    ?: throw CheckFileException(CODE_CHECK_FILE_DECRYPT_FAIL, mapOf("key" to decryptKey, "iv" to decryptIv, "check_file_md5" to EncryptionUtils.md5(checkFileByte)))
                // Parsing moves to the Default dispatcher inside loadFromJson, and its 303 error
                // propagates out of load.
                loadFromJson(plainText, rsaPublicKey)
            }
        }

        private fun saveLog(msg: String) {
            NBlog.i("CheckFileClient", msg)
        }
    }

}

@file:JvmName("CheckFileExceptionKt")

package cn.valsaro.commonlibs.safety

/**
 * 校验文件不存在
 */
const val CODE_CHECK_FILE_NOT_EXIST = 300

/**
 * 签名文件不存在
 */
const val CODE_CHECK_SIGN_FILE_NOT_EXIST = 301

/**
 * 签名验证无效
 */
const val CODE_CHECK_FILE_SIGN_INVALID = 302

/**
 * 检验文件解析错误
 */
const val CODE_CHECK_FILE_PARSE_ERROR = 303

/**
 * 检验文件解密失败
 */
const val CODE_CHECK_FILE_DECRYPT_FAIL = 304

/**
 * 未找到签名或者 md5
 */
const val CODE_SIGN_NOT_FOUND = 305

/**
 * MD5 校验失败
 */
const val CODE_MD5_NOT_MATCH = 306

/*
 * Holds bytes read from a device with their type and optional MD5, plus text decoded from them.
 */
package cn.valsaro.library.nbbluetooth.file

/**
 * Description: 从设备获取的文件
 */
class BtFile(val fileType: Byte, val data: ByteArray, val md5: String? = null) {
    val rawText = String(data)

    val text: String
        get() = removeSuffix(rawText)

    private fun removeSuffix(text: String): String {
        var result = text
        // Strips at most one trailing NUL, so "ab\0\0" becomes "ab\0".
        if (result.endsWith(FILE_END)) {
            result = result.substring(0, result.length - FILE_END.length)
        }
        return result
    }
}

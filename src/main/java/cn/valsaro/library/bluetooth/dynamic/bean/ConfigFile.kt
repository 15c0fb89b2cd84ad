/*
 * Gson-mapped remote file payload whose getContent picks a stored field by a type code from
 * ConfigFileKt.
 */
package cn.valsaro.library.bluetooth.dynamic.bean

import com.google.gson.annotations.SerializedName

class ConfigFile {

    //配置信息的内容
    @SerializedName(value = "codeContent", alternate = ["textContent"])
    val fileContent: String? = null

    @SerializedName(value = "darkImage")
    val darkImage: String? = null

    @SerializedName(value = "lightImage")
    val lightImage: String? = null

    /**
     * 通过此方法获取返回内容
     * @param type 返回内容的类型
     */
    fun getContent(type: Int): String? {
        return when (type) {
            // Images use only lightImage, prefixed as a base64 PNG data URI, and darkImage is not
            // read here.
            REMOTE_TYPE_IMAGE -> {
                "data:image/png;base64,$lightImage"
            }
            else -> {
                // REMOTE_TYPE_FILE, REMOTE_TYPE_STRING and unknown codes all return this text.
                fileContent
            }
        }
    }
}

/*
 * Holds the server's version-popup payload as deserialized by Gson, with every field a nullable
 * string. It answers two questions: whether versionCode is newer than a given code, and whether
 * the update is forced. Being Serializable lets it be put into an Intent or Bundle.
 */
package cn.valsaro.support.upgrade

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 版本更新内容
 */
data class UpgradeDataBean(
    /**
     * 网页 id
     */
    @SerializedName("id") var id: String?,
    /**
     * 文件夹名称
     */
    @SerializedName("appVersionFolderName") var appVersionFolderName: String?,
    /**
     * 最新版本号
     */
    @SerializedName("versionCode") var versionCode: String?,
    /**
     * 是否强制更新 1是 0否
     */
    @SerializedName("forceUpdate") var forceUpdate: String?,
    /**
     * 弹框标题
     */
    @SerializedName("title") var title: String?,
    /**
     * 确认按钮文案
     */
    @SerializedName("confirmButtonText") var confirmButtonText: String?,
    /**
     * 取消按钮文案
     */
    @SerializedName("cancelButtonText") var cancelButtonText: String?,
    /**
     * 弹框内容
     */
    @SerializedName("updateNotes") var updateNotes: String?,

    ) : Serializable {

    /**
     * 判断是否为新版本
     * @param versionCode 当前版本
     */
    fun isUpdate(versionCode: Long): Boolean {
        // A null or empty versionCode means no update rather than an error.
        if (this.versionCode.isNullOrEmpty()) {
            return false
        }
        // Compared numerically: a server value of "120" against a current code of 119 gives true.
        // A non-numeric value throws NumberFormatException.
        return this.versionCode!!.toLong() > versionCode
    }

    /**
     * 是否强制更新
     */
    val isForceUpdate: Boolean
        get() = forceUpdate == "1"
}

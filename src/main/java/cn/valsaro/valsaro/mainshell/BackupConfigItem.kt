/*
 * Region-tagged entry; BackupClient uses the detail of the first entry whose applyRegion contains
 * the current region.
 */
package cn.valsaro.valsaro.mainshell

import com.google.gson.annotations.SerializedName

class BackupConfigItem<T> {
    @SerializedName("applyRegion")
    val applyRegion: List<String>? = null

    @SerializedName("detail")
    val detail: List<T>? = null
}

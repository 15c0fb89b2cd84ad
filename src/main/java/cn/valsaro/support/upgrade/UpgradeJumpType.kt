/*
 * Lists how an upgrade prompt proceeds, with Gson mapping the server codes "1" to "3" onto the
 * constants.
 */
package cn.valsaro.support.upgrade

import com.google.gson.annotations.SerializedName

enum class UpgradeJumpType {
    @SerializedName("1")
    Google,

    //查看弹窗详情--本地弹窗页面，加载H5链接
    @SerializedName("2")
    H5,

    //直接下载App更新包/跳转其他渠道下载
    @SerializedName("3")
    Download,
}

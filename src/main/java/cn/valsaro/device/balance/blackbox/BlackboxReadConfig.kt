/*
 * Gson-mapped blackbox read configuration: a man-on entry, a lock switch, info and code lists, the
 * module list, and tips for finishing with or without data.
 */
package cn.valsaro.device.balance.blackbox

import com.google.gson.annotations.SerializedName

class BlackboxReadConfig(
    @SerializedName("man_on")
    val manOn: BaseInfo?,
    @SerializedName("lock")
    val lock: Switcher?,
    @SerializedName("infos")
    val infos: List<Info>?,
    @SerializedName("modules")
    val modules: List<Module>,
    @SerializedName("code_infos")
    val codeInfos: List<CodeInfo>?,
    @SerializedName("finish_tip")
    val finishTip: String?,
    @SerializedName("finish_no_data_tip")
    val finishNoDataTip: String?,
)

/*
 * Loads a device's edit-name config by server id and file name and returns it as a JSON-style map.
 * tips is resolved through getString for the output only.
 */
package cn.valsaro.react.modules.helper

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

object DeviceNameHelper {
  data class EditNameConfig(
    @SerializedName("max_length")
    val max_length: String? = null,
    @SerializedName("tips")
    var tips: String? = null,
    @SerializedName("cmd")
    var cmd: String? = null
  )

  suspend fun getEditDeviceNameConfig(
    serverId: Int?,
    sn: String?,
    editNameFile: String
  ): Map<String, Any?> {
    val result: Map<String, Any?> = mutableMapOf()
    /**
     * A missing serverId, device config or loaded bean each return the empty map.
     */
    serverId ?: return result
    val config = DynamicConfigManager.getInstance()
      .getDeviceConfigWithServerId(serverId) ?: return result
    val bean =
      DynamicConfigManager.getInstance().loadDeviceConfigWithName(
        config,
        editNameFile,
        sn,
        EditNameConfig::class.java
      ) ?: return result
    val tips = bean.tips
    bean.tips = DynamicConfigManager.getInstance().getString(config.serverId, tips)
    return Gson().run {
      // The Gson round-trip yields keys max_length, tips and cmd; null fields are omitted by
      // default, and also restores the original tips on the bean.
      fromJson(toJson(bean), result.javaClass)
    }.also { bean.tips = tips }
  }
}

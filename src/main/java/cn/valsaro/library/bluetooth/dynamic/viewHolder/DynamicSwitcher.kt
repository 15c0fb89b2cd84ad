/*
 * Declares the callbacks a switch-like holder implements: state changes, option picks, a loading
 * indicator, and an optional server key.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.ListOption

interface DynamicSwitcher {

    fun onSwitch(on: Boolean)

    fun onOptionSelected(option: ListOption)

    fun showLoading(message:String? =null)

    fun dismissLoading()

    // 网络端的key, 只有网络上传开关的才有
    fun getServerKey(): String?

}

/*
 * Callbacks fired when shortcut body or control configuration changes for a given sn.
 */
package cn.valsaro.device.dynamic.shortcuts

interface IShortcutsUpdateListener {
    fun onShortcutsBodyUpdate(sn: String)
    fun onShortcutsCtrlUpdate(sn: String)
}

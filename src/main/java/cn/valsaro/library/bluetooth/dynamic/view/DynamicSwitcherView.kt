/*
 * Builds a Bluetooth dynamic view for switch configs that uses a switcher holder in place of the
 * plain Bluetooth one. The holder reports switching, option choice, connection success and loading
 * requests back to this view. The view in turn sends switch commands to the holder and reads the
 * current state from it. The init block makes sure the lazy holder exists as soon as the view is
 * constructed.
 */
package cn.valsaro.library.bluetooth.dynamic.view

import android.content.Context
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcher
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder

abstract class DynamicSwitcherView<T : SwitcherViewConfig>(context: Context, view: View, config: T, attachDeviceServerId: Int, deviceTag: String) :
    BtDynamicView<T>(context, view, config, attachDeviceServerId, deviceTag), DynamicSwitcher {

    /**
     * Replaces the Bluetooth holder with a switcher holder that passes switching, option choice,
     * connection and loading events on to this view.
     */
    override val viewHolder: DynamicSwitcherViewHolder<T> by lazy {
        // Each override forwards to the enclosing view. Connection success also keeps the holder's
        // own handling and runs it first.
        object : DynamicSwitcherViewHolder<T>(context, view, config, attachDeviceServerId, deviceTag) {

            override fun onDeviceConnectedSuccess(device: DynamicDevice) {
                super.onDeviceConnectedSuccess(device)
                this@DynamicSwitcherView.onDeviceConnectedSuccess(device)
            }

            override fun onSwitch(on: Boolean) {
                this@DynamicSwitcherView.onSwitch(on)
            }

            override fun onOptionSelected(option: ListOption) {
                this@DynamicSwitcherView.onOptionSelected(option)
            }

            override fun getServerKey(): String? {
                // The view's key wins when it is non-null. With the default below, which returns
                // null, the holder's own key is used.
                return this@DynamicSwitcherView.getServerKey() ?: super.getServerKey()
            }

            override fun showLoading(message: String?) {
                // The message given to the holder is not passed on here.
                this@DynamicSwitcherView.showLoading()
            }

            override fun dismissLoading() {
                this@DynamicSwitcherView.dismissLoading()
            }

        }
    }

    /**
     * 获取当前的状态
     */
    val currentState: Boolean
        get() = viewHolder.currentState

    init {
        // The holder is still built with the view, so it sees the view's first attach.
        viewHolder
    }

    /**
     * 发送开关命令
     * @param on : 开关
     */
    fun sendSwitchCommand(on: Boolean,ignoreAlert:Boolean) {
        // ignoreAlert is passed to the holder unchanged.
        viewHolder.sendSwitchCommand(on, ignoreAlert)
    }

    /**
     * Empty defaults, so loading requests from the holder do nothing unless a subclass overrides
     * them.
     */
    override fun showLoading(message: String?) {

    }

    override fun dismissLoading() {

    }

    override fun getServerKey(): String? {
        // Returning null makes the holder fall back to its own server key.
        return null
    }

    override fun onOptionSelected(option: ListOption) {

    }
}

/*
 * Binds a switch-style setting row to a switcher config, and manages a spinner that stays visible
 * for at least a minimum time. viewSetting runs once from init: it fills the row and installs a
 * checked-change listener. The listener blocks toggles when Bluetooth is down, the config is
 * double-channel and the device's service has expired; otherwise it tracks the change and sends
 * the switch command. Loading starts on attach, on writes and on option commands while the config
 * has a readable value, and it ends in onSwitch or onResponse through hideLoading.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.BaseSettingItem
import cn.valsaro.commonres.widget.SettingItem
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.getViewEventName
import cn.valsaro.device.dynamic.config.trackSwitchEvent
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.bytedance.applog.tracker.Tracker

open class DynamicSwitchSettingViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String,
    settingItem: BaseSettingItem = SettingItem(context)
) : CustomDynamicSwitchViewHolder<T>(context, settingItem, config, deviceServerId, deviceTag) {

    /**
     * Turning this off stops the base class from hooking a click-tracking proxy onto the view when
     * it is attached.
     */
    override var trackClickEnable = false

    /**
     * Builds a new map on each read: sub_type comes first, and any base extra entries are copied
     * over it, so a base sub_type wins.
     */
    override val trackEventExtra: Map<String, Any>?
        get() {
            val map = mutableMapOf<String, Any>()
            map["sub_type"] = this.getViewEventName()
            super.trackEventExtra?.let { map.putAll(it) }
            return map
        }

    /**
     * Works only if the view given to the base is a BaseSettingItem, which the default SettingItem
     * argument satisfies.
     */
    val settingItem: BaseSettingItem = view as BaseSettingItem

    //当前显示的是开关样式
    private val switchVisible: Boolean
        get() {
            // Compares against the same setting type that viewSetting assigns.
            return settingItem.getSettingType() == 2
        }

    /**
     * Minimum time in milliseconds that a spinner stays visible once it has been shown.
     */
    private var loadingShowTime = 200L

    //记录 loading 动画开始显示的时间
    private var startSwitchTime = 0L

    /**
     * Set by the first onResponse; after that, re-enabling the row no longer brings the spinner
     * back.
     */
    private var hasResponse: Boolean = false

    init {
        viewSetting()
    }

    override fun getServerKey(): String? {
        // Falls back to a key built from the config's valueKey, so a valueKey of power yields
        // data.power; it stays null when both sources are null.
        return super.getServerKey() ?: config.serverValue?.valueKey?.let { "data.$it" }
    }

    open fun viewSetting() {
        settingItem.setSettingType(2)
        settingItem.setTitle(title)
        settingItem.setExplain(getString(config.tips))
        this.loadImage(config, settingItem.getIconView())
        settingItem.getSwitchView().setOnCheckedChangeListener { button, isChecked ->
            Tracker.onCheckedChanged(button, isChecked)
            // On a blocked toggle, onSwitch sets the switch back to its previous state, and no
            // tracking or command is sent.
            if (!isBleConnected && config.doubleChannel) {
                this.getDeviceBean()?.let {
                    if (it.isServiceExpired) {
                        ToastUtils.showToast(context, R.string.service_expired_tips)
                        onSwitch(!isChecked)
                        return@setOnCheckedChangeListener
                    }
                }
            }
            this.trackSwitchEvent(isChecked, extra = trackEventExtra)
            sendSwitchCommand(on = isChecked)
        }
    }

    override fun navigate() {
        // Ignores navigation while a spinner is showing.
        if (settingItem.loading) return
        if (!isBleConnected && config.doubleChannel) {
            this.getDeviceBean()?.let {
                if (it.isServiceExpired) {
                    ToastUtils.showToast(context, R.string.service_expired_tips)
                    onSwitch(false)
                    return
                }
            }
        }
        super.navigate()
    }

    override fun onViewAttachedToWindow(v: View) {
        showLoadingIfNeeded()
        super.onViewAttachedToWindow(v)
    }

    private fun showLoadingIfNeeded() {
        // Shows the spinner only when a device exists, config.value is set and the row is enabled;
        // otherwise it clears it.
        setLoading(this.getDevice() != null && config.value != null && _isEnable)
    }

    //是否需要在请求结果之前显示加载动画
    private fun showLoadingIfHasValue(): Boolean {
        // Returns whether a spinner was started, so callers can choose between row-level and
        // page-level loading.
        return if (config.value != null || config.serverValue != null) {
            setLoading(true)
            true
        } else {
            false
        }
    }

    // 存在可读取的值时显示开关加载动画，此时不再显示页面级网络加载
    override suspend fun writeAndQuery(on: Boolean, strategy: OperationStrategy, showNetworkPageLoading: Boolean) {
        // When the row shows its own spinner, the page-level network loading is turned off.
        super.writeAndQuery(on, strategy, showNetworkPageLoading = !showLoadingIfHasValue())
    }

    // 存在可读取的值时，发送选择命令前显示加载动画
    override fun sendOptionCommand(command: String, data: Short, callback: ((success: Boolean) -> Unit)?) {
        showLoadingIfHasValue()
        super.sendOptionCommand(command, data, callback)
    }

    override fun updateEnableState(enable: Boolean) {
        // An unchanged state returns early, so repeated calls do not restart the spinner or reset
        // its start time.
        if (enable == _isEnable) return
        super.updateEnableState(enable)
        if (settingItem == null) return
        // Disabling always clears the spinner; enabling shows it again only while no response has
        // arrived yet.
        if (!enable) {
            setLoading(false)
        } else if (!hasResponse) {
            showLoadingIfNeeded()
        }
    }

    protected fun setLoading(loading: Boolean, showContentLoading: Boolean = true) {
        if (loading) {
            // Only the start of loading records the time that hideLoading measures against.
            startSwitchTime = System.currentTimeMillis()
            if (switchVisible) {
                settingItem.setSwitchLoading(true)
            } else if (showContentLoading) {
                settingItem.setContentLoading(true)
            }
        } else {
            // Hiding clears content loading even when showContentLoading was false at start.
            if (switchVisible) {
                settingItem.setSwitchLoading(false)
            } else {
                settingItem.setContentLoading(false)
            }
        }
    }

    override fun onSwitch(on: Boolean) {
        settingItem.getSwitchView().setCheckedImmediatelyNoEvent(on)
        // Sets the state without going through the checked-change path, then ends loading.
        hideLoading()
    }

    private fun hideLoading() {
        // Does nothing when no spinner is showing, so an old startSwitchTime is never used.
        if (!settingItem.loading) return
        val duration = System.currentTimeMillis() - startSwitchTime
        // If a response arrives 50 ms after the start, left is 150 and the spinner is cleared 150
        // ms later; after 200 ms or more it is cleared at once.
        val left = loadingShowTime - duration
        if (left > 0) {
            settingItem.postDelayed({ setLoading(false) }, left)
        } else {
            setLoading(false)
        }
    }

    override fun onOptionSelected(option: ListOption) {
        super.onOptionSelected(option)
        settingItem.setContent(getString(option.text))
    }

    override fun onTitlePlaceholderUpdate(title: String) {
        super.onTitlePlaceholderUpdate(title)
        settingItem.setTitle(title)
    }

    override fun onTipPlaceholderUpdate(tip: String) {
        super.onTipPlaceholderUpdate(tip)
        settingItem.setExplain(tip)
    }

    override fun setLink(title: String, clickListener: View.OnClickListener?) {
        super.setLink(title, clickListener)
        settingItem.setLink(title, clickListener)
    }

    override fun onUnitChanged(unit: cn.valsaro.commonlibs.app.Unit) {
        super.onUnitChanged(unit)
        // UI views refresh
        view.post {
            settingItem.setTitle(title)
            settingItem.setExplain(getString(config.tips))
        }
    }

    override fun onResponse(result: Any) {
        super.onResponse(result)
        // Sets the flag before hiding, so a later enable will not show loading again.
        hasResponse = true
        hideLoading()
    }
}

/*
 * Adds a push path to the firmware card: each holder registers itself in the shared
 * firmwareCheckResultCallbacks set and receives bundles through update. Its checkUpdateImpl
 * returns null, so the inherited coroutine check changes nothing unless a subclass overrides it
 * again. Subclasses implement filterBundleResult to judge a result for a serial number together
 * with its error.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.collapse
import cn.valsaro.tools.util.expand
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The attached filter holders; FwUpdateViewHolder hands each firmware check result to all of them.
 */
internal val firmwareCheckResultCallbacks = CopyOnWriteArraySet<CommonFwUpdateViewHolderFilter>()

abstract class CommonFwUpdateViewHolderFilter(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
) : CommonFwUpdateViewHolder2(context, config, attachDeviceServerId, deviceTag) {

    init {
        // Registered at construction and on attach, removed on detach, so only attached holders
        // receive pushed results.
        firmwareCheckResultCallbacks.add(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // CopyOnWriteArraySet ignores duplicates, so adding again after the init registration
        // keeps a single entry, and the set can be iterated while holders add or remove
        // themselves.
        firmwareCheckResultCallbacks.add(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        firmwareCheckResultCallbacks.remove(this)
    }

    fun update(
        bundle: FirmwareBundle?,
    ) {
        // A null bundle does nothing, so the card keeps its current state.
        bundle?.let {
            // 收到下发的升级信息，停止动画
            view.clearAnimation()
            // 判断是否有升级信息，没有则隐藏升级入口
            if (it.count > 0) {
                // 设置固件信息
                firmwareInfo = it

                commonCardView.title = getTitle(bundle)

                getSubTitle(bundle)?.let { subTitle ->
                    commonCardView.getTvCardDesc().run {
                        visibility = View.VISIBLE
                        text = subTitle
                    }
                }
                // 更新强制弹窗的条件处理
                updateCloseButtonVisibilityForForceAlert(it)
                // 固件升级入口未显示时，展开固件升级入口
                if (view.visibility != View.VISIBLE) {
                    view.expand(500)
                }
            } else {
                // 固件信息存在 && firmwareBundle 中没有新的信息
                // 隐藏页面
                if (view.visibility == View.VISIBLE) {
                    view.collapse()
                }
            }
        }
    }

    override suspend fun checkUpdateImpl(sn: String): FirmwareBundle? {
        return null
    }

    abstract fun filterBundleResult(sn: String, bundle: FirmwareBundle?, error: Throwable?)
}

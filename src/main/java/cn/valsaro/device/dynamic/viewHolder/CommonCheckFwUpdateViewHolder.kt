/*
 * Shows a settings row whose tap runs a firmware update check, with a spinning loading icon in
 * place of the arrow and content text while the check runs. The click first blocks motors whose
 * service has expired and that have no connected device. It then checks `checkDisable()` on the
 * main thread and launches the subclass's `checkUpdate` inside `checkUpdateInner`. The clicked
 * view stays disabled until that call returns. The row also observes the host lifecycle and
 * refreshes its red dot on each resume. It registers on creation and on attach, and unregisters on
 * detach.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.Constraints
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.fwupdate.getFirmware
import cn.valsaro.tools.util.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CommonCheckFwUpdateViewHolder(
    context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag),
    LifecycleObserver {
    /**
     * Hidden until a check starts; placed in the content layout by the init block.
     */
    private val loadingIv = ImageView(context).apply {
        setImageResource(R.mipmap.nb_ic_loading_s)
        visibility = View.GONE
    }

    /**
     * The context must be a LifecycleOwner, or construction fails with a ClassCastException.
     */
    val lifecycleOwner = context as LifecycleOwner

    private val rnProvider = ProviderManager.getProvider("/react/provider") as RNProvider?

    init {
        // A 24dp square pinned to the parent's end and centered vertically, so the spinner sits
        // where the arrow icon is.
        val size = DisplayUtils.dp2px(24F).toInt()
        val layoutParams = Constraints.LayoutParams(size, size)
        layoutParams.endToEnd = Constraints.LayoutParams.PARENT_ID
        layoutParams.topToTop = Constraints.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = Constraints.LayoutParams.PARENT_ID
        settingItem.contentLayout.addView(loadingIv, layoutParams)
        settingItem.ivGo.visibility = View.VISIBLE
        lifecycleOwner.lifecycle.addObserver(this)
        // Taps within 500 ms of the previous one are ignored.
        view.setDebounceClickListener(500) {
            //电机需要判断是否连接，已失联的不能操作
            val bean = deviceBean
            // Only motors that have expired service and no connected device are blocked; other
            // devices and a null bean go on to the check.
            if (bean != null && bean.isMotor && bean.isServiceExpired && bean.getConnectedDevice() == null) {
                ToastUtils.showToast(context, R.string.connect_device_first)
                return@setDebounceClickListener
            }
            coroutineScope().launch(Dispatchers.Main) {
                if (checkDisable()) {
                    return@launch
                }
                scope().launch {
                    // Disables the tapped view so repeated taps cannot start overlapping checks
                    // while `checkUpdateInner` suspends.
                    it.isEnabled = false
                    checkUpdateInner()
                    it.isEnabled = true
                }
            }
        }
    }

    suspend fun checkUpdateInner() {
        // Without a serial number nothing happens and the spinner never shows.
        val sn = deviceSN ?: return
        setCheckState(true)
        checkUpdate(sn)
        setCheckState(false)
    }

    private fun setCheckState(loading: Boolean) {
        if (loading) {
            settingItem.ivGo.visibility = View.INVISIBLE
            settingItem.tvContent.visibility = View.INVISIBLE
            loadingIv.visibility = View.VISIBLE
            // Posted so the pivot uses the laid-out size: a 24dp icon at density 3 is 72px, so it
            // spins around (36, 36).
            loadingIv.post {
                val rotateAnimation = RotateAnimation(
                    0f,
                    360f,
                    loadingIv.width * 0.5f,
                    loadingIv.height * 0.5f
                )
                // One full turn every 500 ms, repeating until `clearAnimation()` in the other
                // branch.
                rotateAnimation.duration = 500
                rotateAnimation.repeatCount = Animation.INFINITE
                rotateAnimation.repeatMode = Animation.RESTART
                rotateAnimation.interpolator = LinearInterpolator()
                loadingIv.startAnimation(rotateAnimation)
            }
        } else {
            settingItem.ivGo.visibility = View.VISIBLE
            settingItem.tvContent.visibility = View.VISIBLE
            loadingIv.clearAnimation()
            loadingIv.visibility = View.GONE
        }
    }

    /**
     * Runs between showing and hiding the spinner, so the spinner stays up for as long as this
     * suspends.
     */
    protected abstract suspend fun checkUpdate(sn: String)

    /**
     * Hook called on every attach; does nothing by default.
     */
    open fun checkOnViewAttachedToWindow() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onLifecycleResume() {
        updateRedDotVisible()
    }

    protected open fun updateRedDotVisible() {
        // A missing firmware record counts as zero new versions, so the dot is hidden.
        val redDotVisible = (deviceBean?.getFirmware()?.newCountCamera ?: 0) > 0
        updateRedDotVisible(redDotVisible)
    }

    protected fun updateRedDotVisible(visible: Boolean) {
        settingItem.ivReddot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun setContent(content: String) {
        settingItem.tvContent.text = content
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        checkOnViewAttachedToWindow()
        // Registers again after a detach, because detaching removes the observer.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}

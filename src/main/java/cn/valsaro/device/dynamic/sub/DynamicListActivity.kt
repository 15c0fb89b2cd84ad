/*
 * A list-style dynamic device page with a title bar that fades in as the page scrolls, and Header
 * and Search views placed ahead of the base page's config handling. initView hides the title bar
 * background and title text at alpha 0, and the scroll listener raises both in step with the
 * vertical scroll offset. The device-name callback is registered while the window is attached, and
 * the unified launcher lives from initView to onDestroy.
 */
package cn.valsaro.device.dynamic.sub

import android.view.View
import android.widget.TextView

import cn.valsaro.device.R
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.dynamic.DynamicViewModels
import cn.valsaro.device.widget.registerSettingDeviceNameEvent
import cn.valsaro.device.widget.unregisterSettingDeviceNameEvent
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.tools.util.DisplayUtils

class DynamicListActivity : CommonDynamicPageActivity(), BtConnectCheck {

    companion object {
        private const val TITLE_HEIGHT = 88f
    }

    private var titleBar: View? = null
    private var titleText: TextView? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_dynamic_page_first
    }

    override fun initView() {
        NbVApp.createUnifiedActivityLauncher(this)
        super.initView()
        mRootView.setBackgroundResource(R.drawable.bg_dynamic_list)
        // 适配背景图 降低渲染
        if (mRootView != mContentView) {
            mContentView.setBackgroundColor(0)
        }
        val titleBar = findViewById<View?>(R.id.list_title_bar)
        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other users of the same background resource.
        titleBar?.background?.mutate()?.alpha = 0
        this.titleBar = titleBar

        val titleText = findViewById<TextView?>(R.id.tvTitle)
        titleText?.alpha = 0f
        this.titleText = titleText

        val scrollView = findViewById<View?>(R.id.scrollView)
        // Top padding equals the status bar height and bottom padding is 50dp.
        scrollView?.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, DisplayUtils.dp2px(50f).toInt())
        // offset is scrollY; both alphas are clamped because offsetToAlpha exceeds 1 past the
        // title height.
        scrollView?.setOnScrollChangeListener { _, _, offset, _, _ ->
            val alpha = offsetToAlpha(offset)
            this.titleBar?.background?.mutate()?.alpha = (alpha * 255).toInt().coerceAtMost(255)
            this.titleText?.alpha = alpha.coerceAtMost(1f)
        }
    }

    /**
     * Scroll progress across TITLE_HEIGHT dp: at 44dp scrolled this gives 0.5, so the title bar
     * background alpha becomes 127.
     */
    private fun offsetToAlpha(offset: Int): Float {
        return offset / DisplayUtils.dp2px(TITLE_HEIGHT)
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        // Header and then Search are added to viewContainer before the base class handles the
        // config.
        getViewInflater().addView(deviceConfig, viewContainer, DynamicViewModels.getJsonObject(DynamicViewModels.Header), deviceTag)
        getViewInflater().addView(deviceConfig, viewContainer, DynamicViewModels.getJsonObject(DynamicViewModels.Search), deviceTag)
        super.onConfigLoad(deviceConfig, pageConfig)
    }

    private val deviceNameCallback: (String?) -> Unit = {
        titleText?.text = it
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister call in onDetachedFromWindow, so name updates only arrive
        // while the window is attached.
        registerSettingDeviceNameEvent(this, deviceNameCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterSettingDeviceNameEvent()
    }

    override fun onDestroy() {
        NbVApp.destroyUnifiedActivityLauncher(this)
        super.onDestroy()
    }

    override var isAlertBtDisconnect: Boolean = true
}

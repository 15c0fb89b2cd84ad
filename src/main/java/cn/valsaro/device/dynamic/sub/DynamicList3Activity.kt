package cn.valsaro.device.dynamic.sub

import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.tools.util.DisplayUtils

/**
 * Sets up a list page with the common title layout and 15dp of top padding on the content. The
 * title bar's right image serves as the root hyperlink view. After the base class loads the
 * config, the title text is looked up through the config manager from the page config's title.
 */
open class DynamicList3Activity : CommonDynamicPageActivity() {

    override fun initView() {
        super.initView()
        mContentView.setPadding(0, DisplayUtils.dp2px(15F).toInt(), 0, 0)
    }

    override fun getTitleViewId() = R.layout.common_title_layout

    /**
     * The view is looked up on each access and is null if the title layout has no imgRight.
     */
    override val rootHyperLinkView: ImageView? get() {
        return findViewById(R.id.imgRight)
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        findViewById<TextView>(R.id.tvTitle)?.apply {
            text = DynamicConfigManager.instance.getString(deviceServerId!!, mPageConfig?.title)
        }
    }

    /**
     * Left empty, so nothing is appended to the window insets params.
     */
    override fun appendNbWindowInsetsParams() {
    }
}

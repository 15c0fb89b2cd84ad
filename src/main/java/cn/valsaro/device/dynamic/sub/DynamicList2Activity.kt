/*
 * Sets up a list page whose content background is a gradient drawable. The drawable is built from
 * the asset that the config manager resolves for this device's imageName, and loading runs in a
 * coroutine after the usual view setup.
 */
package cn.valsaro.device.dynamic.sub

import androidx.lifecycle.lifecycleScope

import cn.valsaro.device.util.generateGradientDrawable
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

import kotlinx.coroutines.launch

open class DynamicList2Activity : CollapsingToolbarActivity() {
    override fun initView() {
        super.initView()
        setBackground()
    }

    private fun setBackground() {
        // Without both a server id and an image name there is no asset to look up, so the default
        // background is kept.
        if (deviceServerId == null || imageName == null) {
            return
        }
        lifecycleScope.launch {
            DynamicConfigManager.instance.getAssetPath(deviceServerId!!, imageName!!)?.let {
                generateGradientDrawable(this@DynamicList2Activity, it) { drawable ->
                    mContentView.background = drawable
                }
            }
        }
    }

}

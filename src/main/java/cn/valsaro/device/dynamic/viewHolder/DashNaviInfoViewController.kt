/*
 * Inflates the power-style dashboard layout and offers helpers that attach sub-controllers to its
 * title, progress bar and subtitle views. Subclasses call the initCommon methods from their own
 * init, which works because viewBinding is bound during this class's construction, before any
 * subclass init runs. Each helper builds a fresh CommonViewConfig, so a sub-controller sees only
 * the fields copied into it.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDashPowerBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import com.google.gson.Gson

open class DashNaviInfoViewController(
    parent: ViewGroup, config: CommonViewConfig, deviceId: Int, deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    LayoutInflater.from(parent.context).inflate(R.layout.layout_dash_power, parent, false),
    config, deviceId, deviceTag
) {
    val viewBinding = LayoutDashPowerBinding.bind(view)
    internal fun generateTextViewController(config: CommonViewConfig): TextViewController {
        return TextViewController(context, config, deviceId, deviceTag, viewBinding.tvTitle)
    }

    fun initCommonTitle() {
        // Only the title is copied, so the title controller gets no value key or units.
        val config = CommonViewConfig().apply {
            title = this@DashNaviInfoViewController.title
        }
        generateTextViewController(config)
    }

    fun initCommonProgress() {
        val config = CommonViewConfig().apply {
            value = this@DashNaviInfoViewController.config.value
            // The bar reads the same value key but always labels it with a percent unit in both
            // metric and imperial.
            unitConfig = Gson().fromJson(
                "{\"metric\":{\"unit\":\"%\"},\"imperial\":{\"unit\":\"%\"}}",
                UnitConfig::class.java
            )
        }
        generateProgressController(config)
            .apply {
                // Null when there is no extra config.
                maxValueCommand = this@DashNaviInfoViewController.extraConfig?.value
            }
    }

    fun initCommonSubtitle() {
        val config = CommonViewConfig().apply {
            value = this@DashNaviInfoViewController.config.value
            unitConfig = this@DashNaviInfoViewController.config.unitConfig
        }
        generateSubTitleController(config)
    }

    /**
     * Defaults to progress_style_two when no drawable is passed.
     */
    fun generateProgressController(
        config: CommonViewConfig,
        progressDrawableRes: Int = R.drawable.progress_style_two
    ): ProgressController {
        return ProgressController(
            context, config, deviceId, deviceTag,
            progressDrawableRes,
            viewBinding.progressBar
        )
    }

    internal fun generateSubTitleController(config: CommonViewConfig): TextViewStyleOneController {
        return TextViewStyleOneController(context, config, deviceId, deviceTag, viewBinding.tvSubText)
    }
}

/*
 * Fills a cube display with three readings, each driven by its own controller. The controller
 * settings come from a JSON string under "extra_str" in config.extra, parsed into a map of
 * CubeExtraConfig. The keys "vol", "cur" and "pow" each build a DynamicUnitTextViewController
 * bound to the view's first, second or third item. Each controller receives that entry's value,
 * unitConfig and maxValue. A missing key leaves its item without a controller.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.widget.CubeDataDisplay2View
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VapCubeDataViewHolder(
    context: Context,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String
) :
    BtDynamicViewHolderImpl<CommonViewConfig>(
        context,
        CubeDataDisplay2View(context),
        config,
        deviceServerId,
        deviceTag
    ) {

    /**
     * The cast holds because the constructor always passes a CubeDataDisplay2View as the view.
     */
    val dataDisplayView: CubeDataDisplay2View = view as CubeDataDisplay2View

    init {
        dataDisplayView.setTitle(title)

        config.extra?.let { map ->
            val gson = Gson()
            // If "extra_str" is absent, Gson gets a null string and returns null, so none of the
            // three controllers is created.
            gson.fromJson<HashMap<String, CubeExtraConfig>>(
                map["extra_str"]?.asString,
                object : TypeToken<HashMap<String, CubeExtraConfig>>() {}.type
            )?.let {
                it["vol"]?.let { volExtra ->
                    val commonViewConfig = CommonViewConfig()
                    commonViewConfig.value = volExtra.value
                    commonViewConfig.unitConfig = volExtra.unitConfig
                    DynamicUnitTextViewController(
                        context,
                        commonViewConfig,
                        deviceServerId,
                        deviceTag,
                        dataDisplayView.getVuItem(),
                    ).apply {
                        // maxValue is not part of CommonViewConfig, so it is set on the controller
                        // after construction.
                        maxValue = volExtra.maxValue
                    }
                }

                it["cur"]?.let { volExtra ->
                    val commonViewConfig = CommonViewConfig()
                    commonViewConfig.value = volExtra.value
                    commonViewConfig.unitConfig = volExtra.unitConfig
                    DynamicUnitTextViewController(
                        context,
                        commonViewConfig,
                        deviceServerId,
                        deviceTag,
                        dataDisplayView.getVuItem2(),
                    ).apply {
                        maxValue = volExtra.maxValue
                    }
                }

                it["pow"]?.let { volExtra ->
                    val commonViewConfig = CommonViewConfig()
                    commonViewConfig.value = volExtra.value
                    commonViewConfig.unitConfig = volExtra.unitConfig
                    DynamicUnitTextViewController(
                        context,
                        commonViewConfig,
                        deviceServerId,
                        deviceTag,
                        dataDisplayView.getVuItem3(),
                    ).apply {
                        maxValue = volExtra.maxValue
                    }
                }
            }
        }
    }



    /**
     * Colors the card at the root of the display's binding, not the holder's view.
     */
    override fun setBackgroundColor(color: Int) {
        dataDisplayView.mBinding.root.setCardBackgroundColor(color)
    }
}

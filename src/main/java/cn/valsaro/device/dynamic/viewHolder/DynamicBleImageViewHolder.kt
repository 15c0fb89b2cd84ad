/*
 * Shows one image whose icon is chosen by status rules read from the config's extra JSON. Each
 * device update stores its value as a Boolean under its key. The first rule whose conditions all
 * match the stored values supplies the icon. Loads are debounced, so a burst of updates within 50
 * ms loads only the last match.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.tools.util.DisplayUtils

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.map.dp2px
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DynamicBleImageViewHolder constructor(context: Context,
                                            config: CommonViewConfig,
                                            deviceId: Int,
                                            deviceTag: String,
                                            val imageView: AppCompatImageView = AppCompatImageView(context).apply {
                                                this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(240f).toInt())
                                                this.scaleType = ImageView.ScaleType.FIT_CENTER
                                            }
) :
    BtDynamicViewHolderImpl<CommonViewConfig>(context, imageView, config, deviceId, deviceTag) {
    override fun onBtConnectStateChanged(connect: Boolean) {
    }

    // Holds the latest Boolean per data key. A key that has never arrived stays absent, so any
    // condition on it cannot match.
    private val currentCache = mutableMapOf<String, Boolean>()

    // mutableSetOf keeps insertion order, so rules listed earlier in "status_info" win over later
    // ones when several match.
    private val statusConfigs = mutableSetOf<StatusConfig>()

    private var debounceJob: Job? = null
    private val debounceDelay = 50L // 50毫秒的防抖延迟

    // Each "status_info" element becomes one rule, mapping each "extra_condition" key to the
    // Boolean it requires. A missing "extra_condition" gives an empty rule that matches any state.
    // A missing "icon" or a non-Boolean condition throws, which ends parsing but keeps the rules
    // already added.
    init {
        try {
            config.extra?.asJsonObject?.let { currentCacheStatus ->
                currentCacheStatus.get("status_info")?.asJsonArray?.forEach { valArray ->
                    val honkingSetting = mutableMapOf<String, Boolean>()
                    valArray.asJsonObject.get("extra_condition")?.asJsonObject?.let {
                        it.keySet().forEach { key ->
                            honkingSetting[key] = it[key].asBoolean
                        }
                    }
                    val statusConfig = StatusConfig(
                            conditions = honkingSetting,
                            icon = valArray.asJsonObject.get("icon").asString
                    )
                    statusConfigs.add(statusConfig)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        try {
            // Non-Boolean data throws here and is caught below, so the cache and the image stay
            // unchanged.
            currentCache[key] = data as Boolean
            // When no rule matches, a pending load is not cancelled and the current image stays.
            findMatchingIcon()?.let { matchingIcon ->
                debounceJob?.cancel() // 取消任何现有的防抖任务
                // Updates at 0 ms and 30 ms: the first job is cancelled during its delay, and only
                // the second loads, at about 80 ms.
                debounceJob = scope().launch(Dispatchers.Main) {
                    delay(debounceDelay) // 延迟以实现防抖效果
                    Glide.with(imageView).clear(imageView)
                    loadImage(matchingIcon, imageView)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun findMatchingIcon(): String? {
        for (statusConfig in statusConfigs) {
            // all() on an empty map is true, so a rule without conditions always matches.
            if (statusConfig.conditions.all { (key, value) -> currentCache[key] == value }) {
                return statusConfig.icon
            }
        }
        return null
    }
}

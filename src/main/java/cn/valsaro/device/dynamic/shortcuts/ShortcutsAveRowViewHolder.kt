/*
 * Horizontal row of shortcut controls whose children are built from the cached control shortcut
 * configuration for the device. While attached to a window it registers with
 * ShortcutsConfigManager, so a control update rebuilds the row; body updates are ignored. A
 * rebuild runs on the main dispatcher: it clears the row, inflates each sub-config, then sizes the
 * children by weight. When there are exactly three children, the middle one gets a fixed width.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.setAddChildEnable
import cn.valsaro.library.bluetooth.dynamic.config.RowViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.tools.util.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShortcutsAveRowViewHolder(
    context: Context, config: RowViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolder<RowViewConfig>(context, LinearLayout(context)
    , config, deviceServerId, deviceTag
), IShortcutsUpdateListener {

    private val rootView = view as LinearLayout
    private val TAG = "ShortcutsARowViewHolder"

    /**
     * Subviews load at construction, before attach, so the first build does not wait for an update
     * event.
     */
    init {
        rootView.isHorizontalScrollBarEnabled = false
        rootView.orientation = LinearLayout.HORIZONTAL
        rootView.overScrollMode = View.OVER_SCROLL_NEVER
        rootView.setAddChildEnable(false)

        config.space?.also {
            // The divider sets the gap between children, on top of each child's 2.5 dp side
            // margins.
            setDividerWidth(DisplayUtils.dp2px(it).toInt())
        }
        loadSubviews()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        ShortcutsConfigManager.addUpdateListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        ShortcutsConfigManager.removeUpdateListener(this)
    }

    fun setDividerWidth(width: Int) {
        rootView.dividerDrawable = GradientDrawable().apply {
            this.setSize(width, 1)
        }
        rootView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }

    private fun loadSubviews() {
        scope().launch(Dispatchers.Main) {
            // Without a device config or serial number the row is left as it was, keeping any old
            // children.
            val deviceConfig = getDeviceConfig() ?: return@launch
            val sn = getDeviceSN() ?: return@launch
            val subConfigs = ShortcutsConfigManager.getCtrlShortcutsCached(deviceConfig, sn)
            rootView.removeAllViews()
            val views:List<View> = subConfigs.mapNotNull {
                // Sub-configs without a type inflate as a column. Those the inflater returns null
                // for are dropped, which lowers the count used by the three-child rule.
                viewInflater.inflate(rootView, it.type ?: "column", it.jsonString, deviceId, deviceTag)
            }

            views.forEachIndexed { index, view ->
                val params = LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // 三个子项时，中间项使用固定宽度
                if (views.size == 3 && index == 1) {
                    // Example with three children: the middle one takes 114 dp for motor or
                    // steeldust hosts and 120 dp otherwise. The outer two share the rest of the
                    // width by their weights.
                    params.width =
                        if (deviceConfig.hostKey == "motor" ||deviceConfig.hostKey == "steeldust") {
                            DisplayUtils.dp2px(114)
                        } else {
                            DisplayUtils.dp2px(120)
                        }
                    params.weight = 0f
                } else {
                    // Weights are read from config by index, and missing entries default to 1, so
                    // with no weights the children split the width equally.
                    params.weight = config.weights?.getOrNull(index) ?: 1f
                }

                params.setMargins(DisplayUtils.dp2px(2.5f).toInt(), 0, DisplayUtils.dp2px(2.5f).toInt(), 0)
                rootView.addView(view, params)
            }
        }
    }

    /**
     * Empty override, so calls to this holder's addView add nothing; children are added straight
     * to rootView instead.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
    }

    override fun onShortcutsBodyUpdate(sn: String) {
    }

    override fun onShortcutsCtrlUpdate(sn: String) {
        loadSubviews()
    }
}

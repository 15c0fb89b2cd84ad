/*
 * Builds one card row inside a ConstraintLayout with 20dp top and bottom padding: a full-width
 * battery progress bar, a battery percentage on the right, a mileage value to its left, and a bold
 * single-line title filling the remaining space on the left. The battery value is read from
 * extraConfig with a fixed "%" unit, while mileage uses the main config value and unitConfig.
 * Views are added in this order because each text view's constraints need the generated id of the
 * view to its right, so that id must exist first. A precise mileage is shown as a second value
 * only when this device's stored mileage-type preference equals "2".
 */
package cn.valsaro.device.dynamic.viewHolder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R
import cn.valsaro.device.motor.viewHolder.getMileageTypeKey
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import cn.valsaro.tools.util.DisplayUtils

import com.google.gson.Gson

class MileageAndBatteryViewController(parent: ViewGroup, config: CommonViewConfig, deviceId: Int, deviceTag: String) :
    BtDynamicViewHolderImpl<CommonViewConfig>(
        parent.context,
        ConstraintLayout(parent.context).apply {
            val margin = DisplayUtils.dp2px(20f).toInt()
            setPadding(0, margin, 0, margin)
        },
        config,
        deviceId,
        deviceTag
    ) {

    init {
        // The casts below rely on this check, so nothing is added unless the holder's view really
        // is a ConstraintLayout.
        if (view is ConstraintLayout) {
            //添加电池百分比以及电量条
            val batteryProgressController = BatteryProgressController(
                parent.context, CommonViewConfig().apply {
                    // The percentage comes from extraConfig, not the card's main value, and its
                    // unit is "%" under both metric and imperial so it never changes with the unit
                    // system.
                    value = extraConfig?.value
                    unitConfig = Gson().fromJson(
                        """{"metric":{"unit":"%"},"imperial":{"unit":"%"}}""",
                        UnitConfig::class.java
                    )
                }, deviceId, deviceTag,
                R.drawable.progress_style_one
            )
            // The bar's progress is fixed at 100 when it is built.
            batteryProgressController.progressBar.progress = 100
            val progressView = batteryProgressController.getView().apply {
                // A width of 0 with both start and end tied to the parent stretches the bar across
                // the row, and the top and bottom ties centre it vertically; the text views added
                // after it draw on top of it.
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            (view as ConstraintLayout).addView(progressView)

            //添加电量百分比
            val batteryPercentView = TextViewController(
                parent.context, CommonViewConfig().apply {
                    value = extraConfig?.value
                    unitConfig = Gson().fromJson(
                        """{"metric":{"unit":"%"},"imperial":{"unit":"%"}}""",
                        UnitConfig::class.java
                    )
                }, deviceId, deviceTag
            ).apply {
                textView.textSize = 20f
            }
            val batteryPercentIv = batteryPercentView.getView().apply {
                // A generated id is required because the mileage view below anchors endToStart to
                // it; without an id that constraint cannot resolve.
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    marginEnd = DisplayUtils.dp2px(20f).toInt()
                }
            }
            (view as ConstraintLayout).addView(batteryPercentIv)


            //添加里程数
            val preciseMileage = dataManager.getFromSp(getMileageTypeKey(deviceTag), "")
            // Only the exact string "2" turns on the second value; a missing preference returns
            // the supplied default and leaves it off.
            val secondValueVisible = preciseMileage == "2"

            val mileageView = TextViewController(
                parent.context, CommonViewConfig().apply {
                    // Mileage takes the card's own value and unitConfig, so unlike the percentage
                    // it follows the metric or imperial setting.
                    value = config.value
                    unitConfig = config.unitConfig
                }, deviceId, deviceTag
            ).apply {
                //设置可以显示第二个value
                useSecondValue = secondValueVisible
                //设置第二个value如：精确里程数
                secondValue = extraConfig?.getExtraValue("precise_mileage")
                textView.textSize = 20f
            }.getView().apply {
                // The title view anchors to this id, giving a right-aligned sequence of title,
                // mileage and percentage.
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = batteryPercentIv.id
                    marginEnd = DisplayUtils.dp2px(20f).toInt()
                }
            }
            (view as ConstraintLayout).addView(mileageView)

            //设置标题
            val titleView = TextViewController(
                parent.context,
                CommonViewConfig().apply {
                    // The qualified this is needed because inside apply a bare title would resolve
                    // to the new config's own empty title, not this holder's.
                    title = this@MileageAndBatteryViewController.title
                },
                deviceId,
                deviceTag
            ).apply {
                textView.apply {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    // With MATCH_CONSTRAINT width and one line, a long title is cut with an
                    // ellipsis instead of pushing into the mileage text.
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                }
            }.getView().apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = mileageView.id
                    marginStart = DisplayUtils.dp2px(20)
                    marginEnd = DisplayUtils.dp2px(20)
                }
            }
            (view as ConstraintLayout).addView(titleView)
        }
    }
}

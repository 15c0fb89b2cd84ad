/*
 * Extends the grouped card into a task card with a close button and a completion count. Closing
 * opens a dialog: the positive choice hides the card only for this holder, and the negative choice
 * also records the closure through CloseDynamicCardHelper so later holders for the same deviceTag
 * start hidden. While closeByUser is set, updateVisible always passes false. Each added
 * TaskDetailSettingJumpView reports completions, and once the count reaches the number of
 * sub-views the tips subtitle is restored.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.helper.CloseDynamicCardHelper
import cn.valsaro.device.widget.TaskDetailSettingJumpView
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class MultiTaskCardViewHolder(
    context: Context, config: InfoViewConfig, deviceServerId: Int, deviceTag: String
) : MultiCardViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * Refreshed from the card's sub-view count on every addView.
     */
    private var totalCount: Int = 0
    /**
     * Incremented on each onComplete with no check for which child fired, so repeated completions
     * from one task also count.
     */
    private var completeCount: Int = 0
    /**
     * Starts from the persisted flag and is set to true by either dialog button.
     */
    private var closeByUser = false

    init {
        val titleItemLl = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // The persisted flag is read at construction so a card closed with "no more reminders" is
        // hidden from the start.
        closeByUser = CloseDynamicCardHelper.isTaskCardClose(deviceTag)
        if (closeByUser) {
            view.visibility = View.GONE
        }
        //设置标题样式
        multiCardView.apply {
            // The subtitle is cleared here and set back to the tips only once every task reports
            // completion.
            setSubTitle(null)
            addTitleView(titleItemLl)
            ivClose.visibility = View.VISIBLE
            ivClose.setOnClickListener {
                Tracker.onClick(it)
                this@MultiTaskCardViewHolder.trackCardClick(mapOf("btn_nm" to "关闭"))
                onCloseClick()
            }
        }

    }

    override fun updateVisible(value: Any?) {
        if (closeByUser) {
            // Passing false makes the base hide the card whatever the incoming data is.
            super.updateVisible(false)
        } else {
            super.updateVisible(value)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // The count is read after super.addView so it includes this child; with three task views,
        // the subtitle returns on the third onComplete.
        totalCount = multiCardView.getSubViewsCount()
        if (child is TaskDetailSettingJumpView) {
            (child).listener = (object : TaskDetailSettingJumpView.CompleteListener {
                override fun onComplete() {
                    completeCount++
                    if (totalCount <= completeCount) {
                        //用户完成所有任务
                        multiCardView.setSubTitle(getString(config.tips))
                    }
                }
            })
        }
    }

    private fun onCloseClick() {
        // The event label joins a fixed prefix with the card's current title text.
        trackCustomEventName("veh_dynamic_card_click", "关闭${multiCardView.tvTitle.text}", deviceBean)
        NbAlertDialog.Builder(context)
            .setPositiveButton(R.string.next_reminders_open) { dialog, which ->
                Tracker.onClick(dialog, which)
                trackCustomEventName("veh_close_confirm_click", "下次打开提醒", deviceBean)
                // Only the in-memory flag is set, so a new holder for this device reads the stored
                // state as open and shows the card again.
                view.visibility = View.GONE
                closeByUser = true
            }
            .setNegativeButton(R.string.no_more_reminders) { dialog, which ->
                Tracker.onClick(dialog, which)
                trackCustomEventName("veh_close_confirm_click", "不再提醒", deviceBean)
                view.visibility = View.GONE
                closeByUser = true
                // The closure is also stored per deviceTag, so future holders start hidden.
                CloseDynamicCardHelper.setTaskCardClosed(deviceTag)
            }
            .create()
            .show()
    }
}

/*
 * Hosts a column with a background, placed below the status bar. Every added child goes into that
 * column, and lock events are logged while the view is attached to a window.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import cn.valsaro.device.widget.ColumnWithBgView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

class BalanceDetailHeaderViewHolder(
    context: Context, config: CommonViewConfig,
    deviceId: Int, deviceTag: String,
    private val columnWithBgView: ColumnWithBgView = ColumnWithBgView(context).apply {
        clipChildren = false
        /**
         * Top padding is the status bar height plus 70 dp. Turning clipChildren off lets items
         * draw beyond their own bounds.
         */
        setPadding(0, (DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dp2px(70f)).toInt(), 0, 0)
    }
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, columnWithBgView,
        config, deviceId, deviceTag) {


    // Index and layout params are ignored. Non-null children always go through addItemView, and
    // null ones are skipped.
    override fun addView(child: View?, index: Int,
        params: ViewGroup.LayoutParams?) {
        child?.let {
            columnWithBgView.addItemView(it)
        }
    }

    // Kept in a field so that register and unregister receive the same lambda instance.
    private val lockStateCallback: (Boolean) -> Unit = {
        Log.d("VideoBgDetail", "lockStateCallback = $it")
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        registerLockEvent(context, lockStateCallback)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        unregisterLockEvent(lockStateCallback)
    }
}

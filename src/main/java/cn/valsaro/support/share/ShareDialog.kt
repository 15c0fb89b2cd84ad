/*
 * Shows a dialog anchored to the bottom of the screen, with a horizontal row of share targets, a
 * horizontal row of extra operations and a cancel button, all configured by a Builder. The init
 * block inflates and binds the layout and sizes the window at construction, before onCreate fills
 * the rows. Each row gets an adapter only when its list is non-null. Item taps pass through
 * ClickThrottle before reaching ShareListener, and cancel is forwarded to the DialogInterface
 * click listener as BUTTON_NEGATIVE.
 */
package cn.valsaro.support.share

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.widget.FollowHeaderWidget.HorizontalItemDecoration
import cn.valsaro.support.R
import cn.valsaro.support.databinding.LayoutShareDialogBinding
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker

class ShareDialog constructor(val builder: Builder) :
    Dialog(builder.context, R.style.V6_AlertDialog) {
    /**
     * Assigned in init, which runs at construction, so it is set before onCreate reads it.
     */
    private val mBinding: LayoutShareDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        builder.run {
            if (shareItems != null) {
                val shareAdapter = ShareAdapter()
                shareAdapter.setList(shareItems)

                // Every entry of shareItems must be a ShareItemModel, because any other IShareItem
                // fails the cast in this listener.
                shareAdapter.setOnItemClickListener { adapter, _, position ->
                    val item = adapter.getItem(position) as ShareItemModel
                    // Both rows share one throttle window, so a tap within a second of the last
                    // accepted tap, from either row, never reaches the listener.
                    ClickThrottle.throttle("share") {
                        shareListener?.onShare(item)
                    }
                }
                mBinding.rvShare.adapter = shareAdapter
                mBinding.rvShare.setupRecyclerView()
            }

            if (operationItems != null) {
                val more = ShareAdapter()
                more.setList(operationItems)
                // Every entry of operationItems must be a ShareMoreItemModel for this cast to
                // succeed.
                more.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as ShareMoreItemModel
                    ClickThrottle.throttle("more") {
                        shareListener?.onMore(item)
                    }
                }
                mBinding.rvMore.adapter = more
                mBinding.rvMore.setupRecyclerView()
            }
            // The click is only reported: closing the dialog is left to clickListener, and if none
            // is set the button does nothing.
            mBinding.btnCancel.setOnClickListener { view ->
                Tracker.onClick(view)
                clickListener?.onClick(this@ShareDialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
    }

    /**
     * Gives both rows the same item spacing and a horizontal LinearLayoutManager.
     */
    private fun RecyclerView.setupRecyclerView() {
        // dp2px results are truncated to whole pixels; the decoration gets one Rect with 7.5dp
        // left and right insets and another with 15dp.
        val maxSpace = DisplayUtils.dp2px(7.5F).toInt()
        addItemDecoration(HorizontalItemDecoration(Rect(maxSpace, 0, maxSpace, 0), Rect(DisplayUtils.dp2px(15f).toInt(),0,DisplayUtils.dp2px(15f).toInt(),0)))
        layoutManager = LinearLayoutManager(this@ShareDialog.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }


    init {
        val layoutInflater = layoutInflater
        // Inflated without a parent, so the root's own layout params are not applied; the window
        // attributes below control its size.
        val view = layoutInflater.inflate(R.layout.layout_share_dialog, null)
        mBinding = LayoutShareDialogBinding.bind(view)
        setContentView(mBinding.root)
        // When window is null, the dialog keeps its default size and placement.
        val dialogWindow = window
        if (dialogWindow != null) {
            val params = dialogWindow.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
            params?.gravity = Gravity.BOTTOM
        }

    }

    /**
     * Inputs for the dialog; a null list leaves its row without an adapter.
     */
    class Builder(val context: Context) {
        var shareItems: List<IShareItem>? = null
        var operationItems: List<IShareItem>? = null
        var shareListener: ShareListener? = null
        var clickListener: DialogInterface.OnClickListener? = null

    }

    /**
     * Receives throttled taps from the share row and the operations row respectively.
     */
    interface ShareListener {
        fun onShare(shareItem: ShareItemModel)
        fun onMore(moreItem: ShareMoreItemModel)
    }

}

/*
 * Shows a wrap-sized, unanimated menu dialog pinned to the window's top-end corner with three text
 * actions, block, mute and report, configured through a Builder. The constructor inflates the
 * layout, sets window attributes and stores the builder. onCreate, run when the dialog is first
 * shown, applies the builder's texts and mute visibility and wires each action. Every action
 * dismisses the dialog and then reports itself to the single DialogInterface.OnClickListener
 * through its which argument, using the CLICK_EVENT_* codes declared at the end.
 */
package cn.valsaro.moment.myspace

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.LayoutViewOnRightDialogBinding
import com.bytedance.applog.tracker.Tracker

class ViewOnRightDialog @JvmOverloads constructor(builder: Builder, theme: Int = R.style.V6_AlertDialog) :
    Dialog(
        builder.context, theme
    ) {

    private lateinit var mBinding: LayoutViewOnRightDialogBinding
    private lateinit var mBuilder: Builder
    init {
        val view = layoutInflater.inflate(R.layout.layout_view_on_right_dialog, null)
        mBinding = LayoutViewOnRightDialogBinding.bind(view)
        setContentView(mBinding.root)

        window?.run {
            attributes?.run {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP or Gravity.END
                windowAnimations = 0 // 隐藏出现动画
            }
        }

        // onCreate reads the builder from this field, so values changed on the builder after
        // build() but before the first show still apply.
        mBuilder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = mBuilder
        mBinding.tvContent.run {
            setOnClickListener { view ->
                Tracker.onClick(view)
                dismiss()
                // The dialog is dismissed before the listener runs; which is 1 here, naming the
                // block action.
                builder.clickListener?.onClick(this@ViewOnRightDialog, CLICK_EVENT_BLOCK)
            }
            // Null or empty messages keep the layout's own text; the builder defaults to empty
            // strings, so unset messages never replace it.
            if (!builder.blockMessage.isNullOrEmpty()) {
                text = builder.blockMessage
            }
        }

        mBinding.tvMute.run {
            setOnClickListener { view ->
                Tracker.onClick(view)
                dismiss()
                builder.clickListener?.onClick(this@ViewOnRightDialog, CLICK_EVENT_MUTE)
            }
            if (!builder.muteMessage.isNullOrEmpty()) {
                text = builder.muteMessage
            }
            // Mute stays hidden unless setMuteVisibility(true) was called, since isMuteVisible
            // defaults to false; GONE also removes its space.
            visibility = if (builder.isMuteVisible) View.VISIBLE else View.GONE
        }

        mBinding.tvReport.run {
            setOnClickListener { view ->
                Tracker.onClick(view)
                dismiss()
                builder.clickListener?.onClick(this@ViewOnRightDialog, CLICK_EVENT_REPORT)
            }
            if (!builder.reportMessage.isNullOrEmpty()) {
                text = builder.reportMessage
            }
        }
    }

    class Builder(val context: Context) {
        var clickListener : DialogInterface.OnClickListener? = null
        /**
         * The setters take non-null strings, but these properties are public and nullable, so null
         * can be assigned directly; onCreate treats null like empty.
         */
        var blockMessage : String? = ""
        var muteMessage : String? = ""
        var reportMessage : String? = ""
        var isMuteVisible : Boolean = false

        fun setClickListener(listener : DialogInterface.OnClickListener?) : Builder {
            this.clickListener = listener
            return this
        }

        fun setBlockMessage(message : String) : Builder {
            this.blockMessage = message
            return this
        }

        fun setMuteMessage(message : String): Builder {
            this.muteMessage = message
            return this
        }

        fun setReportMessage(message : String) : Builder {
            this.reportMessage = message
            return this
        }

        fun setMuteVisibility(visibility : Boolean) : Builder {
            this.isMuteVisible = visibility
            return this
        }

        fun build(): ViewOnRightDialog {
            return ViewOnRightDialog(this)
        }
    }
}

/**
 * Codes passed as the which argument of DialogInterface.OnClickListener.onClick to name the chosen
 * action.
 */
const val CLICK_EVENT_BLOCK = 1
const val CLICK_EVENT_MUTE = 2
const val CLICK_EVENT_REPORT = 3

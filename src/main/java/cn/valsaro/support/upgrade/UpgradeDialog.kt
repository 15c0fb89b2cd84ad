/*
 * Shows a full-width, bottom-anchored upgrade prompt whose texts, buttons, close icon and optional
 * SVGA animation or image come from a Builder. The constructor inflates the layout, sizes the
 * window and then stores the builder. onCreate reads the builder once to bind views and wire
 * clicks, so builder fields changed after the first show are not picked up. The code only ever
 * makes views visible, so their hidden state comes from the layout. After creation, setButtonText
 * and setButtonEnable adjust the positive button in place.
 */
package cn.valsaro.support.upgrade

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.databinding.LayoutUpgradeDialogBinding
import cn.valsaro.commonlibs.widget.load
import com.bytedance.applog.tracker.Tracker

class UpgradeDialog @JvmOverloads constructor(
    builder: Builder,
    themeResId: Int = R.style.V6_AlertDialog,
    resId: Int = R.layout.layout_upgrade_dialog
) : Dialog(builder.context, themeResId) {
    /**
     * Declared before the init block, so it already holds BOTTOM when initView reads it.
     */
    private var mGravity = Gravity.BOTTOM
    private lateinit var mBuilder: Builder
    private lateinit var mBinding: LayoutUpgradeDialogBinding

    init {
        initView(resId)
        // Assigned after initView, so initView must not touch mBuilder; reading a lateinit before
        // it is set throws UninitializedPropertyAccessException.
        mBuilder = builder
    }

    private fun initView(resId: Int) {
        // Inflated without a parent, so the root's layout params are ignored and the window
        // attributes below set the size instead.
        val inflate = layoutInflater.inflate(resId, null)
        mBinding = LayoutUpgradeDialogBinding.bind(inflate)
        setContentView(mBinding.root)
        window?.attributes?.let { attributes ->
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = mGravity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //关闭按钮
        mBinding.ivClose.visibility = if (mBuilder.showClose) View.VISIBLE else View.GONE
        // Reuses the negative button's handler, so the close icon dismisses (when closeOnClick is
        // set) and reports BUTTON_NEGATIVE, even when that button is hidden.
        mBinding.ivClose.setOnClickListener {
            Tracker.onClick(it)
            mBinding.btnNegative.performClick()
        }
        //确认按钮
        mBinding.btnPositive.setOnClickListener {
            Tracker.onClick(it)
            // Dismissal happens before the listener runs. With closeOnClick false, the listener
            // has to dismiss the dialog itself or it stays open.
            if (mBuilder.closeOnClick) {
                dismiss()
            }
            mBuilder.clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        // 取消按钮
        mBinding.btnNegative.setOnClickListener {
            Tracker.onClick(it)
            if (mBuilder.closeOnClick) {
                dismiss()
            }
            mBuilder.clickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }

        // An empty title, button text or message leaves that view as the layout defines it.
        if (mBuilder.title.isNotEmpty()) {
            mBinding.tvTitle.text = mBuilder.title
            mBinding.tvTitle.visibility = View.VISIBLE
        }
        if (mBuilder.buttonText.isNotEmpty()) {
            mBinding.btnPositive.visibility = View.VISIBLE
            mBinding.btnPositive.text = mBuilder.buttonText
        }
        if (mBuilder.negativeText.isNotEmpty()) {
            mBinding.btnNegative.visibility = View.VISIBLE
            mBinding.btnNegative.text = mBuilder.negativeText
        }
        if (mBuilder.message.isNotEmpty()) {
            mBinding.tvMessage.text = mBuilder.message
            // Makes link spans in the message respond to taps.
            mBinding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
        }
        // svgaName can only be set through the Builder constructor; load starts playing it right
        // away.
        if (!mBuilder.svgaName.isNullOrEmpty()) {
            with(mBinding.svgaView) {
                visibility = View.VISIBLE
                load(mBuilder.svgaName!!, play = true)
            }
        }
        // Zero means no image.
        if (mBuilder.imageResId != 0) {
            with(mBinding.imageView) {
                visibility = View.VISIBLE
                setImageResource(mBuilder.imageResId)
            }
        }
    }

    /**
     * A plain mutable holder: set its fields, then call build. The dialog reads these fields in
     * onCreate.
     */
    class Builder(val context: Context, val svgaName: String? = null) {
        var title: CharSequence = ""
        var message: CharSequence = ""
        var buttonText: CharSequence = ""
        var negativeText: CharSequence = ""
        var showClose = true // 是否显示关闭按钮
        var closeOnClick = true //点击任意按钮都关闭
        var imageResId = 0
        /**
         * Receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the close icon also reports
         * BUTTON_NEGATIVE.
         */
        var clickListener: DialogInterface.OnClickListener? = null

        fun build(): UpgradeDialog {
            // Uses the default theme and layout; other values need the constructor called
            // directly.
            return UpgradeDialog(this)
        }
    }

    /**
     * 重新设置按钮文字
     */
    fun setButtonText(text: String) {
        // Usable any time after construction, because mBinding is set in init.
        mBinding.btnPositive.text = text
    }

    /**
     * 重新设置按钮文字
     */
    fun setButtonText(@StringRes resId: Int) {
        // Resolves the string through the builder's context.
        mBinding.btnPositive.text = mBuilder.context.resources.getString(resId)
    }

    fun setButtonEnable(enable: Boolean) {
        // Affects only the positive button; the close icon and negative button stay clickable.
        mBinding.btnPositive.isEnabled = enable
    }
}

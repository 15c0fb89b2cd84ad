/*
 * Shows a full-width dialog anchored to the bottom of the screen, set up through a nested Builder.
 * The constructor inflates the builder's layout, binds it and sizes the window, then keeps the
 * builder. onCreate, which runs when the dialog is first shown, reads the builder to fill in the
 * title, buttons, message, rich text, animation, image and custom content. So builder fields
 * changed after build() but before the first show still take effect. Button clicks are reported to
 * Tracker, may dismiss the dialog, and are then forwarded to the builder's click listener as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package cn.valsaro.commonlibs.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.databinding.LayoutCommonDialogBinding
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.tools.util.DisplayUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.applog.tracker.Tracker

open class CommonDialog @JvmOverloads constructor(builder: Builder, themeResId: Int = R.style.V6_AlertDialog) :
    Dialog(builder.context, themeResId) {

    /**
     * Fixed at BOTTOM with no setter, so every dialog opens anchored to the bottom edge.
     */
    private val mGravity = Gravity.BOTTOM

    protected lateinit var mBinding: LayoutCommonDialogBinding

    /**
     * Assigned at the end of init; onCreate reads the live builder rather than a snapshot.
     */
    private lateinit var mBuilder: Builder

    init {
        // The layout is inflated with no parent, so its root layout params are dropped and the
        // window attributes below decide the size. Any custom layoutId must contain every view the
        // binding expects, or bind throws.
        val view = layoutInflater.inflate(builder.layoutId, null)
        mBinding = LayoutCommonDialogBinding.bind(view)
        setContentView(mBinding.root)

        // If the window is null, the width, height and gravity are left as the theme sets them.
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = mGravity
        }
        mBuilder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = mBuilder
        mBinding.ivClose.isVisible = builder.showClose
        // The close icon reuses the negative button's click path: Tracker, the closeOnClick
        // dismiss and a BUTTON_NEGATIVE callback, even when that button is hidden.
        mBinding.ivClose.setOnClickListener {
            Tracker.onClick(it)
            mBinding.btnNegative.performClick()
        }

        mBinding.btnPositive.setOnClickListener {
            Tracker.onClick(it)
            // The dialog is dismissed before the listener runs. With closeOnClick false it stays
            // open, and the listener must close it.
            if (builder.closeOnClick) {
                this.dismiss()
            }
            mBuilder.clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }

        mBinding.btnNegative.setOnClickListener {
            Tracker.onClick(it)
            if (builder.closeOnClick) {
                this.dismiss()
            }
            mBuilder.clickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }

        // Each part is filled in only when its text is non-empty; otherwise the view keeps the
        // visibility given in the layout XML.
        if (builder.title.isNotEmpty()) {
            mBinding.tvTitle.text = builder.title
            mBinding.tvTitle.isVisible = true
            mBinding.tvTitle.paint.isFakeBoldText = builder.isTitleBold
        }

        if (builder.buttonText.isNotEmpty()) {
            mBinding.btnPositive.isVisible = true
            mBinding.btnPositive.text = builder.buttonText
        }

        if (builder.negativeText.isNotEmpty()) {
            mBinding.btnNegative.isVisible = true
            mBinding.btnNegative.text = builder.negativeText
        }

        if (builder.message.isNotEmpty()) {
            mBinding.tvMessage.text = builder.message
            // LinkMovementMethod lets spans in a Spanned message react to taps.
            mBinding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
        }

        // The value is resolved as a color resource id through ContextCompat.getColor, so a raw
        // ARGB value would fail the lookup; 0 keeps the layout's color.
        if (builder.messageTextColor != 0) {
            mBinding.tvMessage.setTextColor(ContextCompat.getColor(mBuilder.context, builder.messageTextColor))
        }

        mBinding.tvMessage.gravity = builder.messageGravity

        // This runs after the plain message, so the rich text replaces any builder.message in
        // tvMessage.
        if (builder.richMessage != null) {
            setRichMessage(builder.richMessage!!, builder.richCallback, builder.richLayoutCallback)
        }

        // Both null and empty names skip the animation.
        builder.svgaName?.let {
            if (it.isNotEmpty()) {
                mBinding.svgaView.loops = builder.svgaLoopCount
                loadSvga(it)
            }
        }

        if (builder.imageResId != 0) {
            mBinding.imageView.isVisible = true
            mBinding.imageView.setImageResource(builder.imageResId)
        }

        // With no title, the container is pinned to the parent's start and end. The message area
        // is hidden only when the plain message is empty.
        builder.contentView?.let {
            if (mBuilder.title.isEmpty()) {
                mBinding.flContainer.layoutParams = (mBinding.flContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            if (mBuilder.message.isEmpty()) {
                mBinding.messageContainer.isVisible = false
            }
            mBinding.flContainer.isVisible = true
            // Overwrites any layout params the caller set so the view fills the container. A view
            // that already has a parent cannot be added here.
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            mBinding.flContainer.addView(it)
        }

        // One flag controls both back-press and outside-touch cancelling.
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
    }

    /**
     * Local URIs skip Glide's disk cache; network URLs use Glide's default caching. Exceptions
     * thrown while starting the request are swallowed, which leaves the view visible with no new
     * image.
     */
    fun loadImage(uri: String) {
        mBinding.imageView.isVisible = true
        kotlin.runCatching {
            Glide.with(mBinding.imageView).load(uri).apply {
                if (!URLUtil.isNetworkUrl(uri)) {
                    diskCacheStrategy(DiskCacheStrategy.NONE)
                }
                into(mBinding.imageView)
            }
        }
    }

    /**
     * Loops as many times as the builder's svgaLoopCount says.
     */
    fun loadSvga(uri: String) {
        mBinding.svgaView.isVisible = true
        mBinding.svgaView.loops = mBuilder.svgaLoopCount
        if (URLUtil.isNetworkUrl(uri))
            mBinding.svgaView.loadNet(uri, true)
        else
            mBinding.svgaView.load(uri, true)
    }

    /**
     * Does nothing when the builder has no svgaName. Loops as many times as the builder's
     * svgaLoopCount says.
     */
    fun loadSvga() {
        // An empty name is not filtered out here, unlike in onCreate, and goes on to load.
        val svgaName = mBuilder.svgaName ?: return
        mBinding.svgaView.isVisible = true
        mBinding.svgaView.loops = mBuilder.svgaLoopCount
        if (URLUtil.isNetworkUrl(svgaName))
            mBinding.svgaView.loadNet(svgaName, true)
        else
            mBinding.svgaView.load(svgaName, true)
    }

    /**
     * Only the text changes. A button hidden because buttonText was empty stays hidden, and if
     * this is called before onCreate, a non-empty builder.buttonText overwrites it.
     */
    fun setButtonText(text: String) {
        mBinding.btnPositive.text = text
    }

    fun setButtonEnable(isEnable: Boolean) {
        mBinding.btnPositive.isEnabled = isEnable
    }

    fun setButtonText(res: Int) {
        mBinding.btnPositive.text = mBuilder.context.resources.getString(res)
    }

    /**
     * Exposes the footer view so callers can style it directly.
     */
    fun getFooterText(): TextView {
        return mBinding.tvFooter
    }

    /**
     * The listener is always attached. A null text hides the footer, while a non-null text is set
     * without changing visibility.
     */
    fun setFooterText(text: CharSequence?, listener: View.OnClickListener) {
        with(mBinding.tvFooter) {
            setOnClickListener(listener)
            if (text != null) {
                setText(text)
            } else {
                isVisible = false
            }
        }

    }

    /**
     * Each link gets a ClickableSpan over the first place its text appears in the message. A tap
     * passes the link's position in the links list to the callback. Example: for "Read Terms and
     * Privacy" with links [Terms, Privacy], chars 5..10 call callback(0) and chars 15..22 call
     * callback(1). Links whose text is not found are skipped, but they still use up their index.
     */
    private fun setRichMessage(
        rtMessage: RTMessage,
        callback: ((Int) -> Unit)? = null,
        richLayoutCallback: ((View) -> Unit)? = null
    ) {
        val spannableString = SpannableString(rtMessage.message)
        rtMessage.links.forEachIndexed { index, rtLink ->

            val indexOf = rtMessage.message.indexOf(rtLink.text)
            if (indexOf == -1) return@forEachIndexed

            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback?.invoke(index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.color_blue)
                    ds.isUnderlineText = false
                }
            }, indexOf, indexOf + rtLink.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mBinding.tvMessage.apply {
            // Removes the colored flash that appears while a span is pressed.
            highlightColor = Color.TRANSPARENT
            text = spannableString
            movementMethod = LinkMovementMethod.getInstance()
            // The default layout path needs tvMessage's parent to be a LinearLayout inside a
            // ConstraintLayout; otherwise the casts throw. It edits the existing params in place:
            // pinned to the top when there is no title, and placed 25dp above the positive button.
            if (richLayoutCallback == null) {
                // default
                val container = parent as LinearLayout
                val layoutParams: ConstraintLayout.LayoutParams =
                    container.layoutParams as ConstraintLayout.LayoutParams
                if (mBuilder.title.isEmpty()) {
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
                layoutParams.bottomToTop = mBinding.btnPositive.id
                layoutParams.bottomMargin = DisplayUtils.dp2px(25f).toInt()
            } else {
                // A custom callback receives tvMessage, and none of the default constraints are
                // applied.
                richLayoutCallback.invoke(this)
            }
        }
    }

    /**
     * onCreate sets the gravity from the builder, so calling this before the first show has no
     * lasting effect.
     */
    fun setMessageGravity(gravity: Int) {
        mBinding.tvMessage.gravity = gravity
    }

    /**
     * layoutId takes the companion's default at the moment the Builder is constructed.
     */
    class Builder(
        val context: Context,
        val svgaName: String? = null,
        var layoutId: Int = defaultLayout
    ) {

        @set:JvmSynthetic
        var imageResId: Int = 0

        @set:JvmSynthetic
        var title: CharSequence = ""

        @set:JvmSynthetic
        var message: CharSequence = ""
        @set:JvmSynthetic
        var messageGravity: Int = Gravity.CENTER_HORIZONTAL

        @set:JvmSynthetic
        var buttonText: CharSequence = ""
        @set:JvmSynthetic
        var negativeText: CharSequence = ""
        @set:JvmSynthetic
        var isTitleBold = false

        @set:JvmSynthetic
        var contentView: View? = null

        @set:JvmSynthetic
        var showClose = true
        @set:JvmSynthetic
        var closeOnClick = true
        @set:JvmSynthetic
        var cancelable = true

        @set:JvmSynthetic
        var clickListener: DialogInterface.OnClickListener? = null

        @set:JvmSynthetic
        var richMessage: RTMessage? = null
        @set:JvmSynthetic
        var richCallback: ((Int) -> Unit)? = null
        var richLayoutCallback: ((View) -> Unit)? = null

        /**
         * A color resource id, not a color value; 0 means unset.
         */
        var messageTextColor: Int = 0

        // -1 loops forever
        var svgaLoopCount: Int = -1

        /**
         * Each call creates a new dialog that shares this builder, so later changes to the builder
         * reach any of those dialogs that have not been shown yet.
         */
        fun build(): CommonDialog {
            return CommonDialog(this)
        }

        // Chained setters, the form most callers (Kotlin and Java) use.
        fun setTitle(title: CharSequence) = apply { this.title = title }
        fun setMessage(message: CharSequence) = apply { this.message = message }
        fun setMessageGravity(messageGravity: Int) = apply { this.messageGravity = messageGravity }
        fun setButtonText(buttonText: CharSequence) = apply { this.buttonText = buttonText }
        fun setNegativeText(negativeText: CharSequence) = apply { this.negativeText = negativeText }
        fun setTitleBold(isTitleBold: Boolean) = apply { this.isTitleBold = isTitleBold }
        fun setImageResId(imageResId: Int) = apply { this.imageResId = imageResId }
        /**
         * A view can sit in only one parent, so the same content view cannot go into two shown
         * dialogs.
         */
        fun setContentView(contentView: View?) = apply { this.contentView = contentView }
        fun setShowClose(showClose: Boolean) = apply { this.showClose = showClose }
        fun setCloseOnClick(closeOnClick: Boolean) = apply { this.closeOnClick = closeOnClick }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setClickListener(clickListener: DialogInterface.OnClickListener?) = apply { this.clickListener = clickListener }
        fun setRichMessage(richMessage: RTMessage?) = apply { this.richMessage = richMessage }
        fun setRichCallback(richCallback: ((Int) -> Unit)?) = apply { this.richCallback = richCallback }

    }

    companion object {
        private var defaultLayout: Int = R.layout.layout_common_dialog
        /**
         * Affects only Builders constructed afterwards; existing builders keep their layoutId.
         * Passing true selects the layout_common_dialog_v layout.
         */
        fun init(isVertical: Boolean) {
            defaultLayout =
                if (isVertical) R.layout.layout_common_dialog_v else R.layout.layout_common_dialog
        }
    }

}

/*
 * Shows a full-width dialog anchored to the bottom of the screen, configured through a Builder.
 * The Builder holds the title, a tips text with an optional clickable link, a list of switcher
 * configs and device identifiers, and build() passes the Builder itself to the dialog. The init
 * block inflates and binds the layout and sizes the window. onCreate then wires the close icon,
 * fills the mode items through handleSubViews and applies the title and tips. Three or fewer items
 * go straight into the container, while more go inside a horizontal scroller; the shared set
 * button is shown only when some item is in limit mode.
 */
package cn.valsaro.device.balance.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.balance.viewHolder.RideModeItemViewHolder
import cn.valsaro.device.databinding.LayoutRideModeDialogBinding
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker

class RideModeDialog @JvmOverloads constructor(private val mBuilder: Builder, themeResId: Int = R.style.V6_AlertDialog) : Dialog(mBuilder.context, themeResId) {

    class Builder(val context: Context) {
        var title: CharSequence = ""
        var tips: CharSequence = ""
        var tipsHrefText: String = ""
        var tipsHrefLink: String = ""
        var tipsHrefCallback: (() -> Unit)? = null
        /**
         * Up to three entries are added directly to the container; four or more are wrapped in a
         * horizontal scroller by handleSubViews.
         */
        var subViews: List<SwitcherViewConfig> = arrayListOf()
        /**
         * deviceId and deviceTag are passed unchanged to every RideModeItemViewHolder.
         */
        var deviceId: Int = 0
        var deviceTag: String = ""

        fun build(): RideModeDialog {
            return RideModeDialog(this)
        }
    }

    /**
     * Together with the MATCH_PARENT width set in init, this places the dialog along the bottom
     * edge.
     */
    private val mGravity = Gravity.BOTTOM
    private val mBinding: LayoutRideModeDialogBinding

    init {
        // The view is inflated with no parent, so the window attributes below set the dialog's
        // size.
        val inflateView = layoutInflater.inflate(R.layout.layout_ride_mode_dialog, null)
        mBinding = LayoutRideModeDialogBinding.bind(inflateView)
        setContentView(mBinding.root)
        // If the dialog has no window, the sizing step is skipped.
        window?.let { window ->
            window.attributes?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.gravity = mGravity
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val builder = mBuilder
        mBinding.run {
            ivClose.setOnClickListener {
                Tracker.onClick(it)
                dismiss()
            }
            handleSubViews(builder.subViews, builder.deviceId, builder.deviceTag)

            // The title is only made visible when it is non-empty.
            if (builder.title.isNotEmpty()) {
                tvTitle.text = builder.title
                tvTitle.visibility = View.VISIBLE
            }
            if (builder.tips.isNotEmpty()) {
                // The link is used only when both the link text and the link are set. Clicking it
                // runs tipsHrefCallback; tipsHrefLink itself is not opened here.
                if (builder.tipsHrefText.isNotEmpty() && builder.tipsHrefLink.isNotEmpty()) {
                    val spannableString = SpannableString(builder.tips)
                    // indexOf finds the first match. For tips "Read the guide" and link text
                    // "guide", start is 9 and end is 14. If there is no match, start is -1, no
                    // span is set, and the plain text is still shown.
                    val startIndex = builder.tips.indexOf(builder.tipsHrefText)
                    val endIndex = startIndex + builder.tipsHrefText.length
                    if (startIndex >= 0 && endIndex <= builder.tips.length) {
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                builder.tipsHrefCallback?.invoke()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = ContextCompat.getColor(builder.context, R.color.color_blue)
                                ds.isUnderlineText = false
                            }
                        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    tvSubTitle.apply {
                        // The transparent highlight hides the tap flash. LinkMovementMethod is
                        // what lets the ClickableSpan receive clicks.
                        highlightColor = Color.TRANSPARENT
                        text = spannableString
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                } else {
                    tvSubTitle.text = builder.tips
                }
            }



        }


    }


    private fun handleSubViews(subViews: List<SwitcherViewConfig>, deviceId: Int, deviceTag: String) {
        // Set when any item is in limit mode; read at the end to decide whether tvSetBtn is shown.
        var isShowJumpBtn = false
        mBinding.run {
            if (subViews.size <= 3) {
                subViews.forEach { config ->
                    val item = RideModeItemViewHolder(context, config, deviceId, deviceTag)
                    container.addView(item.view, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        // Each item gets weight 1 so the items share the container equally.
                        weight = 1f
                    })
                    if (item.isLimitMode) {
                        // tvSetBtn has one listener, so when several items are in limit mode, the
                        // last one's jumpClick is the one that runs.
                        tvSetBtn.setOnClickListener {
                            Tracker.onClick(it)
                            item.jumpClick()
                        }
                        isShowJumpBtn = true
                    }
                }
            } else {
                var itemContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }
                subViews.forEach { config ->
                    val item = RideModeItemViewHolder(context, config, deviceId, deviceTag)
                    itemContainer.addView(item.view, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT))

                    if (item.isLimitMode) {
                        tvSetBtn.setOnClickListener {
                            Tracker.onClick(it)
                            item.jumpClick()
                        }
                        isShowJumpBtn = true
                    } else {
                        // Each non-limit item hides the button and pins the container to the
                        // parent's bottom with a 25dp margin. A later limit-mode item does not
                        // undo this constraint.
                        tvSetBtn.visibility = View.GONE
                        (container.layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomMargin = DisplayUtils.dp2px(25f).toInt()
                        }
                    }
                }

                val sv = HorizontalScrollView(context).apply {
                    isHorizontalScrollBarEnabled = false
                    overScrollMode = View.OVER_SCROLL_NEVER
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                sv.addView(itemContainer, params)
                // The same params object sizes both the item row inside the scroller and the
                // scroller inside the container.
                container.addView(sv, params)


            }

            // This final write decides the button's visibility and overrides any earlier GONE.
            tvSetBtn.visibility = if (isShowJumpBtn) View.VISIBLE else View.GONE
        }

    }
}

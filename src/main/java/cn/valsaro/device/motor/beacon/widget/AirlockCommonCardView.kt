/*
 * A card that inflates a layout with icon, title, description and arrow, configured from XML
 * attributes. When both image_src and image_src_on are given, the icon becomes a StateListDrawable
 * keyed on the enabled state, so setOn switches the picture by toggling the icon's enabled flag
 * and swaps the title between title_on and the regular title. The desc and iconResId setters write
 * straight to the bound views.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAirlockPermissionItemBinding

/**
 * Desc: 蓝牙钥匙卡片
 */
open class AirlockCommonCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mBinding: LayoutAirlockPermissionItemBinding
    /**
     * May stay null when title_on is absent; setOn(true) then shows an empty title.
     */
    private var titleOn: String? = null
    /**
     * Kept so setOn(false) can restore it after title_on was shown.
     */
    private var title: CharSequence = ""

    var desc: CharSequence? = null
        set(value) {
            // Null or empty hides the view instead of showing a blank line; the old text stays in
            // the hidden view.
            if (!TextUtils.isEmpty(value)) {
                mBinding.tvCardDesc.text = value
                mBinding.tvCardDesc.visibility = View.VISIBLE
            } else {
                mBinding.tvCardDesc.visibility = View.GONE
            }
            field = value
        }

    var iconResId = 0
        set(value) {
            // Zero means no resource and leaves the current image, yet zero is still stored.
            if (value != 0) {
                mBinding.imageView.setImageResource(value)
            }
            field = value
        }

    init {
        // Inflated without attaching, then added explicitly, so the binding is made from this
        // exact child.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_airlock_permission_item, this, false)
        addView(inflate)
        mBinding = LayoutAirlockPermissionItemBinding.bind(inflate)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AirlockCommonCardView)
        val iconTitle: String? =
            typedArray.getString(R.styleable.AirlockCommonCardView_title)
        // The title changes only when the attribute is present; otherwise it stays empty.
        if (iconTitle != null) {
            title = iconTitle
        }
        titleOn = typedArray.getString(R.styleable.AirlockCommonCardView_title_on)
        val iconSubTitle: String? =
            typedArray.getString(R.styleable.AirlockCommonCardView_subtitle)
        val iconOff =
            typedArray.getResourceId(R.styleable.AirlockCommonCardView_image_src, 0)
        val iconOn =
            typedArray.getResourceId(R.styleable.AirlockCommonCardView_image_src_on, 0)
        typedArray.recycle()
        // Assigned through the setter, so a missing subtitle hides the description view.
        desc = iconSubTitle
        mBinding.tvCardTitle.text = iconTitle
        val iconOnDrawable: Drawable? =
            if (iconOn != 0) ContextCompat.getDrawable(
                context,
                iconOn
            ) else null
        var iconOffDrawable: Drawable? =
            if (iconOff != 0) ContextCompat.getDrawable(
                context,
                iconOff
            ) else null
        // Example: both images set gives the on image when enabled and the off image when
        // disabled. Only image_src set shows a plain image that setOn cannot change. Only
        // image_src_on set leaves iconOffDrawable null, so no image is set.
        if (iconOnDrawable != null && iconOffDrawable != null) {
            val stateListDrawable = StateListDrawable()
            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_enabled),
                ContextCompat.getDrawable(context, iconOn)
            )
            stateListDrawable.addState(
                intArrayOf(-android.R.attr.state_enabled),
                ContextCompat.getDrawable(context, iconOff)
            )
            iconOffDrawable = stateListDrawable
        }
        if (iconOffDrawable != null) {
            mBinding.imageView.setImageDrawable(iconOffDrawable)
        }
    }

    fun getIconView(): ImageView {
        return mBinding.imageView
    }

    fun getRoot(): View {
        return mBinding.root
    }

    fun getTvGo(): ImageView {
        return mBinding.ivGo
    }

    fun setOn(isOn: Boolean) {
        // Changes the picture only while the state list from init is the icon; after iconResId or
        // with a single image, only the title changes.
        mBinding.imageView.isEnabled = isOn
        mBinding.tvCardTitle.text = if (isOn) titleOn else title
    }

    fun setTitle(title: CharSequence) {
        // Shows the new off title at once even if setOn(true) was last called; the next setOn
        // picks again.
        this.title = title
        mBinding.tvCardTitle.text = title
    }
}

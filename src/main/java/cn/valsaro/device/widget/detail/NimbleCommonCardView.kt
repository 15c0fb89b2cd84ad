/*
 * Inflates its own card layout in place of any existing children and hands the bound views to the
 * base card class. onViewInitialized must run before any accessor or property setter, since all of
 * them read the lateinit binding it fills. The property setters update the matching view and then
 * keep the value in the backing field; desc, info and the sub-image hide their view when the value
 * is empty or zero.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailNimbleCommonCardBinding

class NimbleCommonCardView : CommonCardView {

    private lateinit var mNimbleBinding: LayoutDetailNimbleCommonCardBinding

    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onViewInitialized() {
        // Clears any children already present so the inflated card is this view's only child.
        removeAllViews()
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_detail_nimble_common_card, this, false)
        this.addView(root)
        mNimbleBinding = LayoutDetailNimbleCommonCardBinding.bind(root)
    }

    override fun getIconView(): ImageView = mNimbleBinding.imageView

    override fun getSubImageView(): ImageView = mNimbleBinding.subImageView

    override fun getRoot(): View = mNimbleBinding.root

    override fun getTvCardDesc(): TextView = mNimbleBinding.tvCardDesc

    override fun getIvClose(): ImageView = mNimbleBinding.ivClose

    override fun getTvCardInfo(): TextView = mNimbleBinding.tvCardInfo

    fun getProgressBar(): ProgressBar {
        return mNimbleBinding.progressBar
    }

    fun getTvCardTitle(): TextView {
        return mNimbleBinding.tvCardTitle
    }

    fun getClContent(): ConstraintLayout {
        return mNimbleBinding.clContent
    }

    /**
     * The initializer sets the backing field without running the setter, so the binding is not
     * touched before onViewInitialized; null and empty text both hide the view.
     */
    override var desc: CharSequence? = null
        set(v) {
            if (TextUtils.isEmpty(v))
                mNimbleBinding.tvCardDesc.visibility = View.GONE
            else {
                mNimbleBinding.tvCardDesc.text = v
                mNimbleBinding.tvCardDesc.visibility = View.VISIBLE
            }
            field = v
        }

    override var info: CharSequence? = null
        set(v) {
            if (TextUtils.isEmpty(v))
                mNimbleBinding.tvCardInfo.visibility = View.GONE
            else {
                mNimbleBinding.tvCardInfo.text = v
                mNimbleBinding.tvCardInfo.visibility = View.VISIBLE
            }
            field = v
        }

    /**
     * Zero leaves the current image in place rather than clearing or hiding it, unlike
     * subImageResId: setting a drawable id and then 0 keeps that drawable shown while the property
     * reads 0.
     */
    override var iconResId: Int = 0
        set(v) {
            if (v != 0)
                mNimbleBinding.imageView.setImageResource(v)
            field = v
        }

    /**
     * Zero hides the sub-image; any other id shows it and loads that drawable.
     */
    override var subImageResId: Int = 0
        set(v) {
            if (v == 0)
                mNimbleBinding.subImageView.visibility = View.GONE
            else {
                mNimbleBinding.subImageView.visibility = View.VISIBLE
                mNimbleBinding.subImageView.setImageResource(v)
            }
            field = v
        }

    override var title: CharSequence = ""
        set(v) {
            mNimbleBinding.tvCardTitle.text = v
            field = v
        }

}

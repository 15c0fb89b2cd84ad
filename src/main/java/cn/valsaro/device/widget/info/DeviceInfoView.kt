/*
 * A ConstraintLayout row that shows an icon, a title, a value and an optional copy button. Init
 * reads info_title and info_value from XML, inflates and attaches layout_device_info, and sets the
 * copy button to put the trimmed value text on the clipboard. After that, the Kotlin properties
 * write straight into the bound views, and getHighlightView gives the inner container to
 * DynamicHighlightInterface.
 */
package cn.valsaro.device.widget.info

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDeviceInfoBinding
import cn.valsaro.device.util.copyToClipper
import cn.valsaro.tools.manager.highlight.DynamicHighlightInterface
import com.bytedance.applog.tracker.Tracker

class DeviceInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),DynamicHighlightInterface {

    /**
     * Property initializers set backing fields without calling setters, so the setters touch this
     * only after init has bound it.
     */
    private lateinit var mBinding: LayoutDeviceInfoBinding

    var iconRes = 0
        set(value) {
            // A value of 0 keeps the current image but is still stored in the field.
            if (value != 0)
                mBinding.ivIcon.setImageResource(value)
            field = value
        }

    var enableCopy: Boolean = false
        set(value) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mBinding.ivCopy.visibility = if (value) View.VISIBLE else View.INVISIBLE
            field = value
        }

    var title: CharSequence = ""
        set(value) {
            mBinding.tvInfoTitle.text = value
            field = value
        }
    var value: CharSequence = ""
        set(value) {
            mBinding.tvInfoValue.text = value
            field = value
        }

    val iconView: ImageView
        get() = mBinding.ivIcon

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DeviceInfoView)
        val infoTitle = attributes.getString(R.styleable.DeviceInfoView_info_title)
        val infoValue = attributes.getString(R.styleable.DeviceInfoView_info_value)
        attributes.recycle()

        mBinding = LayoutDeviceInfoBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_device_info, this, true)
        )

        // The XML texts go straight to the views, so the title and value properties stay "" until
        // they are set from code.
        mBinding.tvInfoTitle.text = infoTitle
        mBinding.tvInfoValue.text = infoValue

        mBinding.ivCopy.setOnClickListener {
            Tracker.onClick(it)
            // This reads the text view rather than the value property, so text set in XML can be
            // copied too; text that is blank after trimming copies nothing.
            val value = mBinding.tvInfoValue.text?.toString()?.trim()
            if(!value.isNullOrBlank()){
                context.copyToClipper(value, context.getString(R.string.copied))
            }
        }
    }

    override fun getHighlightView(): View {
        return mBinding.clInfoContainer
    }
}

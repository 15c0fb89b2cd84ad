/*
 * Shows a full-width, bottom-anchored dialog that lists one LightColorPickerView for each
 * LightColorBean in its Builder. The constructor inflates and binds the layout and sets the window
 * attributes. onCreate then fills the container, gives every picker the Builder's listeners, and
 * shows the title if one was set.
 */
package cn.valsaro.device.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutLightColorPickerDialogBinding
import cn.valsaro.device.dynamic.viewHolder.LightColorBean
import cn.valsaro.device.widget.LightColorPickerView
import com.bytedance.applog.tracker.Tracker

/**
 * 灯光颜色选择对话框
 */
class LightColorPickerDialog @JvmOverloads constructor(builder: Builder, themeResId: Int = R.style.V6_AlertDialog) :
    Dialog(builder.context, themeResId) {

    /**
     * This is declared before init, so it already holds BOTTOM when init copies it into the window
     * gravity.
     */
    private var mGravity = Gravity.BOTTOM
    private
    /**
     * The same MarginLayoutParams instance is passed to addView for every picker view.
     */
    val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var mBinding: LayoutLightColorPickerDialogBinding
    private var mBuilder: Builder

    init {
        val view = layoutInflater.inflate(R.layout.layout_light_color_picker_dialog, null)
        mBinding = LayoutLightColorPickerDialogBinding.bind(view)
        setContentView(mBinding.root)

        window?.attributes?.let { lp ->
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = mGravity
        }
        mBuilder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = mBuilder
        mBinding.ivClose.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
        }
        // The support flags are set before each view is added. The bean and listeners are assigned
        // after the view is in the container.
        builder.lightColors.forEach { lightColor ->
            val color = LightColorPickerView(builder.context)
            color.supportWhite = lightColor.isSupportWhite
            color.supportCheckBox = lightColor.isSupportCheckBox
            mBinding.colorContainer.addView(color, params)
            color.colorBean = lightColor
            color.listener = builder.listener
            color.setCheckedListener(builder.checkedChangedListener)
        }
        // An empty title leaves tvTitle with the visibility its layout declares.
        if (builder.title.isNotEmpty()) {
            mBinding.tvTitle.text = builder.title
            mBinding.tvTitle.visibility = View.VISIBLE
        }
    }

    class Builder(val context: Context) {
        /**
         * With these defaults the dialog has no pickers, no listeners and no title.
         */
        var lightColors: List<LightColorBean> = ArrayList()
        var listener: LightColorPickerView.OnColorChangedListener? = null
        var checkedChangedListener: LightColorPickerView.OnColorCheckedChangedListener? = null
        var title: CharSequence = ""

        fun build(): LightColorPickerDialog {
            return LightColorPickerDialog(this)
        }
    }
}

/*
 * Shows an empty-state panel of image, message and button inflated from a layout, whose content
 * comes from XML attributes or from the mutable properties. Each property setter stores the value
 * and pushes it straight into its child view, so the constructor looks up all three children
 * before it reads any attribute and triggers those setters.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonres.R

class CustomEmptyView : ConstraintLayout {
    var emptyDrawable: Drawable? = null
        set(value) {
            field = value
            ivEmpty.setImageDrawable(value)
        }
    var message: String? = ""
        set(value) {
            field = value
            tvMessage.text = value
        }
    var buttonText: String? = ""
        set(value) {
            field = value
            button.text = value
        }
    /**
     * A listener assigned while buttonText is null or empty is kept in the field but never bound,
     * and setting buttonText afterwards does not bind it, so the text has to be set first.
     */
    var buttonClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            // 只有设置了按钮文字时才绑定点击事件
            if (!buttonText.isNullOrEmpty()) {
                button.setOnClickListener(field)
            }
        }
    private val tvMessage: TextView
    private val ivEmpty: ImageView
    private val button: TextView

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        inflate(context, R.layout.layout_custom_empty_view, this)
        tvMessage = findViewById(R.id.tvMessage)
        ivEmpty = findViewById(R.id.ivEmpty)
        button = findViewById(R.id.button)

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEmptyView)
        emptyDrawable = array.getDrawable(R.styleable.CustomEmptyView_custom_empty_img)
        // getString gives null when the attribute is absent, so message and buttonText can end up
        // null and their text views are then cleared.
        message = array.getString(R.styleable.CustomEmptyView_custom_empty_text)
        buttonText = array.getString(R.styleable.CustomEmptyView_custom_empty_btn)
        array.recycle()
    }
}

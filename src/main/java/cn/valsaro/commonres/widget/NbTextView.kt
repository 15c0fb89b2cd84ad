/*
 * A text view that loads a typeface from the font_path attribute through FontManager and sets line
 * spacing to 1.2 times the font's normal spacing.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import cn.valsaro.commonres.R
import cn.valsaro.tools.manager.FontManager

class NbTextView : AppCompatTextView {

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NbTextView)
        val fontPath = array.getString(R.styleable.NbTextView_font_path)
        array.recycle()
        setFontPath(fontPath)

        setLineSpacing(0f,1.2f)
    }

    /**
     * A null or empty path leaves the current typeface unchanged.
     */
    fun setFontPath(fontPath: String?) {
        if(!TextUtils.isEmpty(fontPath)) {
            FontManager.setTypeface(this,fontPath)
        }
    }
}

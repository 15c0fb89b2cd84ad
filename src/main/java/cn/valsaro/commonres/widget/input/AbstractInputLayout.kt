/*
 * A base ConstraintLayout for input fields. The constructor reads the theme, text size, bottom
 * line colour and hint from XML attributes. onFinishInflate then inflates the subclass's layoutId
 * into this view and calls initView, which assigns editText and optionally bottomLine. Only after
 * that does it apply the stored values and register this layout as the EditText's TextWatcher.
 * Methods that touch editText directly need inflation to have finished first.
 */
package cn.valsaro.commonres.widget.input

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils

const val THEME_NORMAL = 0
const val THEME_DAYNIGHT = 1

abstract class AbstractInputLayout : ConstraintLayout, TextWatcher {

    protected lateinit var editText: EditText

    protected lateinit var bottomLine: View

    protected var textWatcher: InputTextWatcher? = null

    private var inputHint: String = ""

    protected var theme: Int = 0

    private var textSize: Float = 0f

    private var bottomColor: Int = 0

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AbstractInputLayout)
        // Falls back to THEME_NORMAL when the attribute is absent.
        theme = array.getInteger(R.styleable.AbstractInputLayout_theme_, THEME_NORMAL)
        textSize = array.getDimension(R.styleable.AbstractInputLayout_input_text_size, 0f)
        bottomColor = array.getColor(R.styleable.AbstractInputLayout_bottom_color, 0)

        val inputHintResId = array.getResourceId(R.styleable.AbstractInputLayout_input_hint, 0)
        // A resource id of 0 means no hint was given, so inputHint stays empty.
        if (inputHintResId > 0) {
            inputHint = resources.getString(inputHintResId)
        }
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, layoutId, this)
        // initView must assign editText before the listener is added below, or the lateinit access
        // throws.
        initView()
        if (textSize > 0) {
            // textSize holds a pixel dimension and is converted to sp before initTextSize gets it.
            // A size of 0 means unset, so the call is skipped.
            initTextSize(DisplayUtils.px2sp(textSize))
        }
        editText.addTextChangedListener(this)
        if (inputHint.isNotEmpty()) {
            editText.hint = inputHint
        }
        // 0 means no color was set; opaque colors are negative as ints
        if (bottomColor != 0 && ::bottomLine.isInitialized) {
            bottomLine.setBackgroundColor(bottomColor)
        }
    }

    /**
     * set input EditText max length
     */
    fun setMaxLength(maxLength: Int) {
        // Replaces every existing filter, including any set through setFilters.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setFilters(filters: Array<InputFilter>) {
        editText.filters = filters
    }

    fun clearFilters() {
        editText.filters = arrayOf()
    }

    /**
     * add InputTextWatcher
     */
    fun addTextChangeListener(textWatcher: InputTextWatcher) {
        // Only one watcher is kept, and each call replaces the previous one.
        this.textWatcher = textWatcher
    }

    /**
     * get input text
     */
    open fun getContent(): String {
        // Returns trimmed text, or an empty string before initView has run.
        return if (::editText.isInitialized) editText.text.trim().toString() else ""
    }

    /**
     * set input text
     */
    open fun setContent(str: String) {
        editText.setText(str)
    }

    /**
     * set whether the input is editable; does nothing by default
     */
    open fun setEditable(editable: Boolean) = Unit

    /**
     * get input editText
     */
    fun getInputEditText(): EditText {
        return editText
    }

    abstract val layoutId: Int

    abstract fun initTextSize(textSize: Float)

    abstract fun initView()

    interface InputTextWatcher {

        fun afterTextChanged(s: Editable?) {}

        fun contentValid() {}

        fun contentInvalid() {}

    }
}

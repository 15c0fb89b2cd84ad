/*
 * Provides an input row for an account identifier (phone, email, username or ID number) with a
 * tappable area-code label and a bottom line. The init block reads styled attributes, and initView
 * then binds the layout, applies theme colors, configures input type and length via
 * setAccountType, and hides the arrow icon when asked. For phone entry, onTextChanged regroups the
 * digits as 3-4-4 with spaces and recomputes the cursor, detaching itself while it rewrites the
 * text. afterTextChanged reports validity to textWatcher, and getContent strips the grouping
 * spaces back out.
 */
package cn.valsaro.commonres.widget.input

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutInputAccountBinding
import com.bytedance.applog.tracker.Tracker

/**
 * 账号输入
 * 输入框根据外部设置的theme， 外部设置的背景颜色进行调整的。为避免出现白底白字这种情况，
 * 请在使用时想清楚亮暗两种布局的样式，并做对应的处理
 */
class AccountInputLayout(
    context: Context,
    attrs: AttributeSet
) :  AbstractInputLayout(context, attrs) {

    /**
     * Assigned only in initView; any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: LayoutInputAccountBinding
    private var accountType = 0
    private var editLeftMargin = 0
    private var iconVisible = true
    /**
     * 是否有空格，默认有
     */
    private var hasSpace = true

    /**
     * Zero means "not set": initView and setBottomLineColor apply only non-zero values, so fully
     * transparent black cannot be applied this way.
     */
    private var bottomLineColor = 0

    private var areaCodeClickListener: OnAreaCodeClickListener? = null

    init {
        // Defaults are TYPE_PHONE, a visible icon and a zero margin; the TypedArray must be
        // recycled once read.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.AccountInputLayout)
        accountType = typeArray.getInteger(R.styleable.AccountInputLayout_account_type, TYPE_PHONE)
        iconVisible = typeArray.getBoolean(R.styleable.AccountInputLayout_icon_visible, true)
        editLeftMargin = typeArray.getDimensionPixelOffset(R.styleable.AccountInputLayout_edit_left_margin, 0)
        typeArray.recycle()
    }

    override fun initView() {
        viewBinding = LayoutInputAccountBinding.bind(this)
        bottomLine = viewBinding.bottomLine
        viewBinding.areaCode.text = "+86"
        viewBinding.areaCode.setOnClickListener {
            Tracker.onClick(it)
            areaCodeClickListener?.onClicked()
        }
        editText = viewBinding.editText
        editText?.let {
            it.maxLines = 1
            it.setHint(R.string.hint_phone_input)
        }
        // Order matters: initTheme installs the arrow drawable that hideIconIfNeeded may then
        // remove, and the custom bottom line color is applied last so it overrides the theme
        // color.
        initTheme()
        setAccountType(accountType)
        hideIconIfNeeded()
        if (bottomLineColor != 0){
            viewBinding.bottomLine.setBackgroundColor(bottomLineColor)
        }
    }

    override fun initTextSize(textSize: Float) {
        viewBinding.editText.textSize = textSize
        viewBinding.areaCode.textSize = textSize
    }

    override val layoutId: Int
        get() = R.layout.layout_input_account

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Worked case: the text is "138 1234" and '5' is typed at the end (start=8, before=0,
     * count=1). The digits are "13812345". The cursor goes 8 to 7 after removing one space, then
     * to 8 for the insert, and to 10 as spaces are added at 3 and 7. The result is "138 1234 5"
     * with the cursor at the end.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (accountType != TYPE_PHONE) {
            return
        }
        if (s.isNullOrEmpty()) {
            return
        }
        val content = s.toString().replace(" ", "")
        var cursorIndex = start
        // start indexes the spaced text; positions past 8 have two spaces before them (at 3 and
        // 8), and positions past 3 have one, so this maps the cursor into the space-free content.
        if (hasSpace && cursorIndex > 8) {
            cursorIndex -= 2 //减去两个空格
        } else if (hasSpace && cursorIndex > 3) {
            cursorIndex -= 1 //减一个空格
        }

        // A pure insertion moves the cursor past the inserted characters; on deletion or
        // replacement it stays at start.
        if (before == 0) {
            cursorIndex += count
        }
        val builder = StringBuilder()
        if (hasSpace) {
            val length = content.length
            for (i in 0 until length) {
                // A space goes before content indices 3 and 7, and the cursor shifts right
                // whenever a space lands before it.
                if (i == 3 || i == 7) {
                    builder.append(" ")
                    if (cursorIndex > i) {
                        cursorIndex++
                    }
                }
                builder.append(content[i])
            }
        } else {
            builder.append(content)
        }

        // 删除时到空格位置，光标不跳
        if (count == 0 && before == 1 && (cursorIndex == 4 || cursorIndex == 9)) {
            cursorIndex -= 1
            if (builder.endsWith(" ")) {
                builder.delete(builder.length - 1, builder.length)
            }
        }
        // Detaching first keeps setText from re-entering onTextChanged recursively; the listener
        // is re-added at the end.
        editText?.removeTextChangedListener(this)
        editText?.setText(builder.toString())
        // setSelection throws IndexOutOfBoundsException for an index beyond the text length; the
        // exception is caught and logged so the listener is still re-attached.
        try {
            editText?.setSelection(cursorIndex)
        }catch (e : Exception){
            e.printStackTrace()
        }

        editText?.addTextChangedListener(this)
    }

    /**
     * Empty or space-only text is reported as invalid; otherwise the text is reported valid and
     * forwarded to textWatcher.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) {
            textWatcher?.contentInvalid()
            return
        }
        val content = s.toString().replace(" ", "")
        if (content.isEmpty()) {
            textWatcher?.contentInvalid()
            return
        }
        // Only a trailing 'x' triggers this, but replace uppercases every 'x' in the content, and
        // the cursor moves to the end.
        if (accountType == TYPE_ID_NO && content.endsWith("x")) {
            editText?.removeTextChangedListener(this)
            editText?.setText(content.replace("x", "X"))
            editText?.setSelection(content.length)
            editText?.addTextChangedListener(this)

        }
        textWatcher?.let {
            it.contentValid()
            it.afterTextChanged(s)
        }
    }

    /**
     * Phone values lose their grouping spaces, email is returned as typed, and other types defer
     * to the base class.
     */
    override fun getContent(): String {
        return  when(accountType) {
            TYPE_PHONE -> editText?.text.toString().replace(" ", "")
            TYPE_EMAIL -> editText?.text.toString()
            else -> super.getContent()
        }
    }

    override fun setContent(str: String) {
        editText?.setText(str)
    }

    /**
     * 获取国家区号
     */
    fun getAreaCode(): String {
        // When the label shows the select-area text, the tag holds the code; otherwise the label
        // is stripped of '+', so "+86" gives "86".
        return viewBinding.areaCode.tag?.toString() ?: viewBinding.areaCode.text.toString().replace("+", "")
    }

    /**
     * Theme values other than 0 and 1 leave all colors as laid out.
     */
    private fun initTheme() {
        // 0: 深色主题, 1: 浅色主题
        when(theme) {
            0 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // isForceDarkAllowed exists only on API 29 and later, hence the version check.
                    isForceDarkAllowed = false //android 10.0强制去掉深色模式
                }
                editText?.setTextColor(Color.WHITE)
                editText?.setHintTextColor(ContextCompat.getColor(context, R.color.color_white_40))
                viewBinding.areaCode.setTextColor(Color.WHITE)
                val areaDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white)
                viewBinding.areaCode.setCompoundDrawablesWithIntrinsicBounds(null, null, areaDrawable, null)
                viewBinding.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_30))
            }
            1 -> {
                editText?.setTextColor(ContextCompat.getColor(context, R.color.color_primary))
                editText?.setHintTextColor(ContextCompat.getColor(context, R.color.color_primary_30))
                viewBinding.areaCode.setTextColor(ContextCompat.getColor(context, R.color.color_primary))
                val areaDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_black)
                viewBinding.areaCode.setCompoundDrawablesWithIntrinsicBounds(null, null, areaDrawable, null)
                viewBinding.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.color_input_bottom))
            }
        }

    }

    private fun hideIconIfNeeded() {
        if (iconVisible) return
        viewBinding.areaCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // The cast requires the edit text's parent to be a ConstraintLayout; the configured margin
        // replaces the layout's margin once the arrow is gone.
        val params = viewBinding.editText.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin = editLeftMargin
        viewBinding.editText.layoutParams = params
    }

    /**
     * Only disabling is handled: passing true restores neither the arrow drawable nor the enabled
     * state.
     */
    override fun setEditable(editable: Boolean) {
        if (!editable) {
            viewBinding.areaCode.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            viewBinding.editText.isEnabled = false
        }
    }

    /**
     * For phone input, 13 characters leaves room for 11 digits plus the two grouping spaces.
     */
    fun setAccountType(type: Int) {
        this.accountType = type
        when(type) {
            TYPE_PHONE -> {
                viewBinding.areaCode.visibility = View.VISIBLE
                editText?.inputType = InputType.TYPE_CLASS_NUMBER
                editText?.setHint(R.string.hint_phone_input)
                setMaxLength(13)
            }
            TYPE_EMAIL -> {
                viewBinding.areaCode.visibility = View.GONE
                editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                editText?.setHint(R.string.hint_email_input)
                clearFilters()
            }
            TYPE_USERNAME -> {
                viewBinding.areaCode.visibility = View.GONE
                editText?.inputType = InputType.TYPE_CLASS_TEXT
                editText?.setHint(R.string.hint_username_input)
                clearFilters()
            }
            TYPE_ID_NO -> {
                viewBinding.areaCode.visibility = View.GONE
                editText?.inputType = InputType.TYPE_CLASS_TEXT
                // Setting a key listener also resets the input type from that listener, so
                // setRawInputType comes afterwards to show a numeric keyboard while 'x' and 'X'
                // are still accepted.
                editText?.keyListener = DigitsKeyListener.getInstance(ID_CHARS)
                editText?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                setMaxLength(MAX_LEN_ID)
            }
        }
    }

    /**
     * 设置地区
     * isShowSelectRegionText 是否显示"区域选择"四个字
     */
    fun setAreaCode(text: CharSequence, isShowSelectRegionText: Boolean = false) {
        // Examples: ("86", false) shows "+86" with no tag, and ("+852", true) shows the
        // select_area string with tag "852".
        if (isShowSelectRegionText) {
            //页面显示"区域选择" 需要用tag存区号
            viewBinding.areaCode.text = context.getString(R.string.select_area)
            viewBinding.areaCode.tag = if (text.contains("+")) text.toString().replace("+", "") else text
        } else {

            viewBinding.areaCode.text = if (!text.toString().contains("+")){ "+$text"} else {text}
            viewBinding.areaCode.tag = null
        }
    }

    fun hideAreaCode() {
        viewBinding.areaCode.visibility = View.GONE
    }

    fun hideBottomLine(){
        viewBinding.bottomLine.visibility = View.GONE
    }

    fun setOnAreaCodeClickListener(clickListener: OnAreaCodeClickListener) {
        this.areaCodeClickListener = clickListener
    }

    interface OnAreaCodeClickListener {
        fun onClicked()
    }

    /**
     * Affects only later edits; text already in the field is not regrouped.
     */
    fun setHasSpace(hasSpace: Boolean) {
        this.hasSpace = hasSpace
    }

    /**
     * Touches viewBinding, so this must be called after initView; a value of 0 is stored but not
     * applied.
     */
    fun setBottomLineColor(@ColorInt color: Int){
        this.bottomLineColor = color
        if (bottomLineColor != 0){
            viewBinding.bottomLine.setBackgroundColor(bottomLineColor)
        }
    }

    /**
     * MAX_LEN_ID caps ID input at 18 characters, and ID_CHARS lists every character the ID key
     * listener accepts.
     */
    companion object {
        const val TYPE_PHONE = 0
        const val TYPE_EMAIL = 1
        const val TYPE_USERNAME = 2
        const val TYPE_ID_NO = 3
        const val MAX_LEN_ID = 18
        const val ID_CHARS = "0123456789xX"
    }
}

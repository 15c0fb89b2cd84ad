/*
 * Builds a single-line password field with a bottom line and a show/hide toggle on top of
 * AbstractInputLayout, whose initView hook binds the views and applies the hint, filters and theme
 * colors. The toggle keeps its state in the view's tag. Each click flips the tag, the icon and the
 * transformation method, then puts the cursor back at the end. afterTextChanged passes each edit
 * on to textWatcher and reports valid or invalid against MIN_LENGTH. setError switches the bottom
 * line between the error color and the normal color that initTheme chose.
 */
package cn.valsaro.commonres.widget.input

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutInputPasswordBinding
import com.bytedance.applog.tracker.Tracker

/**
 * Shortest text that afterTextChanged reports as valid; MAX_LENGTH becomes the cap of the
 * LengthFilter that initView installs.
 */
private const val MIN_LENGTH = 6
private const val MAX_LENGTH = 18
/**
 * PasswordFilter matches this against each inserted chunk as a whole; the star lets an empty
 * chunk, such as a deletion, pass.
 */
private const val PASSWORD_PATTERN = "^[\\x21-\\x7e]*\$"

/**
 * 密码输入组件（底部线条，以及显示/隐藏密码按钮）
 */
class PasswordInputLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    AbstractInputLayout(context, attributeSet) {

    private lateinit var viewBinding: LayoutInputPasswordBinding

    private lateinit var showPassword: ImageView

    private var drawablePasswordSee: Int = R.drawable.ic_password_see_normal

    private var drawablePasswordHide: Int = R.drawable.ic_password_hide_normal

    /**
     * Stays 0 until initTheme sets it for theme 0 or 1; setError(false) paints the line with this
     * value.
     */
    private var normalBottomLineColor: Int = 0

    private val errorBottomLineColor = ContextCompat.getColor(context, R.color.color_password_error_line)

    /**
     * Read from the input_hint attribute in init; a null or empty value makes initView fall back
     * to the default hint resource.
     */
    private var inputHint: String? = null

    override val layoutId: Int
        get() = R.layout.layout_input_password

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AbstractInputLayout)
        inputHint = typedArray.getString(R.styleable.AbstractInputLayout_input_hint)
        typedArray.recycle()
    }

    override fun initView() {
        viewBinding = LayoutInputPasswordBinding.bind(this)
        bottomLine = viewBinding.bottomLine
        editText = viewBinding.editText
        editText.maxLines = 1
        if (TextUtils.isEmpty(inputHint)) {
            editText.setHint(R.string.hint_password_input)
        } else {
            editText.hint = inputHint
        }
        // The text starts masked, which matches the toggle's starting state of a null tag.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        showPassword = viewBinding.showPassword
        showPassword.setOnClickListener {
            Tracker.onClick(it)
            // A null tag means the text is masked now, so this click reveals it and sets the tag
            // to an empty string; any non-null tag means the text is shown and gets masked again.
            val tag = it.tag
            if (tag == null) {
                it.tag = ""
                showPassword.setImageDrawable(ContextCompat.getDrawable(showPassword.context, drawablePasswordSee))
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                it.tag = null
                showPassword.setImageDrawable(ContextCompat.getDrawable(showPassword.context, drawablePasswordHide))
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            val text = editText.text
            // Changing the transformation method can move the cursor, so it is put back after the
            // last character.
            Selection.setSelection(text, text.length)
        }
        // With 6 and 18 the field accepts at most 18 characters, and each inserted chunk must also
        // pass PasswordFilter.
        setLength(MIN_LENGTH, MAX_LENGTH)
        initTheme()
    }

    override fun afterTextChanged(s: Editable?) {
        textWatcher?.let {
            it.afterTextChanged(s)
            // textWatcher gets the raw callback before the verdict; for example, 5 characters
            // report invalid and 6 report valid. Without a textWatcher nothing is reported.
            if (s == null || s.isEmpty() || s.toString().length < MIN_LENGTH) {
                it.contentInvalid()
            } else {
                it.contentValid()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun initTheme() {
        // Theme 0 uses white text and white_30 lines and turns off force dark on Android 10 and
        // later; theme 1 uses primary colors. Any other value keeps the layout defaults and leaves
        // normalBottomLineColor at 0.
        if (theme == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isForceDarkAllowed = false
            }
            editText.setTextColor(Color.WHITE)
            editText.setHintTextColor(ContextCompat.getColor(context, R.color.color_white_40))
            normalBottomLineColor = ContextCompat.getColor(context, R.color.color_white_30)
            viewBinding.bottomLine.setBackgroundColor(normalBottomLineColor)
            // Each theme picks its own icon pair, which the toggle listener reads on every click.
            drawablePasswordHide = R.drawable.ic_password_hide_normal
            drawablePasswordSee = R.drawable.ic_password_see_normal
            showPassword.setImageDrawable(ContextCompat.getDrawable(context, drawablePasswordHide))
        } else if (theme == 1) {
            editText.setTextColor(ContextCompat.getColor(context, R.color.color_primary))
            editText.setHintTextColor(ContextCompat.getColor(context, R.color.color_primary_30))
            normalBottomLineColor = ContextCompat.getColor(context, R.color.color_change_pwd_bottom)
            viewBinding.bottomLine.setBackgroundColor(normalBottomLineColor)
            drawablePasswordHide = R.drawable.ic_password_hide
            drawablePasswordSee = R.drawable.ic_password_see
            showPassword.setImageDrawable(ContextCompat.getDrawable(context, drawablePasswordHide))
        }
    }

    /**
     * Passing 0 for both clears every filter, which removes the length cap and the character
     * check. Otherwise only max is used, as a LengthFilter followed by PasswordFilter, and min is
     * not read.
     */
    fun setLength(min: Int, max: Int) {
        if (min == 0 && max == 0) {
            editText.filters = arrayOf()
        } else {
            editText.filters = arrayOf(InputFilter.LengthFilter(max), PasswordFilter())
        }
    }

    override fun initTextSize(textSize: Float) {
        viewBinding.editText.textSize = textSize
    }

    /**
     * Only the bottom line's color changes; the text and the validity reported through textWatcher
     * stay as they are.
     */
    fun setError(isError: Boolean) {
        if (isError) {
            bottomLine.setBackgroundColor(errorBottomLineColor)
        } else {
            bottomLine.setBackgroundColor(normalBottomLineColor)
        }
    }
}

/**
 * Lets through only input that matches PASSWORD_PATTERN; any other input is dropped whole.
 */
private class PasswordFilter : InputFilter {
    private val regex = PASSWORD_PATTERN.toRegex()

    /**
     * Checks only source[start, end), the newly inserted text, and never dest. Returning null
     * keeps that text as typed, while an empty string replaces all of it. A null source returns
     * null, so the input is left unchanged.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: android.text.Spanned?, dstart: Int, dend: Int): CharSequence? {
        val input = source?.subSequence(start, end) ?: return null
        return if (regex.matches(input)) null else ""
    }
}

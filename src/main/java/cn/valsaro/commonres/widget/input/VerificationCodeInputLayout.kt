/*
 * Wraps a code input field and a get-code button on top of AbstractInputLayout. It colors the text
 * and the bottom line by theme and reports the field valid only at exactly six characters.
 * countdown() disables the button and starts a 60-second MyCountDownTimer whose ticks write the
 * remaining seconds on the button. The inner timer changes the outer binding and isCountingDown
 * directly, so both share that state. When the timer ends, or when the view is detached, the
 * button gets the retrieve-code text back and is enabled again.
 */
package cn.valsaro.commonres.widget.input

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutInputVerificationBinding

/**
 * 验证码输入框
 */
class VerificationCodeInputLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    AbstractInputLayout(context, attributeSet) {

    private lateinit var viewBinding: LayoutInputVerificationBinding

    private var bottomLineColor: Int = 0

    /**
     * True from countdown() until the timer resets the button or the view is detached; other
     * classes can read it but not set it.
     */
    var isCountingDown = false
        private set

    override val layoutId: Int
        get() = R.layout.layout_input_verification

    private lateinit var getCode: TextView

    override fun initView() {
        viewBinding = LayoutInputVerificationBinding.bind(this)
        editText = viewBinding.editText
        bottomLine = viewBinding.bottomLine
        getCode = viewBinding.getCode
        initTheme()
    }

    /**
     * The check is exact, so 5 and 7 characters both report invalid. A null Editable or a missing
     * textWatcher reports nothing.
     */
    override fun afterTextChanged(s: Editable?) {
        textWatcher?.let {
            if (s != null) {
                if (s.length == 6) {
                    it.contentValid()
                } else {
                    it.contentInvalid()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun initTheme() {
        // Theme 0 turns off force dark on Android 10 and later and uses white text; theme 1 uses
        // primary colors; any other value keeps the layout defaults.
        if (theme == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isForceDarkAllowed = false
            }
            editText.setTextColor(Color.WHITE)
            editText.setHintTextColor(ContextCompat.getColor(context, R.color.color_white_40))
            viewBinding.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_30))
        } else if (theme == 1) {
            editText.setTextColor(ContextCompat.getColor(context, R.color.color_primary))
            editText.setHintTextColor(ContextCompat.getColor(context, R.color.color_primary_30))
            viewBinding.bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.color_input_bottom))
        }
    }

    fun getButton(): TextView {
        return getCode
    }

    fun setButtonText(@StringRes textResId: Int) {
        getCode.setText(textResId)
    }

    fun setButtonText(text: String) {
        getCode.text = text
    }

    /**
     * A value of 0 is stored but treated as no color, so the line keeps its current color.
     */
    fun setBottomLineColor(bottomLineColor: Int) {
        this.bottomLineColor = bottomLineColor
        if (bottomLineColor != 0) {
            viewBinding.bottomLine.setBackgroundColor(this.bottomLineColor)
        }
    }

    override fun initTextSize(textSize: Float) {
        viewBinding.editText.textSize = textSize
    }

    companion object {
        const val COUNTDOWN_TIME = 60
    }

    /**
     * Created with the view and reused by every countdown() call: 60 * 1000 ms in total, ticking
     * every 1000 ms.
     */
    private val countDownTimer: MyCountDownTimer = MyCountDownTimer(COUNTDOWN_TIME*1000L, 1000L)

    fun countdown() {
        isCountingDown = true
        viewBinding.getCode.isEnabled = false
        // codeText holds the button's text from before the countdown; both reset paths set
        // R.string.retrieve_code instead.
        countDownTimer.codeText = viewBinding.getCode.text.toString()
        countDownTimer.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling first stops later ticks from changing the button once the view has left the
        // window. The button is restored only if a countdown was running.
        countDownTimer.cancel()
        if (isCountingDown) {
            isCountingDown = false
            viewBinding.getCode.setText(R.string.retrieve_code)
            viewBinding.getCode.isEnabled = true
        }
        super.onDetachedFromWindow()
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        lateinit var codeText: String

        override fun onTick(millisUntilFinished: Long) {
            // With less than a second left the button is reset here instead of showing 0s, and
            // onFinish then resets it again.
            if (millisUntilFinished < 1000) {
                // 结束时，恢复时，文字会有1s的误差
                resetCodeBtn()
            } else {
                // Whole seconds, rounded down; for example, 59400 ms shows 59s.
                val format = "${millisUntilFinished / 1000}s"
                viewBinding.getCode.text = format
            }
        }

        override fun onFinish() {
            resetCodeBtn()
        }

        /**
         * Used by the last tick and by onFinish. It also clears isCountingDown, so a later
         * onDetachedFromWindow skips its own reset.
         */
        private fun resetCodeBtn() {
            isCountingDown = false
            viewBinding.getCode.setText(R.string.retrieve_code)
            viewBinding.getCode.isEnabled = true
        }
    }

}

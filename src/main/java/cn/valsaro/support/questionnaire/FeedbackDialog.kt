/*
 * Shows a full-width feedback dialog pinned to the bottom of the screen. It holds a title, a text
 * box capped at MAX_NUM characters and a live character counter, and reports the outcome through
 * the callback. Submit passes -1 with the typed text, and close passes -2 with null; both then
 * dismiss. Back presses and outside touches cannot cancel it, so these two buttons are the only
 * places the callback fires.
 */
package cn.valsaro.support.questionnaire

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager

import cn.valsaro.commonlibs.databinding.LayoutFeedbackDialogBinding
import cn.valsaro.support.R

import com.bytedance.applog.tracker.Tracker

class FeedbackDialog(context: Context, title: String, callback: (Int, String?) -> Unit) :
    Dialog(context, R.style.V6_AlertDialog) {

    private lateinit var mBinding: LayoutFeedbackDialogBinding
    val MAX_NUM = 300

    init {
        // Inflated with no parent, so the size and position come from the window attributes set
        // below.
        mBinding = LayoutFeedbackDialogBinding.bind(layoutInflater.inflate(R.layout.layout_feedback_dialog, null))
        setContentView(mBinding.root)
        window?.attributes?.apply {
            //窗口宽度
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mBinding.tvTitle.text = title
        mBinding.tvSubmit.setOnClickListener {
            Tracker.onClick(it)
            // Sends the untrimmed text, while the counter and the enable check use the trimmed
            // text.
            callback.invoke(-1, mBinding.edtContent.text.toString())
            dismiss()
        }
        mBinding.tvNum.text = "0/$MAX_NUM"
        // The filter caps the raw length, spaces included, while the counter shows the trimmed
        // length: typing "  ab " shows 2/300.
        mBinding.edtContent.filters = arrayOf(InputFilter.LengthFilter(MAX_NUM))
        mBinding.edtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString().trim()
                // Submit is enabled only for non-blank text; until the first edit it keeps
                // whatever state the layout gives it.
                mBinding.tvSubmit.isEnabled = !TextUtils.isEmpty(content)
                mBinding.tvNum.text = "${content.length}/$MAX_NUM"
            }
        })
        mBinding.ivClose.setOnClickListener {
            Tracker.onClick(it)
            callback.invoke(-2, null)
            dismiss()
        }
    }

}

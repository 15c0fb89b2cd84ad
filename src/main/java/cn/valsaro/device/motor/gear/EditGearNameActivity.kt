/*
 * Lets the user edit a gear name and returns it through a ResultReceiver passed in the intent
 * extras. initView fills the field, its hint and the tip text from the extras "name", "title" and
 * "tips", and limits input with two chained filters. A text watcher enables the save button while
 * the field holds at least MIN_LEN characters. Save puts the text under "name" in a Bundle,
 * finishes the activity and sends RESULT_OK to the receiver; back finishes without sending
 * anything.
 */
package cn.valsaro.device.motor.gear

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityEditGearNameBinding

import java.util.regex.Pattern

class EditGearNameActivity : BaseActivity<ActivityEditGearNameBinding>() {
    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_edit_gear_name
    }

    val MIN_LEN = 1
    private val MAX_LEN = 10

    override fun initView() {

        mBinding = ActivityEditGearNameBinding.bind(mContentView)
        val titleView = mTitleView

        val titleLayoutBinding = CommonTitleLayoutBinding.bind(titleView!!)
        // The save click handler captures this receiver once; if it is absent, tapping save does
        // nothing and the screen stays open.
        val receiver = intent?.extras?.getParcelable<ResultReceiver>("receiver")
        titleLayoutBinding.apply {
            tvTitleRight.apply {
                visibility = View.VISIBLE
                text = getString(R.string.dialog_editor_save_positive)
                setOnClickListener {

                    if (receiver != null) {
                        val bundle = Bundle()
                        bundle.putString("name", mBinding.edtName.text.toString())
                        // The text is copied into the bundle before finishing, so finishing first
                        // does not change the name the receiver gets.
                        this@EditGearNameActivity.finish()
                        receiver.send(Activity.RESULT_OK, bundle)
                    }

                }
            }
            imgBack.setOnClickListener {
                this@EditGearNameActivity.finish()

            }
        }


        // Chinese characters, letters and digits only, up to MAX_LEN characters
        val regStr = "^[\\u4e00-\\u9fa5a-zA-Z0-9]{1,${MAX_LEN}}\$"

        mBinding.apply {
            edtName.apply {
                hint = intent.extras?.getString("title")?:""

                // The prefilled name is set before the filters below are installed, so they check
                // only later edits and not this text.
                setText(intent.extras?.getString("name").toString())

                // LengthFilter runs first and trims an insertion to the room left under MAX_LEN.
                // The second filter then tests only the inserted chunk, not the whole text, so a
                // pasted "ab-1" is dropped entirely while typing "a" passes.
                filters = arrayOf(InputFilter.LengthFilter(MAX_LEN), object : InputFilter {
                    val pattern = Pattern.compile(regStr)
                    override fun filter(
                        source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): CharSequence {
                        val matcher = pattern.matcher(source.toString())
                        if (!matcher.matches()) {
                            return ""
                        }
                        return source
                    }

                })
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // This runs after every change, so deleting the last character disables
                        // save and typing one enables it again.
                        titleLayoutBinding.tvTitleRight.isEnabled = mBinding.edtName.length() >= MIN_LEN
                    }
                })
            }
            tvTips.text = intent.extras?.getString("tips")?:""
        }
    }
}

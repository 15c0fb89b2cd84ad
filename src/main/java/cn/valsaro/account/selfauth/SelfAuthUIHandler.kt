/*
 * Drives the self-service identity form. Each input layout gets a watcher that either disables
 * submit at once or re-runs the full field check. The code button passes the current and old
 * numbers to the listener. Submit hands the space-free field values to the listener, but only once
 * the protocol box is ticked. countdown, saveState and restoreState are called from outside.
 */
package cn.valsaro.account.selfauth

import android.os.Bundle
import android.widget.CompoundButton
import android.text.Editable
import cn.valsaro.account.R
import cn.valsaro.account.databinding.ActivitySelfAuthBinding
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonres.widget.input.AbstractInputLayout.InputTextWatcher
import cn.valsaro.support.nburl.toCannotReceiveCodeHelp
import cn.valsaro.tools.util.RegexUtils
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker

class SelfAuthUIHandler(binding: ActivitySelfAuthBinding, private val selfAuthListener: ISelfAuth) {
    private val oldMobileLayout = binding.contentInclude.oldPhoneInputLayout
    private val oldMobileOwnerNameLayout = binding.contentInclude.nameInputLayout
    private val oldMobileOwnerIdNoLayout = binding.contentInclude.idNumberInputLayout
    private val currentMobileLayout = binding.contentInclude.currentPhoneInputLayout
    private val verifyCodeLayout = binding.contentInclude.verifyCodeInputLayout
    private val agreeProtocolLayout = binding.contentInclude.agreeProtocolLayout
    private val submitButton = binding.contentInclude.btnSubmit

    init {
        // Starts disabled. Only the watchers and the checkbox listener can turn it on, and only
        // after checkBtnEnable passes all five field checks.
        submitButton.isEnabled = false
        // Each handler only registers listeners, so they can run in any order. They depend only on
        // the fields above being assigned.
        handleOldMobile()
        handleOldMobileOwnerName()
        handleOldMobileOwnerIdNo()
        handleCurrentMobile()
        handleVerifyCode()
        handleAgreeProtocol()
        handleSubmitBtn()

        binding.contentInclude.tvNotReceiveCode.setOnClickListener {
            Tracker.onClick(it)
            toCannotReceiveCodeHelp()
        }
    }

    /**
     * While isCountingDown is true, setVerifyBtnEnable keeps the code button disabled whatever
     * number is typed.
     */
    fun countdown() {
        verifyCodeLayout.countdown()
    }

    /**
     * Saves the text of all five fields after getText has trimmed it and removed spaces. The
     * protocol checkbox state is not saved.
     */
    fun saveState(outState: Bundle) {
        outState.putString(KEY_OLD_PHONE, oldMobileLayout.getText())
        outState.putString(KEY_OLD_NAME, oldMobileOwnerNameLayout.getText())
        outState.putString(KEY_OLD_ID, oldMobileOwnerIdNoLayout.getText())
        outState.putString(KEY_CUR_PHONE, currentMobileLayout.getText())
        outState.putString(KEY_CODE, verifyCodeLayout.getText())
    }

    /**
     * A missing key is skipped, so that field keeps whatever it already holds.
     */
    fun restoreState(savedInstanceState: Bundle) {
        savedInstanceState.getString(KEY_OLD_PHONE)?.let {
            oldMobileLayout.setContent(it)
        }
        savedInstanceState.getString(KEY_OLD_NAME)?.let {
            oldMobileOwnerNameLayout.setContent(it)
        }
        savedInstanceState.getString(KEY_OLD_ID)?.let {
            oldMobileOwnerIdNoLayout.setContent(it)
        }
        savedInstanceState.getString(KEY_CUR_PHONE)?.let {
            currentMobileLayout.setContent(it)
        }
        savedInstanceState.getString(KEY_CODE)?.let {
            verifyCodeLayout.setContent(it)
        }
    }

    private fun handleOldMobile() {
        oldMobileLayout.addTextChangeListener(object : InputTextWatcher {
            override fun contentInvalid() {
                super.contentInvalid()
                setSubmitBtnNotEnable()
            }

            override fun contentValid() {
                super.contentValid()
                setSubmitBtnEnableOrNot()
            }
        })
    }

    private fun handleOldMobileOwnerName() {
        oldMobileOwnerNameLayout.addTextChangeListener(object : InputTextWatcher {
            override fun contentInvalid() {
                super.contentInvalid()
                setSubmitBtnNotEnable()
            }

            override fun contentValid() {
                super.contentValid()
                setSubmitBtnEnableOrNot()
            }
        })
    }

    private fun handleOldMobileOwnerIdNo() {
        oldMobileOwnerIdNoLayout.addTextChangeListener(object : InputTextWatcher {
            override fun contentInvalid() {
                super.contentInvalid()
                setSubmitBtnNotEnable()
            }

            // This field re-checks submit on every text change rather than waiting for
            // contentValid.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                setSubmitBtnEnableOrNot()
            }
        })
    }

    private fun handleCurrentMobile() {
        currentMobileLayout.addTextChangeListener(object : InputTextWatcher {
            override fun contentInvalid() {
                super.contentInvalid()
                setSubmitBtnNotEnable()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Spaces are removed before counting. For example, "138 1234 5678" becomes 11
                // digits, which enables the code button.
                val num = s?.trim()?.replace(Regex(" "), "")
                setVerifyBtnEnable(num != null && num.length == MOBILE_NUM_LENGTH)
                setSubmitBtnEnableOrNot()
            }

        })
    }

    private fun handleVerifyCode() {
        verifyCodeLayout.addTextChangeListener(object : InputTextWatcher {
            override fun contentValid() {
                super.contentValid()
                setSubmitBtnEnableOrNot()
            }

            override fun contentInvalid() {
                super.contentInvalid()
                setSubmitBtnNotEnable()
            }

        })

        verifyCodeLayout.getButton().setOnClickListener {
            Tracker.onClick(it)
            // Combines the current number, its area code and the old number, all read at click
            // time.
            val arg = CodeArg(
                    currentMobileLayout.getText(),
                    currentMobileLayout.getAreaCode(),
                    oldMobileLayout.getText()
            )
            selfAuthListener.onRequestVerifyCode(arg)
        }
    }

    private fun handleAgreeProtocol() {
        // Ticking or unticking re-runs the field check. The tick itself is not part of
        // checkBtnEnable and is only enforced when submit is clicked.
        agreeProtocolLayout.checkedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            Tracker.onCheckedChanged(button, isChecked)
            setSubmitBtnEnableOrNot()
        }
    }

    private fun setVerifyBtnEnable(enable: Boolean) {
        // A valid number still cannot enable the button while a countdown runs.
        verifyCodeLayout.getButton().isEnabled = enable && !verifyCodeLayout.isCountingDown
    }

    /**
     * Checks run in order and stop at the first failure, logging which field failed. Lengths are
     * measured on getText's space-free text, so an 11-digit number typed with spaces still passes.
     */
    private fun checkBtnEnable(): Boolean {
        if (oldMobileLayout.getText().length != MOBILE_NUM_LENGTH) {
            LogUtils.e("old mobile number error")
            return false
        }
        if (oldMobileOwnerNameLayout.getText().isEmpty()) {
            LogUtils.e("old mobile owner name error")
            return false
        }
        if (!RegexUtils.isIdNo(oldMobileOwnerIdNoLayout.getText())) {
            LogUtils.e("old mobile owner id number error")
            return false
        }
        if (currentMobileLayout.getText().length != MOBILE_NUM_LENGTH) {
            LogUtils.e("current mobile number error")
            return false
        }
        if (verifyCodeLayout.getText().length != VERIFY_CODE_LENGTH) {
            LogUtils.e("verify code error")
            return false
        }
        return true
    }

    private fun setSubmitBtnEnableOrNot() {
        submitButton.isEnabled = checkBtnEnable()
    }

    /**
     * Called from every contentInvalid callback, so any invalid field disables submit without
     * running the other checks.
     */
    private fun setSubmitBtnNotEnable() {
        submitButton.isEnabled = false
    }

    private fun handleSubmitBtn() {
        // Submit can be enabled with the box unticked. In that case a click only shows a toast and
        // nothing is sent.
        submitButton.safeClick {
            if (!agreeProtocolLayout.isChecked()) {
                ToastUtils.showToast(agreeProtocolLayout.context, R.string.please_read_check_privacy)
            } else {
                selfAuthListener.onSubmit(
                        SelfAuthData(
                                oldMobileLayout.getText(),
                                oldMobileOwnerNameLayout.getText(),
                                oldMobileOwnerIdNoLayout.getText(),
                                currentMobileLayout.getText(),
                                verifyCodeLayout.getText()
                        )
                )
            }
        }
    }

    companion object {
        /**
         * Bundle keys shared by saveState and restoreState.
         */
        const val KEY_OLD_PHONE = "key_old_phone"
        const val KEY_OLD_NAME = "key_old_name"
        const val KEY_OLD_ID = "key_old_id"
        const val KEY_CUR_PHONE = "key_cur_phone"
        const val KEY_CODE = "key_code"
    }

}

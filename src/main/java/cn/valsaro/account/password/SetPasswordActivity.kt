/*
 * Lets the user set a new password by typing it twice, then submits it together with the account
 * and verification code passed in the launching intent. Text-change and focus listeners call
 * validateNewPassword and checkPasswordMatch, which show or hide the two error TextViews. The
 * visibility of those views is the shared state: updateCompleteButtonState reads it to enable the
 * Complete button, and the confirm-field watcher reads it to skip comparison. Tapping Complete
 * re-runs every check through validateAllPassword, shows a loading dialog and calls the presenter.
 * The presenter answers through onChangePasswordResult.
 */
package cn.valsaro.account.password

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.databinding.ActivitySetPasswordBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.PasswordInputLayout

import com.bytedance.applog.tracker.Tracker

import java.util.regex.Pattern

/**
 * 直接输入两次密码，验证相同后完成
 */
class SetPasswordActivity : BaseActivity<ActivitySetPasswordBinding>(), ChangePasswordContract.View {

    companion object {
        const val PASSWORD_MAX_LENGTH = 18
        const val PASSWORD_MIN_LENGTH = 8

        /**
         * Both launchers store the bean under "accountInfo", the same key initView reads back, so
         * a caller using a different key would crash the cast there.
         */
        fun open(context: Context, accountInfoBean: AccountInfoBean) {
            val intent = Intent(context, SetPasswordActivity::class.java)
            intent.putExtra("accountInfo", accountInfoBean)
            context.startActivity(intent)
        }

        fun openForResult(context: Activity, accountInfoBean: AccountInfoBean, requestCode: Int) {
            val intent = Intent(context, SetPasswordActivity::class.java)
            intent.putExtra("accountInfo", accountInfoBean)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var accountInfoBean: AccountInfoBean
    private lateinit var newPasswordInputLayout: PasswordInputLayout
    private lateinit var confirmPasswordInputLayout: PasswordInputLayout
    private lateinit var presenter: ChangePasswordPresenter
    /**
     * Two lookaheads require at least one ASCII letter and one digit anywhere in the text, and any
     * other characters are allowed: "abc12345" matches, while "abcdefgh" and "12345678" do not.
     */
    private val passwordPattern = Pattern.compile("^(?=.*[a-zA-Z])(?=.*\\d).*$")
    private lateinit var titleLayoutBinding: CommonTitleLayoutBinding

    override fun getTitleViewId() = R.layout.common_title_layout

    override fun getContentViewId(): Int {
        // The same ActivitySetPasswordBinding is bound to whichever layout is inflated, so both
        // layouts must provide the views it expects.
        return if (NBAppConfig.isDomestic) R.layout.activity_set_password else R.layout.activity_oversea_set_password
    }

    override fun initView() {

        // Relies on the base class having inflated the title view from getTitleViewId before
        // initView runs.
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            trackButtonClick("返回")
            finish()
        }

        // The binding and the two input layouts are assigned before the listeners are installed,
        // because every listener reads them.
        mBinding = ActivitySetPasswordBinding.bind(mContentView)

        newPasswordInputLayout = mBinding.inputLayoutNewPassword
        confirmPasswordInputLayout = mBinding.inputLayoutConfirmPassword

        // 设置实时验证监听器
        initTextWatcher()
        // 设置失焦监听器
        initFocusListener()

        // The cast throws if the extra is missing, so the activity must be started through open,
        // openForResult or an intent carrying the same key.
        accountInfoBean = intent.getSerializableExtra("accountInfo") as AccountInfoBean

        presenter = ChangePasswordPresenter(this)
        mBinding.btnComplete.setOnClickListener {
            Tracker.onClick(it)
            if (!validateAllPassword()) {
                return@setOnClickListener
            }
            showLoadingDialog()
            // A bean without an account type is submitted as Phone.
            val accountType: AccountType = accountInfoBean.accountType ?: AccountType.Phone
            // verificationCode must be non-null by this point, or the non-null assertion throws
            // before any request is made.
            presenter.changePassword(
                accountType,
                accountInfoBean.account,
                accountInfoBean.verificationCode!!,
                newPasswordInputLayout.getContent()
            )
        }
    }

    /**
     * 设置文本变化监听器，用于实时验证
     */
    private fun initTextWatcher() {
        // 第一个密码框的实时验证
        newPasswordInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, which only clears the error. The rules are
                // checked early only when the text reaches 18 characters; shorter input waits for
                // focus loss or submit.
                val length: Int = s?.length ?: 0
                if (length == 0) {
                    hideNewPasswordError()
                } else if (length == PASSWORD_MAX_LENGTH) { // 输入到最大长度后就执行一次校验
                    validateNewPassword()
                }
                updateCompleteButtonState()
            }
        })

        // 第二个密码框的实时验证
        confirmPasswordInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length: Int = s?.length ?: 0
                // While the new password is empty or shows an error, the confirm field is never
                // compared; clearing it only hides its old error.
                if (TextUtils.isEmpty(newPasswordInputLayout.getContent()) || mBinding.tvNewPwdError.visibility != View.GONE
                ) {
                    // 新密码没填 or 有密码规则错误时，清空确认密码时隐藏错误提示
                    if (length == 0) {
                        hideConfirmPasswordError()
                    }
                    updateCompleteButtonState()
                    return
                }
                // Comparison runs only when the confirm text is as long as the new password or
                // reaches 18. For example, with "abc12345" the check fires when the eighth confirm
                // character is typed.
                if (length != newPasswordInputLayout.getContent().length && length != PASSWORD_MAX_LENGTH) { // 不是最大长度
                    // 输入确认密码为空时，清空后隐藏错误提示
                    if (length == 0) {
                        hideConfirmPasswordError()
                    }
                    updateCompleteButtonState()
                    return
                }
                // 校验两次密码是否相同
                checkPasswordMatch()
                updateCompleteButtonState()
            }
        })
    }

    /**
     * 监听器，用于失去焦点时验证
     */
    private fun initFocusListener() {
        val newPasswordEditText: EditText = newPasswordInputLayout.getInputEditText()
        val confirmPasswordEditText: EditText = confirmPasswordInputLayout.getInputEditText()

        // 第一个密码框的焦点监听器
        newPasswordEditText.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            Tracker.onFocusChange(view, hasFocus)
            // Focusing a field clears its error so the user is not flagged while editing. Hiding
            // does not refresh the button itself.
            if (hasFocus) {
                // 获取焦点时：隐藏错误提示
                hideNewPasswordError()
            } else {
                // 失去焦点时：如果有内容则验证
                if (newPasswordInputLayout.getContent().length > 0) {
                    validateNewPassword()
                }
            }
        }

        // 第二个密码框的焦点监听器
        confirmPasswordEditText.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            Tracker.onFocusChange(view, hasFocus)
            if (hasFocus) {
                // 获取焦点时：隐藏错误提示
                hideConfirmPasswordError()
            } else {
                // 失去焦点时：如果两个都有内容则验证
                if (newPasswordInputLayout.getContent().length > 0 && confirmPasswordInputLayout.getContent().length > 0
                ) {
                    checkPasswordMatch()
                }
            }
        }
    }

    /**
     * 实时验证第一个密码
     */
    private fun validateNewPassword(): Boolean {
        val newPassword: String = newPasswordInputLayout.getContent()
        var isValid = false

        // 长度验证
        if (newPassword.length < PASSWORD_MIN_LENGTH || newPassword.length > PASSWORD_MAX_LENGTH) {
            showNewPasswordError(R.string.password_length_error)
            return false
        }

        // 密码规则验证（字符验证）
        if (!passwordPattern.matcher(newPassword).matches()) {  // 校验密码是否包含字母和数字
            showNewPasswordError(R.string.password_rule_error)
        } else {
            isValid = true
            hideNewPasswordError()
            // 如果确认密码已有内容，重新校验一致性
            if (confirmPasswordInputLayout.getContent().length > 0) {
                // Re-checks the pair after the first password becomes valid, so an earlier
                // mismatch error follows the new value.
                checkPasswordMatch()
            }
        }

        return isValid
    }

    /**
     * 检查两个密码是否一致
     */
    private fun checkPasswordMatch() {
        val newPassword: CharSequence = newPasswordInputLayout.getContent()
        val confirmPassword: String = confirmPasswordInputLayout.getContent()
        // Compares contents, so two identical strings of any length pass here; emptiness is
        // handled by the button rule instead.
        if (TextUtils.equals(newPassword, confirmPassword)) {
            hideConfirmPasswordError()
        } else {
            showConfirmPasswordError(R.string.password_not_match)
        }
        updateCompleteButtonState()
    }

    /**
     * 验证所有密码（提交时使用）
     */
    private fun validateAllPassword(): Boolean {
        val newPassword: String = newPasswordInputLayout.getContent()
        val confirmPassword: String = confirmPasswordInputLayout.getContent()

        // 长度验证
        if (newPassword.length < PASSWORD_MIN_LENGTH || newPassword.length > PASSWORD_MAX_LENGTH) {
            showNewPasswordError(R.string.password_length_error)
            return false
        }

        // 密码规则验证
        if (!passwordPattern.matcher(newPassword).matches()) {
            showNewPasswordError(R.string.password_rule_error)
            return false
        }

        // 一致性验证
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            showConfirmPasswordError(R.string.password_not_match)
            return false
        }

        return true
    }

    /**
     * 显示第一个密码框的错误提示
     */
    private fun showNewPasswordError(resId: Int) {
        mBinding.tvNewPwdError.text = getString(resId)
        mBinding.tvNewPwdError.visibility = View.VISIBLE
        newPasswordInputLayout.setError(true)
        updateCompleteButtonState()
    }

    /**
     * 隐藏第一个密码框的错误提示
     */
    private fun hideNewPasswordError() {
        // Unlike the show methods, the hide methods do not recompute the button; callers call
        // updateCompleteButtonState afterwards when needed.
        mBinding.tvNewPwdError.visibility = View.GONE
        newPasswordInputLayout.setError(false)
    }

    /**
     * 显示第二个密码框的错误提示
     */
    private fun showConfirmPasswordError(resId: Int) {
        mBinding.tvConfirmPwdError.text = getString(resId)
        mBinding.tvConfirmPwdError.visibility = View.VISIBLE
        confirmPasswordInputLayout.setError(true)
        updateCompleteButtonState()
    }

    /**
     * 隐藏第二个密码框的错误提示
     */
    private fun hideConfirmPasswordError() {
        mBinding.tvConfirmPwdError.visibility = View.GONE
        confirmPasswordInputLayout.setError(false)
    }

    /**
     * 更新完成按钮的启用状态
     */
    private fun updateCompleteButtonState() {
        // Complete is enabled only when both error labels are GONE and both fields are non-empty.
        // It is a UI gate only, since the click handler re-validates anyway.
        val isEnabled =
            mBinding.tvNewPwdError.visibility == View.GONE
                    && mBinding.tvConfirmPwdError.visibility == View.GONE
                    && newPasswordInputLayout.getContent().length > 0
                    && confirmPasswordInputLayout.getContent().length > 0
        mBinding.btnComplete.isEnabled = isEnabled
    }

    override fun onChangePasswordResult(success: Boolean, error: Throwable?) {
        // Closes the dialog opened by the Complete click, on success and on failure alike.
        dismissLoadingDialog()
        if (success) {
            trackButtonClick("完成", mapOf("sus_sts" to "重置成功密码设置成功"))
            // RESULT_OK lets callers using openForResult or an activity-result contract learn that
            // the password was set.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            trackButtonClick("完成", mapOf("er_sts" to "弱密码不符"))
            // A failed change keeps the page open, with both fields as typed, and
            // handleRequestError handles the error, which may be null.
            handleRequestError(this, error)
        }
    }

    override fun getPageId(): String {
        return "pw_set"
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

}

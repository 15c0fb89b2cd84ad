/*
 * Shows a phone account taken from the launching intent, requests a verification code for it, and
 * then moves to the code input screen to register and bind a third-party platform user. The
 * companion's open puts the account bean and the platform user info into the intent, and initView
 * reads them back before anything else uses them. Button clicks go to
 * GetVerificationCodePresenter, which answers through the View callbacks. A success opens the next
 * screen, a failure re-enables the button, and a captcha request shows CaptchaHelper, whose token
 * sends a second request.
 */
package cn.valsaro.account.bind

import android.content.Context
import android.content.Intent
import android.widget.TextView

import cn.valsaro.account.R
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.databinding.ActivityBindNewAccountBinding
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.thirdparty.core.PlatformUserInfo

import com.bytedance.applog.tracker.Tracker

/**
 * Screen where the user confirms sending a code to the given number; it acts as both the page and
 * the presenter's view.
 */
@Deprecated("流程修改，不跳转到该类，新手机也直接执行获取验证码")
public class BindNewAccountActivity :
    BaseActivity<ActivityBindNewAccountBinding>(),
    GetVerificationCodeContract.View {

    /**
     * Kept only so onDestroy can release the captcha created in onNeedValidate; it stays null if
     * no captcha was ever needed.
     */
    private var captchaHelper: CaptchaHelper? = null
    private lateinit var btnGetVerificationCode: TextView
    private lateinit var accountInputLayout: AccountInputLayout
    private lateinit var getVerificationCodePresenter: GetVerificationCodePresenter
    private lateinit var accountInfoBean: AccountInfoBean
    private lateinit var userInfo: PlatformUserInfo

    override fun getContentViewId(): Int = R.layout.activity_bind_new_account

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        mBinding = ActivityBindNewAccountBinding.bind(mContentView)
        // Both extras must be present with these types, as open puts them; otherwise the cast
        // fails and initView throws.
        accountInfoBean = intent.getSerializableExtra(EXTRA_ACCOUNT_INFO) as AccountInfoBean
        userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as PlatformUserInfo
        mBinding.ivBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }

        accountInputLayout = mBinding.accountInputLayout
        // The area code is optional; when it is null the input keeps whatever it shows by default.
        accountInfoBean.areaCode?.let {
            accountInputLayout.setAreaCode(it)
        }
        accountInputLayout.setContent(accountInfoBean.account)
        // The number comes from the previous step and is read-only, and the click handler sends
        // accountInfoBean's values, not typed text.
        accountInputLayout.setEditable(false)

        btnGetVerificationCode = mBinding.button
        btnGetVerificationCode.isEnabled = true

        // Codes are sent with the phone-login template, and this activity receives the results.
        getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_LOGIN, this)

        accountInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun contentValid() {
                btnGetVerificationCode.isEnabled = true
            }

            override fun contentInvalid() {
                btnGetVerificationCode.isEnabled = false
            }
        })

        btnGetVerificationCode.setOnClickListener {
            Tracker.onClick(it)
            // A null third argument means the first attempt carries no captcha token;
            // onNeedValidate retries with one.
            getVerificationCodePresenter.getVerificationCode(
                accountInfoBean.areaCode,
                accountInfoBean.account,
                null
            )
            // Disabled to stop duplicate requests while one is pending. It is re-enabled on
            // failure or when a captcha is required, and left disabled on success.
            mBinding.button.isEnabled = false
        }
    }

    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        if (success) {
            ToastUtils.showToast(this, R.string.send_code_success)
            // Both beans are passed on so the next screen can finish registering and binding.
            BindVerificationInputActivity.openForRegisterAndBind(mContext, accountInfoBean, userInfo)
        } else {
            showErrorToast(this, error)
            mBinding.button.isEnabled = true
        }
    }

    override fun onNeedValidate(account: String) {
        // The button is re-enabled first so that a fresh request can be started from it. A passed
        // captcha resends the same area code and account with the validate string.
        mBinding.button.isEnabled = true
        val helper = CaptchaHelper.getInstance(this)
        helper.setAccount(account)
        captchaHelper =
            helper
                .setListener(object : CaptchaHelper.OnValidateResultListener {
                    override fun onValidateResult(validate: String) {
                        getVerificationCodePresenter.getVerificationCode(
                            accountInfoBean.areaCode,
                            accountInfoBean.account,
                            validate
                        )
                    }
                })
                .show()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only if onNeedValidate created a helper.
        captchaHelper?.destroy()
    }

    companion object {

        private const val EXTRA_ACCOUNT_INFO = "accountInfo"
        const val EXTRA_USER_INFO = "platformUserInfo"

        fun open(context: Context, accountInfoBean: AccountInfoBean, platformUserInfo: PlatformUserInfo) {
            val intent = Intent(context, BindNewAccountActivity::class.java)
            intent.putExtra(EXTRA_ACCOUNT_INFO, accountInfoBean)
            intent.putExtra(EXTRA_USER_INFO, platformUserInfo)
            context.startActivity(intent)
        }
    }
}

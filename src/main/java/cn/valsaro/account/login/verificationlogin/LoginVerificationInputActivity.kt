/*
 * Shows a screen where the user types a login code sent to a phone number or email address, then
 * logs in with it in two stages. Finishing the code field calls the passport login; a passport
 * result is handed to a business login, and only its success reaches AccountApplication.onLogin().
 * Resending goes through retrieveCode, and the code presenter may ask for a captcha whose result
 * calls retrieveCode again with a validate string. The countdown presenter's ticks drive the text
 * and enabled state of the resend button. Both the title back button and system back open a
 * confirm dialog instead of closing the screen at once.
 */
package cn.valsaro.account.login.verificationlogin

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.databinding.ActivityVerificationInputBinding
import cn.valsaro.account.login.LoginContract
import cn.valsaro.account.login.LoginPresenter
import cn.valsaro.account.password.PasswordUpgradeContract
import cn.valsaro.account.password.launchUpgrade
import cn.valsaro.account.verificationcode.CountDownTimerPresenter
import cn.valsaro.account.verificationcode.CountDownTimerView
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.VerificationCodeEditText
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.support.nburl.toCannotReceiveCodeHelp
import cn.valsaro.support.nburl.toCannotReceiveEmailCodeHelp
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.StringUtils

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import java.io.Serializable
import java.util.concurrent.TimeUnit

class LoginVerificationInputActivity :
    BaseActivity<ActivityVerificationInputBinding>(), LoginContract.View,
    GetVerificationCodeContract.View,
    CountDownTimerView {
    /**
     * This is registered in a property initializer, so it runs while the activity is being
     * constructed, before it is started, which registerForActivityResult requires.
     */
    private val passwordUpgradeLauncher: ActivityResultLauncher<PasswordUpgradeContract.Input> =
        registerForActivityResult(PasswordUpgradeContract()) { bean ->
            // ignore the result
        }

    private lateinit var accountInfoBean: AccountInfoBean
    private lateinit var loginPresenter: LoginPresenter
    private lateinit var getVerificationCodePresenter: GetVerificationCodePresenter
    private lateinit var countDownTimerPresenter: CountDownTimerPresenter
    private lateinit var titleLayoutBinding: CommonTitleLayoutBinding
    /**
     * Stays null until a captcha is requested in onNeedValidate, so onDestroy only releases a
     * helper that was actually created.
     */
    private var captchaHelper: CaptchaHelper? = null

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_verification_input
    }

    override fun initView() {
        mBinding = ActivityVerificationInputBinding.bind(mContentView)
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            quit()
        }

        // Assumes the activity was opened through open(), which stores an AccountInfoBean under
        // LOGIN_INFO; every later step reads this field.
        accountInfoBean = intent.getSerializableExtra(LOGIN_INFO) as AccountInfoBean

        // For phone accounts, the tip shows the masked number formatted with its area code, so
        // areaCode must be non-null here. Email and any other account type get a generic tip with
        // no address.
        if (accountInfoBean.accountType == AccountType.Phone) {
            mBinding.tips.text = getString(
                R.string.input_verification_code_phone_tips,
                StringUtils.formatPhoneNum(
                    StringUtils.maskPhoneNum(accountInfoBean.account),
                    accountInfoBean.areaCode!!,
                    false
                )
            )
        } else {
            mBinding.tips.text =
                getString(R.string.input_verification_code_email_tips)
        }

        // The loading dialog shown here stays up until a login callback dismisses it. That happens
        // on passport failure, a bind-phone request, a password upgrade, or the business login
        // result.
        mBinding.verificationCodeEditText.setOnInputFinishListener(object :
            VerificationCodeEditText.OnInputFinishListener {
            override fun onInputFinish(verificationCode: String) {
                //开始动画
                showLoading()
                //开始登录
                loginPresenter.loginPassportByVerificationCode(
                    accountInfoBean.areaCode!!,
                    accountInfoBean.account,
                    verificationCode,
                    accountInfoBean.region
                )
            }
        })

        // Only Phone and Email open a help page; any other account type makes this click do
        // nothing.
        mBinding.cannotReceiveCode.setOnClickListener {
            Tracker.onClick(it)
            if (accountInfoBean.accountType == AccountType.Phone) {
                toCannotReceiveCodeHelp()
            } else if (accountInfoBean.accountType == AccountType.Email) {
                toCannotReceiveEmailCodeHelp()
            }
        }
        mBinding.retrieveCode.setOnClickListener {
            Tracker.onClick(it)
            retrieveCode()
        }
        // The listeners above read these presenters only when they fire, so creating the
        // presenters after the listeners are set still works.
        loginPresenter = LoginPresenter(this)
        getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_LOGIN, this)
        countDownTimerPresenter = CountDownTimerPresenter(this)
        // Starts a 60,000 ms countdown that ticks every 1,000 ms, so the resend button is disabled
        // as soon as the screen opens.
        countDownTimerPresenter.startCountDown(TimeUnit.MINUTES.toMillis(1), 1000)
    }

    /**
     * validate is null for a plain resend. The captcha listener passes its result string here so
     * that the request can pass validation.
     */
    private fun retrieveCode(validate: String? = null) {
        getVerificationCodePresenter.getVerificationCode(
            accountInfoBean.areaCode!!,
            accountInfoBean.account,
            validate
        )
    }

    /**
     * On success, the loading dialog stays up because loginBusiness continues the flow. On
     * failure, it is dismissed here, the error is shown and the failure is tracked.
     */
    override fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?) {
        if (loginResult != null) {
            LoginResultEvent.addInterface(ELoginInterface.Server)
            //Login success
            loginPresenter.loginBusiness(loginResult)
        } else {
            dismissLoading()
            showErrorToast(this@LoginVerificationInputActivity, error)
            LoginResultEvent.trackFailure(error)
        }
    }

    override fun onNeedBindPhone(platformUserInfo: PlatformUserInfo) {
        dismissLoading()
        BindAccountActivity.open(mContext, platformUserInfo)
    }

    /**
     * Starts the upgrade screen and finishes this one. The launcher ignores whatever result comes
     * back.
     */
    override fun onPasswordNeedUpgrade() {
        dismissLoading()
        passwordUpgradeLauncher.launchUpgrade(accountInfoBean)
        finish()
    }

    /**
     * Success needs both a non-null result and a null error; anything else is tracked as a
     * failure.
     */
    override fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?) {
        dismissLoading()
        if (loginResult != null && error == null) {
            trackButtonClick("登录")
            LoginResultEvent.trackSuccess(TrackEvent.EBooleanValue.True)
            //Login success
            AccountApplication.getInstance().onLogin()
        } else {
            //Login fail
            LoginResultEvent.trackFailure(error)
            // A toast appears only when the error carries a message, so a null result with a null
            // error is tracked but shows nothing.
            error?.let {
                error.message?.let {
                    ToastUtils.showToast(this, it)
                }
            }
        }
    }


    /**
     * A successful send restarts the 60-second countdown, which disables the resend button again
     * through onTimerTick.
     */
    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        if (success) {
            ToastUtils.showToast(this, R.string.send_code_success)
            //开始倒计时
            countDownTimerPresenter.startCountDown(TimeUnit.MINUTES.toMillis(1), 1000)
        } else {
            showErrorToast(this, error)
        }
    }

    /**
     * The helper is kept in captchaHelper so that onDestroy can release it. When validation
     * finishes, the request is sent again with the returned validate string.
     */
    override fun onNeedValidate(account: String) {
        val helper = CaptchaHelper.getInstance(this)
        helper.setAccount(account)
        captchaHelper =
            helper.setListener(object :
                CaptchaHelper.OnValidateResultListener {
                override fun onValidateResult(validate: String) {
                    //开始获取验证码
                    retrieveCode(validate)
                }
            }).show()
    }

    /**
     * For example, a tick of 45 shows the countdown text with 45 and keeps the button disabled. A
     * tick of 0 or less restores the normal label and enables it.
     */
    override fun onTimerTick(secondUntilFinished: Int) {
        if (secondUntilFinished > 0) {
            mBinding.retrieveCode.text =
                getString(R.string.retrieve_code_after_second, secondUntilFinished)
            mBinding.retrieveCode.isEnabled = false
        } else {
            mBinding.retrieveCode.text = getString(R.string.retrieve_code)
            mBinding.retrieveCode.isEnabled = true
        }
    }

    /**
     * Stops the countdown so that no further ticks update views after destruction, and releases
     * the captcha helper if one was shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimerPresenter.cancelCountDown()
        captchaHelper?.destroy()
    }

    /**
     * Sends system back to the same confirm dialog as the title back button rather than finishing
     * directly.
     */
    override fun onBackPressed() {
        quit()
    }

    /**
     * The negative button finishes the activity and leaves the login. The positive button only
     * closes the dialog and keeps the user on this screen.
     */
    private fun quit() {
        NbAlertDialog.Builder(mContext)
            .setMessage(R.string.quit_verification_login_tips)
            .setNegativeButton(R.string.quit_verification_login_negative) { dialog, which ->
                Tracker.onClick(dialog, which)
                finish()
            }
            .setPositiveButton(R.string.quit_verification_login_positive) { dialog, which ->
                Tracker.onClick(dialog, which)
                dialog.dismiss()
            }.create().show()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun getPageId(): String {
        return "login"
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    companion object {
        const val LOGIN_INFO = "loginInfo"
        /**
         * Stores the bean as a Serializable extra under LOGIN_INFO, which initView casts back to
         * AccountInfoBean.
         */
        fun open(context: Context, accountInfoBean: AccountInfoBean) {
            val intent = Intent(context, LoginVerificationInputActivity::class.java)
            intent.putExtra(LOGIN_INFO, accountInfoBean as Serializable)
            context.startActivity(intent)
        }
    }
}

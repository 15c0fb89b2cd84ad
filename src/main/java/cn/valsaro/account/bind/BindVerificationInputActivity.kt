/*
 * Screen where the user enters a verification code sent to a phone number or email, then completes
 * one of four flows chosen by the BindWay extra: changing the bound account, changing the phone
 * and logging in, registering and binding a third-party user, or logging in and binding one.
 * initView reads the extras, picks the code template and countdown length, and wires the input,
 * resend and help actions. A completed code goes to checkVerifyCode, which calls
 * BindAccountPresenter; the presenters answer through the View callbacks below, which chain
 * passport login, third-party binding, password upgrade and business login. State shared across
 * these callbacks includes bindWay, passportLoginResult, isNeedTrack and verifyEnable.
 */
package cn.valsaro.account.bind

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.databinding.ActivityVerificationInputBinding
import cn.valsaro.account.password.PasswordUpgradeContract
import cn.valsaro.account.password.launchUpgrade
import cn.valsaro.account.verificationcode.CountDownTimerPresenter
import cn.valsaro.account.verificationcode.CountDownTimerView
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.account.verify.ReverseVerifyHelper
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.VerificationCodeEditText
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.support.nburl.toCannotReceiveCodeHelp
import cn.valsaro.support.nburl.toCannotReceiveEmailCodeHelp
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.StringUtils
import com.apkfuns.logutils.LogUtils
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BindVerificationInputActivity : BaseActivity<ActivityVerificationInputBinding>(),
    BindAccountContract.View, GetVerificationCodeContract.View, CountDownTimerView {
    private lateinit var accountInfoBean: AccountInfoBean
    private lateinit var getVerificationCodePresenter: GetVerificationCodePresenter
    private lateinit var countDownTimerPresenter: CountDownTimerPresenter
    private lateinit var bindAccountPresenter: BindAccountPresenter
    /**
     * Read once from the intent in initView and never changed; it selects both the request sent in
     * checkVerifyCode and how the result callbacks proceed.
     */
    private lateinit var bindWay: BindWay
    /**
     * Set only when the intent carries EXTRA_USER_INFO. The modify-bind intent does not carry it,
     * so only the REGISTER_BIND and LOGIN_BIND paths, whose intents always include it, may read
     * this.
     */
    private lateinit var userInfo: PlatformUserInfo
    private var captchaHelper: CaptchaHelper? = null
    private lateinit var titleLayoutBinding: CommonTitleLayoutBinding
    /**
     * Assigned only in onLoginPassportResult for LOGIN_BIND and read back in onBindSuccess after
     * the third-party bind; reading it before assignment throws because it is lateinit.
     */
    private lateinit var passportLoginResult: PassportLoginResult
    /**
     * Set true only for REGISTER_BIND and LOGIN_BIND when a code is submitted; it gates all
     * login-result tracking and the Server interface tag.
     */
    private var isNeedTrack: Boolean = false
    private var isRNJump = false
    private var reverseVerifyHelper : ReverseVerifyHelper ?= null
    /**
     * Latches to true once 60 seconds of a countdown have passed and stays true across later
     * resends, so the email help link is not hidden again.
     */
    var verifyEnable = false
    /**
     * Countdown length in seconds: 60 for phone accounts, raised to 120 in initView for every
     * other account type.
     */
    private var countDownTimerDuration = 60L

    companion object {
        private const val EXTRA_USER_INFO = "platformUserInfo"
        private const val EXTRA_BIND_WAY = "bindWay"
        private const val EXTRA_IS_RN_JUMP = "isRNJump"

        /**
         * Passed as a Serializable extra and cast back in initView.
         */
        enum class BindWay {
            MODIFY_PHONE,
            REGISTER_BIND,
            LOGIN_BIND,
            MODIFY_BIND,
        }

        /**
         * The only factory that sets EXTRA_IS_RN_JUMP; it carries no user info, so the MODIFY_BIND
         * path must never read userInfo.
         */
        fun getModifyBindIntent(
            context: Context,
            accountInfoBean: AccountInfoBean,
            isRNJump: Boolean
        ): Intent {
            return Intent(context, BindVerificationInputActivity::class.java).apply {
                putExtra("accountInfo", accountInfoBean)
                putExtra(EXTRA_BIND_WAY, BindWay.MODIFY_BIND)
                putExtra(EXTRA_IS_RN_JUMP, isRNJump)
            }
        }

        /**
         * Starts the screen directly, while the get...Intent functions below build the same extras
         * for callers that launch it themselves. None of them set EXTRA_IS_RN_JUMP, so it reads as
         * false.
         */
        fun openForModifyPhoneAndLogin(
            context: Context,
            accountInfoBean: AccountInfoBean,
            userInfo: PlatformUserInfo
        ) {
            context.startActivity(
                Intent(context, BindVerificationInputActivity::class.java).apply {
                    putExtra("accountInfo", accountInfoBean)
                    putExtra(EXTRA_BIND_WAY, BindWay.MODIFY_PHONE)
                    putExtra(EXTRA_USER_INFO, userInfo)
                }
            )
        }

        fun openForRegisterAndBind(
            context: Context,
            accountInfoBean: AccountInfoBean,
            userInfo: PlatformUserInfo
        ) {
            context.startActivity(
                Intent(context, BindVerificationInputActivity::class.java).apply {
                    putExtra("accountInfo", accountInfoBean)
                    putExtra(EXTRA_BIND_WAY, BindWay.REGISTER_BIND)
                    putExtra(EXTRA_USER_INFO, userInfo)
                }
            )
        }

        fun openForLoginAndBind(
            context: Context, accountInfoBean: AccountInfoBean, userInfo: PlatformUserInfo
        ) {
            context.startActivity(
                Intent(context, BindVerificationInputActivity::class.java).apply {
                    putExtra("accountInfo", accountInfoBean)
                    putExtra(EXTRA_BIND_WAY, BindWay.LOGIN_BIND)
                    putExtra(EXTRA_USER_INFO, userInfo)
                }
            )
        }

        fun getLoginAndBindIntent(
            context: Context, accountInfoBean: AccountInfoBean, userInfo: PlatformUserInfo
        ): Intent {
            return Intent(context, BindVerificationInputActivity::class.java).apply {
                putExtra("accountInfo", accountInfoBean)
                putExtra(EXTRA_BIND_WAY, BindWay.LOGIN_BIND)
                putExtra(EXTRA_USER_INFO, userInfo)
            }
        }

        fun getRegisterAndBindIntent(
            context: Context, accountInfoBean: AccountInfoBean, userInfo: PlatformUserInfo
        ): Intent {
            return Intent(context, BindVerificationInputActivity::class.java).apply {
                putExtra("accountInfo", accountInfoBean)
                putExtra(EXTRA_BIND_WAY, BindWay.REGISTER_BIND)
                putExtra(EXTRA_USER_INFO, userInfo)
            }
        }

        fun getModifyPhoneAndLoginIntent(
            context: Context, accountInfoBean: AccountInfoBean, userInfo: PlatformUserInfo
        ): Intent {
            return Intent(context, BindVerificationInputActivity::class.java).apply {
                putExtra("accountInfo", accountInfoBean)
                putExtra(EXTRA_BIND_WAY, BindWay.MODIFY_PHONE)
                putExtra(EXTRA_USER_INFO, userInfo)
            }
        }
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_verification_input
    }

    override fun initView() {
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutBinding.apply {
            imgBack.setOnClickListener {
                quit()
            }
        }
        mBinding = ActivityVerificationInputBinding.bind(mContentView)
        // The account extra uses a literal key rather than a constant; a missing or wrongly typed
        // extra fails this cast.
        accountInfoBean = intent.getSerializableExtra("accountInfo") as AccountInfoBean
        bindWay = intent.getSerializableExtra(EXTRA_BIND_WAY) as BindWay
        if (intent.getSerializableExtra(EXTRA_USER_INFO) != null) {
            userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as PlatformUserInfo
        }
        isRNJump = intent.getBooleanExtra(EXTRA_IS_RN_JUMP, false)
        var template = Template.PHONE_VERIFY
        // This runs before the account-type check, so areaCode may be null here for email
        // accounts. Both branches below then replace this text.
        mBinding.tips.text = getString(
            R.string.input_verification_code_phone_tips,
            StringUtils.formatPhoneNum(accountInfoBean.account, accountInfoBean.areaCode.orEmpty())
        )
        // Phone tips show the masked number; areaCode must be non-null for phone accounts or the
        // !! throws.
        if (accountInfoBean.accountType == AccountType.Phone) {
            mBinding.tips.text = getString(
                R.string.input_verification_code_phone_tips,
                StringUtils.formatPhoneNum(StringUtils.maskPhoneNum(accountInfoBean.account), accountInfoBean.areaCode!!, false)
            )
        } else {
            mBinding.tips.text = getString(
                R.string.input_verification_code_email_tips
            )
            // Any non-phone account is handled as email here: it switches the send template,
            // doubles the countdown to 120 seconds and creates the reverse-verification helper.
            template = Template.MODIFY_EMAIL
            countDownTimerDuration = 120L
            reverseVerifyHelper = ReverseVerifyHelper(this) {
                // The callback may arrive while another screen is in front; the result is then
                // dropped instead of being submitted from this activity.
                if (AppManager.currentActivity() != this) {
                    return@ReverseVerifyHelper
                }
                Log.d("King", "[BindVerify] Reverse verify success")
                // The returned value is submitted as the verification code, exactly as if it had
                // been typed.
                checkVerifyCode(it)
            }
            // Domestic builds show the cannot-receive link at once; elsewhere it starts hidden,
            // since verifyEnable is still false here, and appears after 60 seconds via
            // onTimerTick.
            updateVerifyState(if (NBAppConfig.isDomestic) true else verifyEnable)
        }
        bindAccountPresenter = BindAccountPresenter(this)
        countDownTimerPresenter = CountDownTimerPresenter(this)
        // The template chosen above must be settled before this presenter is built, because
        // resends and captcha retries all reuse it.
        getVerificationCodePresenter = GetVerificationCodePresenter(template,this)
        // Submission happens as soon as the code field reports completion; there is no separate
        // confirm step.
        mBinding.verificationCodeEditText.setOnInputFinishListener(object :
            VerificationCodeEditText.OnInputFinishListener {
            override fun onInputFinish(verificationCode: String) {
                checkVerifyCode(verificationCode)
            }
        })
        // Phone accounts open the SMS help page; email accounts open the email help page in
        // domestic builds and start reverse verification otherwise; other account types do
        // nothing.
        mBinding.cannotReceiveCode.setOnClickListener {
            if (accountInfoBean.accountType == AccountType.Phone) {
                toCannotReceiveCodeHelp()
            } else if (accountInfoBean.accountType == AccountType.Email){
                if (NBAppConfig.isDomestic) {
                    toCannotReceiveEmailCodeHelp()
                } else {
                    toCannotReceiveCode()
                }
            }
        }
        // Resends without a captcha token; if one is required, onNeedValidate retries with it.
        mBinding.retrieveCode.safeClick {
            getVerificationCodePresenter
                .getVerificationCode(accountInfoBean.areaCode,accountInfoBean.account,null)
        }
        // The countdown starts on entry without requesting a code here, so resend stays disabled
        // for the first period.
        countDownTimerPresenter.startCountDown(countDownTimerDuration * 1000L, 1000L)
    }

    /**
     * Maps bindWay and account type to one presenter request after showing the loading dialog. The
     * outcome returns through onModifyResult, onBindSuccess or onBindFailed, or
     * onLoginPassportResult. For MODIFY_BIND with an account type other than phone or email,
     * nothing is sent.
     */
    private fun checkVerifyCode(verificationCode: String) {
        showLoadingDialog()
        when (bindWay) {
            BindWay.MODIFY_BIND -> {
                when (accountInfoBean.accountType) {
                    AccountType.Phone -> bindAccountPresenter.modifyPhone(
                        accountInfoBean.areaCode!!, accountInfoBean.account, verificationCode
                    )
                    AccountType.Email -> {
                        bindAccountPresenter.modifyEmail(accountInfoBean.account, verificationCode)
                    }
                    else -> {}
                }
            }
            BindWay.MODIFY_PHONE -> {
                bindAccountPresenter.modifyPhoneAndLogin(
                    accountInfoBean.areaCode!!, accountInfoBean.account, verificationCode
                )
            }
            BindWay.REGISTER_BIND -> {
                // Tracking is switched on only here and for LOGIN_BIND, so later success and
                // failure are reported for these two flows alone.
                isNeedTrack = true
                bindAccountPresenter.registerAndBind(
                    accountInfoBean.areaCode!!, accountInfoBean.account, verificationCode,
                    userInfo
                )
            }
            // Logs in by phone first; onLoginPassportResult then binds userInfo before business
            // login runs.
            BindWay.LOGIN_BIND -> {
                isNeedTrack = true
                bindAccountPresenter.phoneLogin(
                    accountInfoBean.areaCode!!, accountInfoBean.account, verificationCode
                )
            }
        }
    }

    /**
     * Only toggles the cannot-receive link, and only for email accounts; for phone accounts the
     * link is left as it is.
     */
    private fun updateVerifyState(enable: Boolean) {
        if (accountInfoBean.accountType != AccountType.Email) {
            return
        }
        mBinding.cannotReceiveCode.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun toCannotReceiveCode() {
        if(!checkNetwork()) {
            return
        }
        showLoadingDialog()
        // Fetches the register region from the account provider by route path, with the loading
        // dialog shown and dismissed around this synchronous call, then starts reverse
        // verification for the account in that region. It is reached only for non-domestic email
        // accounts, which are the only ones with a reverseVerifyHelper.
        val region = (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
            .getRegisterRegion()
        dismissLoadingDialog()
        reverseVerifyHelper?.toReverseVerify(accountInfoBean.account, region)
    }

    /**
     * Handles the result of MODIFY_BIND requests. On success it sends a tracking event when
     * isRNJump is set, notifies the server of the change without waiting for it, and closes with
     * RESULT_OK. Only the success case is handled here.
     */
    override fun onModifyResult(success: Boolean, error: Throwable?) {
        if (success) {
            if (isRNJump) {
                AnalyticsClient.track(
                    "click", mapOf(
                    "pg_id" to "app_set_lo_bd",
                    "btn_nm" to "\u7ed1\u5b9a"
                ))
            }
            // The notify call runs on an IO coroutine and its result is ignored apart from logging
            // errors, so finish below does not wait for it.
            lifecycleScope.launch(Dispatchers.IO) {
                AccountApiClient.notifyAccountChanged()
                    .subscribe({

                    }, { LogUtils.e(it)
                    })
            }
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * 进行登录
     * */
    override fun onBindSuccess(result: PassportLoginResult?) {
        dismissLoadingDialog()
        // Only a null result continues, using the passport result kept from onLoginPassportResult.
        // A blacklisted or weak password goes to the upgrade screen instead of business login.
        if(result == null){
            if (isNeedTrack) {
                LoginResultEvent.addInterface(ELoginInterface.Server)
            }
            if (passportLoginResult.isBlackListRisk || passportLoginResult.isWeakPasswordRisk) {
                onPasswordNeedUpgrade()
            } else {
                bindAccountPresenter.loginBusiness(passportLoginResult)
            }
        }
    }

    /**
     * Failures are tracked only when isNeedTrack is set.
     */
    override fun onBindFailed(error: Throwable?) {
        showErrorToast(this, error)
        dismissLoadingDialog()
        trackIfNeed(error)
    }

    /**
     * 登录passport结果
     * */
    override fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?) {
        // A null login result ends the flow with an error toast.
        if (loginResult == null) {
            dismissLoading()
            showErrorToast(this, error)
            return
        }
        // LOGIN_BIND keeps the passport result and binds the third-party user first, and
        // onBindSuccess resumes with business login; every other way goes straight to business
        // login.
        if (bindWay == BindWay.LOGIN_BIND) {
            passportLoginResult = loginResult
            bindAccountPresenter.bindThirdParty(userInfo)
        } else {
            if (isNeedTrack) {
                LoginResultEvent.addInterface(ELoginInterface.Server)
            }
            bindAccountPresenter.loginBusiness(loginResult)
        }
    }

    /**
     * 登录业务结果
     * */
    override fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?) {
        dismissLoading()
        // On error only tracking runs here.
        if (error != null) {
            trackIfNeed(error)
        } else {
            trackIfNeed(isLoginSuccess = true)
            // MODIFY_BIND returns before the app is marked as logged in; the other three ways show
            // their toast and then call onLogin.
            when (bindWay) {
                BindWay.MODIFY_PHONE, BindWay.LOGIN_BIND -> ToastUtils.showToast(
                    this,
                    R.string.login_success
                )
                BindWay.REGISTER_BIND -> ToastUtils.showToast(
                    this,
                    R.string.register_success
                )
                else -> return
            }
            //设置已经登录
            AccountApplication.getInstance()
                .onLogin()
        }
    }

    /**
     * 密码需要更新
     * */
    override fun onPasswordNeedUpgrade() {
        dismissLoadingDialog()
        // The upgrade screen's result is handled by passwordUpgradeLauncher.
        passwordUpgradeLauncher.launchUpgrade(accountInfoBean)
    }

    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        if (success) {
            ToastUtils.showToast(this, R.string.send_code_success)
            // A successful send restarts the countdown with the same duration, which disables
            // resend again.
            countDownTimerPresenter.startCountDown(countDownTimerDuration * 1000L, 1000L)
        } else {
            showErrorToast(this, error)
        }
    }

    /**
     * 需要人机验证
     * */
    override fun onNeedValidate(account: String) {
        // Shows the captcha for the account, and a passed check resends the code with the returned
        // validate token. The helper is kept so onDestroy can release it.
        captchaHelper = CaptchaHelper.getInstance(this).apply {
            this.setAccount(account)
        }.setListener(object : CaptchaHelper.OnValidateResultListener {
            override fun onValidateResult(validate: String) {
                getVerificationCodePresenter.getVerificationCode(
                    accountInfoBean.areaCode,
                    accountInfoBean.account,
                    validate
                )
            }
        }).show()
    }

    override fun onTimerTick(secondUntilFinished: Int) {
        
        // Elapsed seconds are duration minus remaining: for an email account with 120 seconds, the
        // link appears at the tick reporting 60 remaining. With a 60-second duration the condition
        // holds only at 0 remaining, and updateVerifyState ignores phone accounts anyway.
        if ((countDownTimerDuration - secondUntilFinished) >= 60 && !verifyEnable) {
            verifyEnable = true
            updateVerifyState(true)
        }
        mBinding.retrieveCode.let {
            // Above zero the button shows the remaining seconds and stays disabled; at zero it
            // reads as the enabled resend button.
            if (secondUntilFinished > 0) {
                it.text = getString(R.string.retrieve_code_after_second,secondUntilFinished)
                it.isEnabled = false
            }else {
                it.text = getString(R.string.retrieve_code)
                it.isEnabled = true
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed and before it starts, as the Activity Result API requires. A non-null account
     * from the upgrade screen finishes this one with RESULT_OK, and a null result leaves the user
     * here.
     */
    private val passwordUpgradeLauncher: ActivityResultLauncher<PasswordUpgradeContract.Input> =
        registerForActivityResult(PasswordUpgradeContract()) { bean: AccountInfoBean? ->
            if (bean != null) {
                setResult(RESULT_OK)
                finish()
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the running countdown and releases any captcha that was shown; this relies on
        // initView having created the timer presenter.
        countDownTimerPresenter.cancelCountDown()

        captchaHelper?.destroy()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * System back goes through the same confirmation as the title back button.
     */
    override fun onBackPressed() {
        quit()
    }

    private fun quit() {
        // The negative button leaves the screen without setting a result; the positive one only
        // closes the dialog so the user can keep verifying.
        NbAlertDialog.Builder(mContext)
            .setMessage(R.string.quit_account_validation_tips)
            .setNegativeButton(R.string.quit_verification_login_negative) { dialog, which -> finish() }
            .setPositiveButton(R.string.quit_verification_login_positive) { dialog, which -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * The defaults let callers pass only an error for a failure or only isLoginSuccess for a
     * success; a null error is still reported as a failure.
     */
    private fun trackIfNeed(error: Throwable? = null, isLoginSuccess: Boolean = false) {
        if (!isNeedTrack) {
            return
        }
        if (isLoginSuccess) {
            LoginResultEvent.trackSuccess(TrackEvent.EBooleanValue.True)
        } else {
            LoginResultEvent.trackFailure(error)
        }
    }

}

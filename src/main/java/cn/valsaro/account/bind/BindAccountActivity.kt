/*
 * Collects a phone number or email, either to bind it to a third-party login or to change the
 * bound account of a logged-in user, then sends a verification code and hands off to
 * BindVerificationInputActivity. A button click goes to CheckRegisterStatePresenter, and its
 * registration result picks the verification template and the follow-up intent. A captcha step can
 * interrupt the code request and retry it. The intent extras read in initView and
 * phoneIsRegistered steer every later branch, so initView must run before any callback; the screen
 * finishes when the verification screen returns RESULT_OK.
 */
package cn.valsaro.account.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.areacode.GetCountryInfoContract
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.databinding.ActivityBindPhoneBinding
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.lib.passport.account.beans.PassportUser
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo

/**
 * 绑定账号（手机号或邮箱）
 */
class BindAccountActivity : BaseActivity<ActivityBindPhoneBinding>(), CheckRegisterStateContract.View,
    GetVerificationCodeContract.View {

    /**
     * Assigned at the end of initView, after the button listener that uses it is set, which works
     * because the listener only runs on a later click.
     */
    private lateinit var checkRegisterStatePresenter: CheckRegisterStatePresenter
    /**
     * Set to true only when nobody is logged in, so trackIfNeed records login failure events only
     * in the third-party bind flow.
     */
    private var isNeedTrack = false

    private var titleLayoutBinding: CommonTitleLayoutBinding? = null

    override fun getTitleViewId(): Int = R.layout.common_title_layout
    override fun getContentViewId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        // Relies on getTitleViewId supplying a title layout so that mTitleView is non-null here.
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutBinding!!.imgBack.setOnClickListener {
            finish()
        }
        mBinding = ActivityBindPhoneBinding.bind(mContentView)
        accountInputLayout = mBinding.accountInputLayout

        // The cast is non-null, so the extra must be present; each companion opener puts it.
        platformUserInfo = intent.getSerializableExtra(EXTRA_PLATFORM_USER_INFO) as PlatformUserInfo
        // open() sets no account type, so null marks the third-party bind flow; the modify openers
        // always pass one.
        accountType =  intent.getSerializableExtra(EXTRA_ACCOUNT_TYPE) as AccountType?
        isChangePhone = intent.getBooleanExtra(EXTRA_IS_CHANGE_PHONE, false)
        isRNJump = intent.getBooleanExtra(EXTRA_IS_RN_JUMP, false)

        if (isRNJump) {
            AnalyticsClient.track("click", mapOf("pg_id" to "app_set_lo_bd"))
        }

        // Only a logged-in user gets the account-specific title, tips and input mode; otherwise
        // the layout defaults stay and failures are tracked.
        if (AccountManager.isLogin) {
            initViewForModify()
        } else {
            isNeedTrack = true
        }

        accountInputLayout.setOnAreaCodeClickListener(object : AccountInputLayout.OnAreaCodeClickListener {
            override fun onClicked() {
                if (isChangePhone) {
                    AnalyticsClient.track("click", mapOf("pg_id" to "app_set_ua_bd", "btn_nm" to "选择地区"))
                }
                // Passes the last chosen ISO code, which starts as "CN", so the picker receives
                // the current country.
                areaCodeLauncher.launch(GetCountryInfoContract.IntentParams(currentIsoCode))
            }
        })
        accountInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button stays disabled until the input has at least one character; whitespace
                // counts as content.
                mBinding.button.isEnabled = !s.isNullOrEmpty()
            }
        })
        mBinding.button.setOnClickListener {
            if (isChangePhone) {
                AnalyticsClient.track("click", mapOf("pg_id" to "app_set_ua_bd", "btn_nm" to "获取验证码"))
            }
            if (isRNJump) {
                AnalyticsClient.track("click", mapOf("pg_id" to "app_set_lo_bd", "btn_nm" to "获取验证码"))
            }
            // Starts the chain of calls, whose outcome arrives in onCheckRegisterStateResult.
            checkRegisterStatePresenter.checkRegisterState(accountInputLayout.getContent())
        }
        checkRegisterStatePresenter = CheckRegisterStatePresenter(this)
        if (NBAppConfig.isOverseas) {
            // Overseas builds prefill the area code stored in AccountManager, and the second
            // argument is whether AccountManager.limit is non-empty.
            accountInputLayout.setAreaCode(AccountManager.selectedAreaCode, AccountManager.limit.isNotEmpty())
        }
    }

    private fun initViewForModify() {
        // input account type: 0 = phone, 1 = email
        when(accountType) {
            AccountType.Phone -> {
                mBinding.title.text = getString(R.string.bind_new_phone)
                mBinding.tips.text = getString(R.string.bind_modify_phone_tips)
                mBinding.accountInputLayout.setAccountType(0)
            }
            AccountType.Email -> {
                mBinding.title.text = getString(R.string.bind_new_email)
                mBinding.tips.text = getString(R.string.bind_modify_email_tips)
                mBinding.accountInputLayout.setAccountType(1)
            }
            else -> {}
        }
    }


    /**
     * For a new platform user with a registered phone, the code first looks up that user to check
     * for an existing platform binding. With an email or an unregistered account, it sends a
     * PHONE_LOGIN code at once. For an existing user, a registered account is rejected, and an
     * unregistered one gets a modify template.
     */
    override fun onCheckRegisterStateResult(
        account: String,
        registered: Boolean,
        error: Throwable?
    ) {
        if (error != null) {
            trackIfNeed(error)
            ToastUtils.showToast(this, R.string.phone_get_info_error)
            return
        }
        if (platformUserInfo.isNewUser()) {
            // Kept for onGetVerificationCodeResult, which uses it to choose between login-and-bind
            // and register-and-bind.
            phoneIsRegistered = registered
            if (accountType == AccountType.Email || !registered) {
                getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_LOGIN, this)
                sendVerificationCode()
            } else {
                checkRegisterStatePresenter.getUserInfoByPhone(accountInputLayout.getContent())
            }
        } else {
            if (registered) {
                val errString = when(accountType) {
                    AccountType.Email -> getString(R.string.email_already_registered)
                    else -> getString(R.string.phone_already_registered)
                }
                trackIfNeed(Throwable(errString))
                ToastUtils.showToast(this, errString)
            } else {
                val template = when(accountType) {
                    // Null, Phone and Username all use the phone template, so only Email differs.
                    null, AccountType.Phone, AccountType.Username -> Template.MODIFY_PHONE
                    AccountType.Email -> Template.MODIFY_EMAIL
                }
                getVerificationCodePresenter = GetVerificationCodePresenter(template, this)
                sendVerificationCode()
            }
        }

    }

    override fun onGetUserInfoByPhone(passportUser: PassportUser) {
        // The account counts as bound when it already has an openid for the same platform, for
        // example a non-empty weixinOpenid when the platform is Wechat. Any other platform is
        // treated as unbound.
        val isBound = when (platformUserInfo.platform) {
            PlatformType.QQ -> !passportUser.qqOpenid.isNullOrEmpty()
            PlatformType.Wechat -> !passportUser.weixinOpenid.isNullOrEmpty()
            PlatformType.XiaoMi -> !passportUser.xiaomiOpenid.isNullOrEmpty()
            else -> false
        }
        if (isBound) {
            ToastUtils.showToast(this, R.string.phone_already_bound)
            trackIfNeed(Throwable(this@BindAccountActivity.getString(R.string.phone_already_bound)))
            return
        }
        // The presenter is created on every path that sends a code, because the lateinit field is
        // assigned only there.
        getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_LOGIN, this)
        sendVerificationCode()
    }

    override fun onGetUserInfoError() {
        ToastUtils.showToast(this, getString(R.string.phone_get_info_error))
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    private lateinit var platformUserInfo: PlatformUserInfo
    private lateinit var accountInputLayout: AccountInputLayout
    /**
     * Updated by areaCodeLauncher and passed back to the picker on its next launch.
     */
    private var currentIsoCode: String? = "CN"
    private var accountType: AccountType? = null
    private var isChangePhone = false
    private var isRNJump = false
    /**
     * Assigned right before each sendVerificationCode call. onNeedValidate reuses it, which
     * assumes a code request has already been started.
     */
    private lateinit var getVerificationCodePresenter: GetVerificationCodePresenter
    private var phoneIsRegistered = false

    private fun sendVerificationCode() {
        // The null third argument is the first attempt with no captcha result. onNeedValidate
        // repeats this call with the validate string.
        getVerificationCodePresenter.getVerificationCode(
            accountInputLayout.getAreaCode(),
            accountInputLayout.getContent(),
            null
        )
    }

    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        // The result can arrive after the user has left, so no toast or launch is made on a
        // finishing or destroyed activity.
        if (isFinishing || isDestroyed) return
        if (success) {
            ToastUtils.showToast(this, R.string.send_code_success)
            // A null account type, as in the open() flow, is passed on as Phone.
            val accountInfoBean = AccountInfoBean(accountInputLayout.getAreaCode(), accountInputLayout.getContent(), accountType ?: AccountType.Phone)
            // There are four targets. A new user whose phone is registered goes to login-and-bind,
            // and an unregistered one goes to register-and-bind. An existing user with an account
            // type goes to modify-bind, and without one goes to modify-phone-and-login.
            if (platformUserInfo.isNewUser()) {
                if (phoneIsRegistered) {
                    modifyBindLauncher.launch(BindVerificationInputActivity.getLoginAndBindIntent(this, accountInfoBean, platformUserInfo))
                } else {
                    modifyBindLauncher.launch(BindVerificationInputActivity.getRegisterAndBindIntent(this, accountInfoBean, platformUserInfo))
                }
            } else {
                if (accountType != null) {
                    modifyBindLauncher.launch(BindVerificationInputActivity.getModifyBindIntent(this, accountInfoBean, isRNJump))
                } else {
                    modifyBindLauncher.launch(BindVerificationInputActivity.getModifyPhoneAndLoginIntent(this, accountInfoBean, platformUserInfo))
                }
            }
        } else {
            showErrorToast(this, error)
        }
    }

    /**
     * Kept only so that onDestroy can destroy the helper.
     */
    private var captchaHelper: CaptchaHelper? = null

    override fun onNeedValidate(account: String) {
        // Once the captcha succeeds, the same area code and content are sent again, now with the
        // validate string.
        val helper = CaptchaHelper.getInstance(this)
        helper.setAccount(account)
        captchaHelper = helper.setListener(object : CaptchaHelper.OnValidateResultListener {
            override fun onValidateResult(validate: String) {
                getVerificationCodePresenter.getVerificationCode(
                    accountInputLayout.getAreaCode(),
                    accountInputLayout.getContent(),
                    validate
                )
            }
        }).show()
    }

    /**
     * Registered in a property initializer, so the launcher exists before the activity is started,
     * as the Activity Result API requires.
     */
    val areaCodeLauncher = registerForActivityResult(GetCountryInfoContract()) { countryInfo ->
        countryInfo?.run {
            accountInputLayout.setAreaCode(areaCode)
            currentIsoCode = isoCode
        }
    }

    private val modifyBindLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result leaves this screen open, so the user can edit the account and try
        // again.
        if (it.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the screen counts as a back click for the change-phone and RN analytics pages,
        // whatever caused the destroy.
        if (isChangePhone) {
            AnalyticsClient.track("click", mapOf("pg_id" to "app_set_ua_bd", "btn_nm" to "返回"))
        }
        if (isRNJump) {
            AnalyticsClient.track("click", mapOf("pg_id" to "app_set_lo_bd", "btn_nm" to "返回"))
        }
        captchaHelper?.destroy()
    }

    private fun trackIfNeed(error: Throwable) {
        // Skipped in the modify flows, where isNeedTrack stays false.
        if (!isNeedTrack) return
        LoginResultEvent.trackFailure(error)
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_PLATFORM_USER_INFO = "platformUserInfo"
        private const val EXTRA_ACCOUNT_TYPE = "accountType"
        private const val EXTRA_IS_CHANGE_PHONE = "isChangePhone"
        private const val EXTRA_IS_RN_JUMP = "isRNJump"

        fun open(context: Context, platformUserInfo: PlatformUserInfo) {
            val intent = Intent(context, BindAccountActivity::class.java)
            intent.putExtra(EXTRA_PLATFORM_USER_INFO, platformUserInfo)
            context.startActivity(intent)
        }

        /**
         * isChangePhone only switches on the analytics events for area selection, the code button
         * and leaving.
         */
        fun openForModify(context: Activity, accountType: AccountType, isChangePhone: Boolean = false,) {
            val intent = Intent(context, BindAccountActivity::class.java)
            intent.putExtra(EXTRA_PLATFORM_USER_INFO, AccountManager.getPlatformUserInfo())
            intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType)
            intent.putExtra(EXTRA_IS_CHANGE_PHONE, isChangePhone)
            context.startActivity(intent)
        }

        fun rnOpen(context: Context, accountType: AccountType) {
            val intent = Intent(context, BindAccountActivity::class.java)
            intent.putExtra(EXTRA_PLATFORM_USER_INFO, AccountManager.getPlatformUserInfo())
            intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType)
            intent.putExtra(EXTRA_IS_RN_JUMP, true)
            // The context may not be an Activity, so a new-task flag is added for startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}

/*
 * Lets the user confirm their account by having a verification code sent to the bound phone or
 * email. initView reads the fragment arguments into fields and shows the account masked and
 * read-only. It also builds a presenter whose template matches the account type. The button asks
 * the presenter for a code, and the presenter answers through onGetVerificationCodeResult or, when
 * a captcha is required, onNeedValidate, which asks again with the captcha result. Switching type
 * replaces accountInfoBean and the presenter together, using contacts from AccountManager's user
 * info.
 */
package cn.valsaro.account.bind.verify

import android.view.View

import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.databinding.ActivityCommonInputBinding
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.tools.util.StringUtils

/**
 * 描述: 通过邮箱或者手机验证码验证账号
 */
class VerifyAccountByCodeFragment : BaseFragment<ActivityCommonInputBinding>(),
    GetVerificationCodeContract.View {

    override fun getTitleViewId() = R.layout.common_title_layout

    override fun getContentViewId(): Int {
        return R.layout.activity_common_input
    }

    /**
     * This id is the pg_id of the show event and is also passed as prePgId to the help page.
     */
    override fun getPageId(): String {
        return "mn_set_ua_vc"
    }

    /**
     * Created only in onNeedValidate and released in onDestroy.
     */
    private var captchaHelper: CaptchaHelper? = null
    /**
     * Rebuilt in refreshUI whenever the account type changes, so its template always follows
     * accountInfoBean.
     */
    private lateinit var getVerificationCodePresenter: GetVerificationCodeContract.Presenter
    private lateinit var accountInfoBean: AccountInfoBean
    /**
     * Hides the switch to password verification and is forwarded to the code input screen.
     */
    private var onlyUseCode = false
    private var isForBioVerify = false
    private var isForBioDelete = false
    private var fromAccountManagement = false
    private var externalPrePageId: String? = null
    private var canSwitchVerifyType = false
    /**
     * When true, onResume skips refreshing the displayed account.
     */
    private var isFromPasswordUpgrade: Boolean = false

    private lateinit var titleLayoutBinding: CommonTitleLayoutBinding

    override fun initView() {
        arguments?.let {
            // The key must hold an AccountInfoBean; a missing value fails the non-null cast.
            accountInfoBean = it.getSerializable("accountInfo") as AccountInfoBean
            onlyUseCode = it.getBoolean("onlyUseCode")
            isForBioVerify = it.getBoolean("extra_is_for_bio_verify")
            isForBioDelete = it.getBoolean("extra_is_for_bio_delete")
            fromAccountManagement = it.getBoolean("extra_from_account_management")
            externalPrePageId = it.getString("extra_external_pre_page_id")
            canSwitchVerifyType = it.getBoolean("extra_can_switch", false)
            isFromPasswordUpgrade = it.getBoolean("extra_from_password_upgrade", false)
        }
        // Any type other than Phone is handled as email, both here and in the template choice.
        val isPhone = accountInfoBean.accountType == AccountType.Phone
        // 0: 手机, 1: 邮箱
        if (isPhone) {
            binding.title.text = getString(R.string.verify_phone)
            binding.accountInputLayout.setAccountType(0)
        } else {
            binding.title.text = getString(R.string.verify_email)
            binding.accountInputLayout.setAccountType(1)
        }
        // Bio deletion shows only tvTips2; other bio verification shows the warning block and
        // tvTips instead.
        if (isForBioVerify) {
            if (isForBioDelete) {
                binding.tvTips2.visibility = View.VISIBLE
            } else {
                binding.llWarn.visibility = View.VISIBLE
                binding.tvTips.visibility = View.VISIBLE
            }
        }
        // pre_pg_id comes from the getPrePageId override, so an external id passed in the
        // arguments takes priority.
        AnalyticsClient.trackShow(
            getPageId(),
            extra = mapOf("pg_id" to getPageId(), "pre_pg_id" to getPrePageId())
        )
        binding.tips.visibility = View.GONE
        with(binding.button) {
            text = getString(R.string.get_verification_code)
            setOnClickListener {
                trackButtonClick("获取验证码")
                getVerificationCode()
            }
        }
        //切换到密码验证
        with(binding.tvVerifyMode) {
            text = getString(R.string.verify_by_password)
            setOnClickListener {
                trackButtonClick("密码验证")
                // Only a VerifyAccountActivity host can switch modes; under any other host this
                // click does nothing.
                if (activity is VerifyAccountActivity) {
                    (activity as VerifyAccountActivity).switchToVerifyByPassword()
                }
            }
        }
        // mTitleView is inflated by the base class from getTitleViewId, so it can only be bound
        // here.
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView)
        // The rebind help link appears only for phone accounts outside both bio flows.
        if (!isForBioDelete && !isForBioVerify && isPhone) {
            binding.tvRebindHelp.visibility = View.VISIBLE
            binding.tvRebindHelp.setOnClickListener {
                onChangePhoneTextClick()
            }
        }
        titleLayoutBinding.tvTitleRight.setTextColor(resources.getColor(R.color.color_blue))
        titleLayoutBinding.imgBack.setOnClickListener {
            activity?.finish()
        }

        if (onlyUseCode) {
            binding.tvVerifyMode.visibility = View.GONE
        }

        val accountInputLayout = binding.accountInputLayout
        accountInputLayout.hideAreaCode()
        accountInputLayout.hideBottomLine()
        val account: String = accountInfoBean.account
        accountInputLayout.setHasSpace(false)
        // Only a masked form is displayed; the code request sends the unmasked account held in
        // accountInfoBean.
        accountInputLayout.setContent(
            if (isPhone) {
                StringUtils.maskPhoneNum(account)
            } else {
                StringUtils.maskEmail(account)
            }
        )
        // Read-only, because the code always goes to the stored account rather than typed input.
        accountInputLayout.setEditable(false)
        binding.button.isEnabled = true
        getVerificationCodePresenter = GetVerificationCodePresenter(
            if (isPhone) Template.PHONE_VERIFY else Template.EMAIL_VERIFY,
            this
        )

        if (canSwitchVerifyType) {
            binding.tvSwitchAccount.visibility = View.VISIBLE
            updateSwitchButtonText()
            binding.tvSwitchAccount.setOnClickListener {
                switchAccountType()
            }
        }
    }

    /**
     * Flips between the user's email and phone; the !! throws if user info lacks the other
     * contact. Only the phone variant carries areaCode.
     */
    private fun switchAccountType() {
        val userInfo = AccountManager.getUserInfo()

        val newAccountInfo = if (accountInfoBean.accountType == AccountType.Phone) {
            AccountInfoBean(
                account = userInfo.email!!,
                accountType = AccountType.Email
            )
        } else {
            AccountInfoBean(
                areaCode = userInfo.areaCode,
                account = userInfo.phone!!,
                accountType = AccountType.Phone
            )
        }

        accountInfoBean = newAccountInfo
        // Both calls read the new bean, so it must be assigned first.
        refreshUI()
        updateSwitchButtonText()
    }

    /**
     * Repeats only the type-dependent parts of initView; settings such as editability and the
     * hidden bottom line stay as initView left them.
     */
    private fun refreshUI() {
        val isPhone = accountInfoBean.accountType == AccountType.Phone
        binding.title.text = getString(if (isPhone) R.string.verify_phone else R.string.verify_email)
        binding.accountInputLayout.setAccountType(
            if (isPhone) 0
            else 1
        )
        binding.accountInputLayout.hideAreaCode()
        binding.accountInputLayout.setContent(
            if (isPhone) StringUtils.maskPhoneNum(accountInfoBean.account)
            else StringUtils.maskEmail(accountInfoBean.account)
        )

        getVerificationCodePresenter = GetVerificationCodePresenter(
            if (isPhone) Template.PHONE_VERIFY else Template.EMAIL_VERIFY,
            this
        )
    }

    /**
     * The label names the other type, e.g. while verifying by phone it offers email_verification.
     */
    private fun updateSwitchButtonText() {
        val isPhone = accountInfoBean.accountType == AccountType.Phone
        binding.tvSwitchAccount.text = getString(
            if (isPhone) R.string.email_verification
            else R.string.phone_verification
        )
    }

    /**
     * Re-reads the contact from AccountManager so edits made on other screens appear. The bean's
     * type only decides which field to show.
     */
    override fun onResume() {
        super.onResume()
        if (isFromPasswordUpgrade){
            return
        }
        val isPhone = accountInfoBean.accountType == AccountType.Phone
        binding.accountInputLayout.setContent(
            if (isPhone) StringUtils.maskPhoneNum(AccountManager.getUserInfo().phone)
            else StringUtils.maskEmail(AccountManager.getUserInfo().email)
        )
    }

    /**
     * The first request passes no captcha result; onNeedValidate supplies one on retry.
     */
    private fun getVerificationCode() {
        getVerificationCodePresenter.getVerificationCode(
            accountInfoBean.areaCode,
            accountInfoBean.account,
            null
        )
    }

    /**
     * On success, the code input screen receives the current bean, which may be a switched
     * account, plus the onlyUseCode and bio flags.
     */
    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        if (success) {
            activity?.apply {
                VerifyAccountCodeInputActivity.open(this, accountInfoBean, onlyUseCode,isForBioVerify)
            }
        } else {
            activity?.apply {
                showErrorToast(this, error)
            }
        }
    }

    /**
     * The account argument only seeds the captcha helper. The retry still uses areaCode and
     * account from accountInfoBean.
     */
    override fun onNeedValidate(account: String) {
        context?.let {
            captchaHelper = CaptchaHelper.getInstance(it).apply {
                setAccount(account)
                // The listener is set on each call, so a repeated captcha request replaces the
                // earlier callback.
                setListener(object : CaptchaHelper.OnValidateResultListener {
                    override fun onValidateResult(validate: String) {
                        getVerificationCodePresenter.getVerificationCode(
                            accountInfoBean.areaCode,
                            accountInfoBean.account,
                            validate
                        )
                    }
                })
            }
            // Shown only when a context exists; without one the request silently stops here.
            captchaHelper!!.show()
        }
    }

    private fun onChangePhoneTextClick() {
        // The help page receives the login state and this page's id as its previous page.
        val isLogin = AccountManager.isLogin
        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
            "RebindModule",
            mapOf(
                "route" to "Help",
                "isLogin" to isLogin,
                "canUnbindVehiche" to false,
                "prePgId" to getPageId()
            )
        )
        trackButtonClick("帮助")
    }

    /**
     * Loading UI needs a BaseActivity host; otherwise showLoading and dismissLoading do nothing.
     */
    override fun showLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).showLoadingDialog()
        }
    }

    override fun dismissLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).dismissLoadingDialog()
        }
    }

    override fun getPrePageId(): String {
        // An external id that is null or empty falls back to the base class value.
        return externalPrePageId?.takeIf { it.isNotEmpty() } ?: super.getPrePageId()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper only if a captcha was ever requested.
        captchaHelper?.destroy()
    }
}

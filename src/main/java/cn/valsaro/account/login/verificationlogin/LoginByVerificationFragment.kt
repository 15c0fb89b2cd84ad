/*
 * Runs the phone-number login screen, where the user picks an area code, enters a number, accepts
 * the privacy terms and requests a one-time code. The button hands the request to
 * GetVerificationCodePresenter, which reports back through the View callbacks: on success the
 * screen opens LoginVerificationInputActivity, and it can also ask for a captcha or a password
 * upgrade. The chosen area code, region and limit live in the global AccountManager, and the
 * area-picker result also switches the PassportApiClient region. The activity-scoped
 * LoginViewModel keeps the typed number and area code when the user moves between login pages.
 */
package cn.valsaro.account.login.verificationlogin

import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.areacode.GetCountryInfoContract
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.ELoginMethod
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.databinding.FragmentLoginVerificationBinding
import cn.valsaro.account.login.ELoginWay
import cn.valsaro.account.login.LoginBaseFragment
import cn.valsaro.account.login.LoginTipsHelper
import cn.valsaro.account.login.LoginViewModel
import cn.valsaro.account.login.MoreWaysSheetDialog
import cn.valsaro.account.password.PasswordUpgradeContract
import cn.valsaro.account.password.launchUpgrade
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.app.getRebindEnableCache
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportServerRegion
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 手机号验证码登录页
 */
class LoginByVerificationFragment : LoginBaseFragment<FragmentLoginVerificationBinding>(),
    GetVerificationCodeContract.View {
    private lateinit var accountInputLayout: AccountInputLayout

    private lateinit var getVerificationCodePresenter: GetVerificationCodePresenter
    private val viewModel: LoginViewModel by activityViewModels()
    /**
     * Registered when the fragment is constructed, because Activity Result launchers must exist
     * before the fragment is started; the upgrade result is ignored.
     */
    private val passwordUpgradeLauncher = registerForActivityResult(PasswordUpgradeContract()) {}

    private lateinit var privacyCheckBox: CheckBox
    /**
     * Only set once a captcha has been shown in onNeedValidate, and kept so that onDestroy can
     * release it.
     */
    private var captchaHelper: CaptchaHelper? = null
    /**
     * Passed to the area-code picker as the current selection, and replaced by each picker result.
     */
    private var currentIsoCode: String = "CN"
    private lateinit var btnNext: TextView
    override fun getPageId(): String = "lgn_chg"
    override fun getContentViewId(): Int = R.layout.fragment_login_verification

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.color_black)
            .init()
    }

    private fun changeRegion(region: String) {
        // If findByName returns null for an unknown name, the client keeps its current region.
        val serverRegion = PassportServerRegion.findByName(region)
        serverRegion?.let {
            PassportApiClient.getInstance().changeRegion(it)
        }
    }


    /**
     * btnNext and accountInputLayout must be assigned before setupListener, which attaches
     * listeners to both.
     */
    override fun initView() {
        super.initView()
        accountInputLayout = binding.accountInputLayout.apply {
            // The second flag is true only when AccountManager.limit is non-empty.
            setAreaCode(AccountManager.selectedAreaCode, AccountManager.limit.isNotEmpty())
        }
        privacyCheckBox = binding.layoutCheckPrivacy.checkbox
        changeRegion(AccountManager.selectedRegion)
        btnNext = binding.button
        setupListener()
        getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_LOGIN, this)
        // Restores the number that onPause saved, then moves the cursor to the end of the text, so
        // a saved "13800000000" puts the caret at position 11.
        viewModel.account.observe(this) {
            accountInputLayout.setContent(it)
            accountInputLayout.getInputEditText().setSelection(accountInputLayout.getInputEditText().text.length)
        }
        viewModel.areaCode.observe(this) {
            accountInputLayout.setAreaCode(it, AccountManager.limit.isNotEmpty())
        }
        initLoginTips()
        initOtherLoginWays()
        binding.textChangePhone.setOnClickListener {
            Tracker.onClick(it)
            onChangePhoneTextClick()
        }
    }

    private fun initLoginTips() {
        context?.let {
            LoginTipsHelper.setLoginTips(it, binding.layoutCheckPrivacy.loginTips, true)
        }
    }

    private fun setupListener() {
        accountInputLayout.setOnAreaCodeClickListener(object :
            AccountInputLayout.OnAreaCodeClickListener {
            override fun onClicked() {
                areaCodeLauncher.launch(GetCountryInfoContract.IntentParams(currentIsoCode))
            }

        })

        // The button is enabled only while the input layout reports valid content.
        accountInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun contentValid() {
                btnNext.isEnabled = true
            }

            override fun contentInvalid() {
                btnNext.isEnabled = false
            }
        })
        btnNext.setOnClickListener {
            Tracker.onClick(it)
            // The click is tracked before the privacy check, so rejected taps are counted too; the
            // login method is recorded only once the check passes.
            trackButtonClick("获取验证码")
            if (!checkPrivacy()) return@setOnClickListener
            LoginResultEvent.addLoginMethod(ELoginMethod.PhoneCode)
            getVerificationCode()
        }
    }

    private fun checkPrivacy(): Boolean {
        return if (!privacyCheckBox.isChecked) {
            showCheckPrivacyToast()
            false
        } else {
            true
        }
    }

    /**
     * WeChat and Mi logins require the privacy box to be ticked, while email login and the
     * more-ways sheet open without that check.
     */
    private fun initOtherLoginWays() {
        with(binding.layoutOtherLoginWays) {
            loginByWechat.setOnClickListener {
                Tracker.onClick(it)
                if (!checkPrivacy()) return@setOnClickListener
                loginByWechat()
            }
            loginByMi.setOnClickListener {
                Tracker.onClick(it)
                if (!checkPrivacy()) return@setOnClickListener
                loginByMi()
            }
            loginByEmail.setOnClickListener {
                Tracker.onClick(it)
                loginByEmail()
            }
            loginMore.setOnClickListener {
                Tracker.onClick(it)
                showMoreWayDialog()
            }
        }
    }

    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        // The result may arrive after the fragment is detached, and requireContext in the failure
        // branch would throw then.
        if (!isAdded) return
        dismissLoading()
        if (success) {
            activity?.let { activity ->
                ToastUtils.showToast(activity, getString(R.string.send_code_success))
                // The bean is built from the input as it is now and from the global region, so the
                // next screen checks the code against the same number and region.
                LoginVerificationInputActivity.open(
                    activity,
                    AccountInfoBean(
                        areaCode = accountInputLayout.getAreaCode(),
                        account = accountInputLayout.getContent(),
                        accountType = AccountType.Phone,
                        region = AccountManager.selectedRegion
                    )
                )
            }
        } else {
            // The failure is tagged as coming from the Passport interface before it is tracked,
            // and then shown to the user.
            LoginResultEvent.addInterface(ELoginInterface.Passport)
            LoginResultEvent.trackFailure(error)
            showErrorToast(requireContext(), error)
        }
    }

    /**
     * Called when the server wants a captcha; a passed challenge calls getVerificationCode again,
     * this time with the validate token.
     */
    override fun onNeedValidate(account: String) {
        dismissLoading()
        activity?.let { act ->
            val helper = CaptchaHelper.getInstance(act)
            helper.setAccount(account)
            captchaHelper = helper.setListener(object :
                    CaptchaHelper.OnValidateResultListener {
                    override fun onValidateResult(validate: String) {
                        getVerificationCode(validate)
                    }
                }).show()
        }
    }

    /**
     * Saves the input to the shared ViewModel so that another login page, or this one when it is
     * recreated, can restore it.
     */
    override fun onPause() {
        super.onPause()
        // 用于页面切换时记住用户输入的账号
        viewModel.account.value = accountInputLayout.getContent()
        viewModel.areaCode.value = accountInputLayout.getAreaCode()
    }

    override fun onPasswordNeedUpgrade() {
        // The loading dialog is closed first so that it does not stay over the upgrade screen.
        dismissLoading()
        passwordUpgradeLauncher.launchUpgrade()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        captchaHelper?.destroy()
    }

    /**
     * validate is null on the first request and holds the captcha token on the retry.
     * lifecycleScope cancels the coroutine when the fragment is destroyed.
     */
    private fun getVerificationCode(validate: String? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            getVerificationCodePresenter.getVerificationCode(
                areaCode = accountInputLayout.getAreaCode(),
                account = accountInputLayout.getContent(),
                validate = validate
            )
        }
    }

    private fun showMoreWayDialog() {
        // USER_NAME opens the username login directly, while QQ first needs the privacy box to be
        // ticked.
        val function: (ELoginWay) -> Unit = { way: ELoginWay ->
            when (way) {
                ELoginWay.USER_NAME -> loginByUsername()
                ELoginWay.QQ -> {
                    if (checkPrivacy()) {
                        loginByQQ()
                    }
                }
            }
        }
        val moreWaysSheetDialog = MoreWaysSheetDialog()
        moreWaysSheetDialog.show(childFragmentManager, function)
    }

    /**
     * A null result, for example when the picker is dismissed, changes nothing. Otherwise the
     * input, the AccountManager globals and the API region are all updated, and a missing limit is
     * stored as an empty string.
     */
    val areaCodeLauncher = registerForActivityResult(GetCountryInfoContract()) { bean ->
        bean?.let {
            currentIsoCode = it.isoCode
            binding.accountInputLayout.setAreaCode(it.areaCode)
            AccountManager.selectedAreaCode = it.areaCode
            AccountManager.selectedRegion = it.region
            AccountManager.limit = bean.limit ?: ""
            changeRegion(it.region)
        }
    }

    private fun onChangePhoneTextClick() {
        val isLogin = AccountManager.isLogin
        // Falls back to false when no activity is attached.
        val canUnbindVehicle = activity?.let { getRebindEnableCache(it) } ?: false
        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
            "RebindModule", mapOf(
                "route" to "Help",
                "isLogin" to isLogin,
                "canUnbindVehiche" to canUnbindVehicle,
                "prePgId" to getPageId()
            )
        )
        // Tracked after the React Native page has been requested.
        trackButtonClick("手机号已停用/无法绑定设备")
    }

}

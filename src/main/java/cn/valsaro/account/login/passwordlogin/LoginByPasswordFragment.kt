/*
 * Password login screen for a phone, email or username account. initView reads the AccountType
 * from the arguments and shapes the form to it. It also wires the listeners and creates the
 * presenter. A login tap checks the input and privacy consent, then calls loginPassportByPassword.
 * A successful passport result is passed to loginBusiness, and the final outcome arrives in
 * onLoginBusinessResult. The account and area code are kept in the activity-scoped LoginViewModel:
 * onPause writes them, and the observers set up in initView write them back into the field. The
 * activity-result launchers update the same fields when the area-code, find-password and
 * password-upgrade screens return.
 */
package cn.valsaro.account.login.passwordlogin

import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels

import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.areacode.GetCountryInfoContract
import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.ELoginMethod
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.databinding.FragmentLoginPasswordBinding
import cn.valsaro.account.login.ELoginWay
import cn.valsaro.account.login.LoginBaseFragment
import cn.valsaro.account.login.LoginContract
import cn.valsaro.account.login.LoginPresenter
import cn.valsaro.account.login.LoginTipsHelper
import cn.valsaro.account.login.LoginViewModel
import cn.valsaro.account.login.MoreWaysSheetDialog
import cn.valsaro.account.password.FindPasswordContract
import cn.valsaro.account.password.PasswordUpgradeContract
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.commonres.widget.input.PasswordInputLayout
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.RegexUtils

import com.bytedance.applog.tracker.Tracker

class LoginByPasswordFragment : LoginBaseFragment<FragmentLoginPasswordBinding>(), LoginContract.View {

    override fun getTitleViewId(): Int = 0

    override fun getContentViewId(): Int = R.layout.fragment_login_password

    /**
     * A null result (picker cancelled) changes nothing. Otherwise the ISO code, the field's area
     * code and the AccountManager selection are all updated, and a null limit is stored as an
     * empty string.
     */
    val areaCodeLauncher: ActivityResultLauncher<GetCountryInfoContract.IntentParams> =
        registerForActivityResult(GetCountryInfoContract()) {
            it?.run {
                this@LoginByPasswordFragment.isoCode = isoCode
                binding.accountInputLayout.setAreaCode(areaCode)
                AccountManager.selectedAreaCode = areaCode
                AccountManager.limit = limit ?: ""
            }
        }
    /**
     * After an upgrade the password field is cleared so the old password is not resubmitted. The
     * area code is replaced only when the result carries one.
     */
    private val passwordUpgradeLauncher =
        registerForActivityResult(PasswordUpgradeContract()) {
            it?.run {
                areaCode?.let { accountInputLayout.setAreaCode(it) }
                passwordInputLayout.setContent("")
            }
        }

    /**
     * Puts the account from the find-password flow back into the field, along with its area code
     * when one is returned.
     */
    private val findPwdLauncher =
        registerForActivityResult(FindPasswordContract()) {
            it?.let {
                it.areaCode?.let { area -> accountInputLayout.setAreaCode(area) }
                accountInputLayout.setContent(it.account)
            }
        }

    /**
     * These views are bound in initView, so they must not be touched before it runs.
     */
    private lateinit var accountInputLayout: AccountInputLayout
    private lateinit var passwordInputLayout: PasswordInputLayout
    private lateinit var loginButton: TextView
    private lateinit var privacyCheckBox: CheckBox

    private val loginViewModel: LoginViewModel by activityViewModels()
    private lateinit var loginPresenter: LoginContract.Presenter
    /**
     * Set only from the EXTRA_ACCOUNT_TYPE argument; without it, initViewByAccountType fails on
     * first access.
     */
    private lateinit var accountType: AccountType

    /**
     * Starts as "CN" until the area-code picker returns. It is sent back to the picker and put
     * into the phone find-password bean.
     */
    private var isoCode = "CN"

    override fun initView() {
        super.initView()
        accountInputLayout = binding.accountInputLayout
        accountInputLayout.setAreaCode(AccountManager.selectedAreaCode)
        passwordInputLayout = binding.passwordInputLayout
        loginButton = binding.button
        privacyCheckBox = binding.layoutCheckPrivacy.checkbox
        // Must run before initViewByAccountType, which reads accountType.
        retrieveInitialData()
        setupListener()
        initViewByAccountType(accountType)
        loginPresenter = LoginPresenter(this)
        // Because observe(this) delivers the current value, the account and area code saved in
        // onPause are refilled here. The cursor is then moved to the end of the text.
        loginViewModel.account.observe(this) {
            accountInputLayout.setContent(it)
            accountInputLayout.getInputEditText().setSelection(accountInputLayout.getInputEditText().text.length)
        }
        loginViewModel.areaCode.observe(this) {
            accountInputLayout.setAreaCode(it)
        }
        initLoginTips()
        initOtherLoginWays()
    }

    private fun retrieveInitialData() {
        arguments?.let {
            accountType = it.getSerializable(EXTRA_ACCOUNT_TYPE) as AccountType
        }
    }

    private fun initLoginTips() {
        context?.let {
            val loginTips: TextView = binding.layoutCheckPrivacy.loginTips
            LoginTipsHelper.setLoginTips(it, loginTips,false)
        }
    }

    private fun setupListener() {
        accountInputLayout.setOnAreaCodeClickListener(object : AccountInputLayout.OnAreaCodeClickListener {
            override fun onClicked() {
                areaCodeLauncher.launch(GetCountryInfoContract.IntentParams(isoCode, true))
            }
        })
        binding.forgetPassword.setOnClickListener {
            Tracker.onClick(it)
            // Only phone accounts send the area code and ISO code; email and username send a null
            // area code.
            val bean: AccountInfoBean = if (accountType == AccountType.Phone) {
                AccountInfoBean(accountInputLayout.getAreaCode(), accountInputLayout.getContent(), AccountType.Phone,
                    null, isoCode)
            } else {
                AccountInfoBean(areaCode = null, account = accountInputLayout.getContent(), accountType = accountType)
            }
            activity?.let {
                findPwdLauncher.launch(FindPasswordContract.Input(bean, false))
            }
        }
        // One watcher is shared by both fields, so the button is enabled only while both are
        // non-empty. For example, account "abc" with an empty password leaves it disabled.
        val inputTextWatcher = object : AbstractInputLayout.InputTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                loginButton.isEnabled =
                    accountInputLayout.getContent().isNotEmpty() && passwordInputLayout.getContent().isNotEmpty()
            }
        }
        accountInputLayout.addTextChangeListener(inputTextWatcher)
        passwordInputLayout.addTextChangeListener(inputTextWatcher)

        // Checks run in order: format check first, then privacy consent. The loading dialog and
        // Passport tracking start only after both pass.
        loginButton.setOnClickListener {
            Tracker.onClick(it)
            if (!checkInput())
                return@setOnClickListener
            if (!checkPrivacy())
                return@setOnClickListener
            showLoading()
            LoginResultEvent.addInterface(ELoginInterface.Passport)
            loginPresenter.loginPassportByPassword(
                areaCode = accountInputLayout.getAreaCode(),
                account = accountInputLayout.getContent(),
                password = passwordInputLayout.getContent()
            )
        }
    }

    /**
     * Maps the type to a tracking method and to input mode 0, 1 or 2. Email and username hide the
     * other-login-ways row, and username also hides the forget-password link.
     */
    private fun initViewByAccountType(accountType: AccountType) {
        when (accountType) {
            AccountType.Phone -> {
                LoginResultEvent.addLoginMethod(ELoginMethod.PhonePassword)
                accountInputLayout.setAccountType(0)
            }
            AccountType.Email -> {
                LoginResultEvent.addLoginMethod(ELoginMethod.EmailPassword)
                accountInputLayout.setAccountType(1)
                binding.layoutOtherLoginWays.root.visibility = View.GONE
            }
            AccountType.Username -> {
                LoginResultEvent.addLoginMethod(ELoginMethod.UsernamePassword)
                accountInputLayout.setAccountType(2)
                binding.layoutOtherLoginWays.root.visibility = View.GONE
                binding.forgetPassword.visibility = View.GONE
            }
        }
    }

    private fun checkPrivacy(): Boolean {
        return if (privacyCheckBox.isChecked) {
            true
        } else {
            showCheckPrivacyToast()
            false
        }
    }


    /**
     * Only email is checked locally, via RegexUtils.isEmail. Phone and username always pass, and a
     * bad email shows a toast and returns false.
     */
    private fun checkInput(): Boolean {
        when (accountType) {
            AccountType.Phone -> {
            }
            AccountType.Email -> {
                if (!RegexUtils.isEmail(accountInputLayout.getContent())) {
                    context?.let {
                        ToastUtils.showToast(
                            it,
                            getString(R.string.please_input_correct_email)
                        )
                    }
                    return false
                }
            }
            AccountType.Username -> {
            }
        }
        return true
    }

    /**
     * WeChat and Mi require privacy consent here. Email and More do not; the More dialog checks
     * consent only for QQ.
     */
    private fun initOtherLoginWays() {
        val layoutOtherLoginWays = binding.layoutOtherLoginWays
        layoutOtherLoginWays.loginByWechat.setOnClickListener {
            Tracker.onClick(it)
            if (!checkPrivacy())
                return@setOnClickListener
            loginByWechat()
        }
        layoutOtherLoginWays.loginByMi.setOnClickListener {
            Tracker.onClick(it)
            if (!checkPrivacy())
                return@setOnClickListener
            loginByMi()
        }
        layoutOtherLoginWays.loginByEmail.setOnClickListener {
            Tracker.onClick(it)
            loginByEmail()
        }
        layoutOtherLoginWays.loginMore.setOnClickListener {
            Tracker.onClick(it)
            showMoreWayDialog()
        }
    }

    /**
     * Success needs both a non-null result and a null error. The loading dialog then stays up
     * until onLoginBusinessResult.
     */
    override fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?) {
        if (loginResult != null && error == null) {
            LoginResultEvent.addInterface(ELoginInterface.Server)
            loginPresenter.loginBusiness(loginResult)
        } else {
            // Failure is tracked before the isAdded check. A detached fragment therefore still
            // records it, but shows no toast and does not dismiss the loading dialog.
            LoginResultEvent.trackFailure(error)
            if (!isAdded) return
            when (error) {
                is ServerException -> {
                    // Server codes "00002" and "90014" both show the account-or-password error;
                    // any other error goes to showErrorToast.
                    if (error.code == "00002" || error.code == "90014")
                        ToastUtils.showToast(requireContext(), R.string.account_or_password_error)
                    else
                        showErrorToast(requireContext(), error)
                }
                else -> {
                    showErrorToast(requireContext(), error)
                }
            }
            dismissLoading()
        }
    }

    /**
     * Returns before tracking anything if the fragment is detached. Otherwise both branches end by
     * dismissing the loading dialog.
     */
    override fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?) {
        if (!isAdded) return
        if (loginResult != null && error == null) {
            trackButtonClick("登录")
            LoginResultEvent.trackSuccess(TrackEvent.EBooleanValue.True)
            // Success tracks the click and the result, then notifies AccountApplication of the
            // login.
            AccountApplication.getInstance().onLogin()
        } else {
            LoginResultEvent.trackFailure(error)
            showErrorToast(requireContext(), error)
        }
        dismissLoading()
    }

    override fun onNeedBindPhone(platformUserInfo: PlatformUserInfo) {
        dismissLoading()
        // The loading dialog is dismissed before the bind screen opens, so it does not stay
        // visible behind it.
        BindAccountActivity.open(requireContext(), platformUserInfo)
    }

    override fun onPasswordNeedUpgrade() {
        dismissLoading()
        // Fields missing from the cached passport result, or a missing result, become empty
        // strings.
        val tempCachedPassportLoginResult = AccountManager.getTempCachedPassportLoginResult()
        val phone = tempCachedPassportLoginResult?.phone ?: ""
        val email = tempCachedPassportLoginResult?.email ?: ""
        val areCode = tempCachedPassportLoginResult?.areaCode ?: ""
        val bean = when (accountType) {
            AccountType.Phone -> {
                AccountInfoBean(areaCode = areCode, account = phone, accountType = accountType)
            }
            AccountType.Email -> {
                AccountInfoBean(areaCode = areCode, account = email, accountType = accountType)
            }
            AccountType.Username -> {
                // A username account has no username field in the bean, so the upgrade is sent as
                // a phone account using the cached phone number.
                AccountInfoBean(areaCode = areCode, account = phone, accountType = AccountType.Phone)
            }
        }
        passwordUpgradeLauncher.launch(PasswordUpgradeContract.Input(bean))
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Saves the current account and area code so the observers in initView can restore them later.
     */
    override fun onPause() {
        super.onPause()
        val account = accountInputLayout.getContent()
        loginViewModel.account.value = account
        loginViewModel.areaCode.value = accountInputLayout.getAreaCode()
    }

    private fun showMoreWayDialog() {
        // QQ requires privacy consent, and return@show leaves the callback without logging in.
        // Username login needs no check.
        MoreWaysSheetDialog().show(childFragmentManager) {
            when (it) {
                ELoginWay.QQ -> {
                    if (!checkPrivacy())
                        return@show
                    loginByQQ()
                }
                ELoginWay.USER_NAME -> {
                    loginByUsername()
                }
            }
        }
    }

    companion object {
        /**
         * Argument key; its value must be a serialized AccountType read by retrieveInitialData.
         */
        const val EXTRA_ACCOUNT_TYPE = "extraAccountType"
    }
}

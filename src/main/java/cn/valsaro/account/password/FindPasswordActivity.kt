/*
 * Drives password recovery: the user enters a phone number or email, asks for a verification code,
 * and has it checked before the set-password screen opens. A GetVerificationCodePresenter sends
 * and checks codes and reports back through the View callbacks here, while a
 * CountDownTimerPresenter ticks the resend button through onTimerTick. Outside domestic builds a
 * switch toggles between phone and email, which rebuilds the presenter with another template and
 * timer length. For email, a ReverseVerifyHelper offers a second way to get a code, which leads to
 * the same check. The caller gets the account back as the result, either from setAreaCodeResult or
 * from the forwarded set-password result.
 */
package cn.valsaro.account.password

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.areacode.GetCountryInfoContract
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.databinding.ActivityFindPasswordBinding
import cn.valsaro.account.verificationcode.CheckVerificationCodeView
import cn.valsaro.account.verificationcode.CountDownTimerPresenter
import cn.valsaro.account.verificationcode.CountDownTimerView
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.account.verify.ReverseVerifyHelper
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.commonres.widget.input.VerificationCodeInputLayout
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.support.nburl.toCannotReceiveCodeHelp
import cn.valsaro.support.nburl.toCannotReceiveEmailCodeHelp
import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.lib.dialog.NbAlertDialog

/**
 * Implements the three view interfaces so the presenters can call back into this activity for send
 * results, check results, captcha prompts and timer ticks.
 */
class FindPasswordActivity : BaseActivity<ActivityFindPasswordBinding>(), GetVerificationCodeContract.View,
    CountDownTimerView, CheckVerificationCodeView {

    companion object {
        /**
         * Request code passed to SetPasswordActivity.openForResult; onActivityResult acts only
         * when this code comes back with RESULT_OK.
         */
        const val REQUEST_FOR_FINISH = 1
    }

    override fun getTitleViewId() = R.layout.common_title_layout

    /**
     * Either layout is bound with ActivityFindPasswordBinding, so both must contain the views that
     * binding references.
     */
    override fun getContentViewId(): Int {
        return if (NBAppConfig.isDomestic) {
            R.layout.activity_find_password
        } else {
            R.layout.activity_find_password_oversea
        }

    }

    private lateinit var accountInputLayout: AccountInputLayout
    private lateinit var verificationCodeInputLayout: VerificationCodeInputLayout
    private lateinit var btnNestStep: TextView
    private lateinit var countDownTimerPresenter: CountDownTimerPresenter
    private lateinit var getVerificationCodePresenter: GetVerificationCodePresenter
    private var captchaHelper: CaptchaHelper? = null
    private lateinit var accountInfoBean: AccountInfoBean
    /**
     * Set to true in onTimerTick once 60 seconds have passed since a send, and set back to false
     * by resetToInitState; it decides whether the cannot-receive link shows for overseas email.
     */
    var verifyEnable = false // 反向鉴权是否启用
    private var isFromUpgrade = false // 是否来自升级
    private lateinit var titleViewBinding: CommonTitleLayoutBinding
    /**
     * Countdown length in seconds: 60 for phone and 120 for email. onGetVerificationCodeResult
     * multiplies it by 1000 to get milliseconds.
     */
    private var countDownTimerDuration: Long = 60
    /**
     * Changed only on the overseas path. It is seeded from the incoming account type and drives
     * both the title and the switch label.
     */
    private var isPhoneType: Boolean = true // 当前是否是手机号方式

    private var reverseVerifyHelper: ReverseVerifyHelper? = null // 反向鉴权

    override fun initView() {
        // The binding must exist before initAccountLayout and the listeners below read mBinding.
        mBinding = ActivityFindPasswordBinding.bind(mContentView)
        isFromUpgrade = intent.getBooleanExtra("is_from_upgrade", false)
        // 自定义标题view
        titleViewBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener {
                trackButtonClick("返回")
                setAreaCodeResult()
                finish()
            }
        }
        btnNestStep = mBinding.button
        verificationCodeInputLayout = mBinding.verificationCodeInputLayout
        // The send button stays disabled until the account input reports valid content or a
        // pre-filled account enables it.
        verificationCodeInputLayout.getButton().isEnabled = false
        // Must run before the overseas branch below, because that branch reads accountInfoBean and
        // its callbacks use getVerificationCodePresenter; both are set only inside
        // initAccountLayout.
        initAccountLayout()

        if (!NBAppConfig.isDomestic) {
            mBinding.tvSwitchType.visibility = View.VISIBLE
            mBinding.tvSwitchType.setOnClickListener { switchAccountType() }
            isPhoneType = accountInfoBean.accountType == AccountType.Phone
            // The type switch can turn a phone account into email, which needs the reverse-verify helper too.
            if (reverseVerifyHelper == null) {
                // Only the Email branch of initAccountLayout creates a helper, so this runs just
                // for accounts that arrived as phone.
                reverseVerifyHelper = ReverseVerifyHelper(
                    this,
                    callback = callback@{
                        // The result is dropped unless this activity is the current one, so a
                        // callback that arrives while another screen is in front does not start a
                        // code check.
                        if (AppManager.currentActivity() != this) return@callback
                        // Code and account are stored on the bean first, because that bean is
                        // handed to SetPasswordActivity when the check succeeds.
                        accountInfoBean.verificationCode = it
                        accountInfoBean.account = accountInputLayout.getContent()
                        getVerificationCodePresenter.checkVerificationCode(accountInputLayout.getContent(), it)
                    })
            }
            updateSwitchText()
        } else {
            mBinding.tvSwitchType.visibility = View.GONE
        }
        updateTitle()
        countDownTimerPresenter = CountDownTimerPresenter(this)
        btnNestStep.setOnClickListener {
            accountInfoBean.verificationCode = verificationCodeInputLayout.getContent()
            accountInfoBean.account = accountInputLayout.getContent()
            getVerificationCodePresenter.checkVerificationCode(
                accountInputLayout.getContent(), verificationCodeInputLayout.getContent()
            )
        }
        // Phone accounts open the phone help page. Domestic email opens the email help page.
        // Overseas email starts reverse verification through toCannotReceiveCode instead.
        mBinding.cannotReceiveCode.setOnClickListener {
            when (accountInfoBean.accountType) {
                AccountType.Phone -> toCannotReceiveCodeHelp()
                AccountType.Email -> {
                    if (NBAppConfig.isDomestic) toCannotReceiveEmailCodeHelp()
                    else toCannotReceiveCode()
                }
                else -> {}
            }
        }
        // tvCode is the first send button, shown before any successful send; updateInputMode hides
        // it and shows the code input in its place.
        mBinding.tvCode.setOnClickListener {
            showLoading()
            if (accountInfoBean.accountType == AccountType.Email) {
                getVerificationCodePresenter.getVerificationCode(
                    null, accountInputLayout.getContent(), null
                )
            } else {
                getVerificationCodePresenter.getVerificationCode(
                    accountInputLayout.getAreaCode(), accountInputLayout.getContent(), null
                )
            }
        }
    }

    private fun updateTitle() {
        // The verify-phone or verify-email title appears only when the screen comes from the
        // upgrade flow; otherwise it always reads as find password.
        mBinding.title.text = if (isFromUpgrade) {
            getString(if (isPhoneType) R.string.verify_phone else R.string.verify_email)
        } else {
            getString(R.string.find_password)
        }
    }

    /**
     * 更新反向鉴权状态
     */
    private fun updateVerifyState(enable: Boolean) {
        // Phone accounts never change the cannot-receive link here, so it keeps whatever
        // visibility it had before.
        if (accountInfoBean.accountType != AccountType.Email) return
        mBinding.cannotReceiveCode.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Looks up the region for the typed email, then hands email and region to the reverse-verify
     * helper. A null region only closes the loading dialog.
     */
    private fun toCannotReceiveCode() {
        if (!checkNetwork()) return
        val email = mBinding.accountInputLayout.getContent()
        if (email.isBlank()) {
            ToastUtils.showToast(this, R.string.hint_email_input)
            return
        }
        showLoadingDialog()
        getVerificationCodePresenter.getRegion(email) {
            dismissLoadingDialog()
            it?.let {
                reverseVerifyHelper?.toReverseVerify(email, it)
            }
        }
    }

    override fun onBackPressed() {
        setAreaCodeResult()
        super.onBackPressed()
    }

    /**
     * Always returns RESULT_OK with the current area code, account and type so the caller can
     * restore its input. Iso code and verification code are not included.
     */
    private fun setAreaCodeResult() {
        val intent = Intent()
        intent.putExtra(
            "accountInfo", AccountInfoBean(
                areaCode = accountInputLayout.getAreaCode(),
                account = accountInfoBean.account,
                accountType = accountInfoBean.accountType
            )
        )
        setResult(RESULT_OK, intent)
    }

    /**
     * Seeded from the incoming bean and replaced on each country pick; passed to the country
     * picker as the current selection.
     */
    private lateinit var currentIsoCode: String

    /**
     * A null result, when no country comes back, changes nothing. Otherwise it also updates
     * AccountManager.selectedAreaCode, which switchAccountType reads when switching back to phone.
     */
    val areaCodeLauncher = registerForActivityResult(GetCountryInfoContract()) { countryInfo ->
        countryInfo?.let {
            accountInputLayout.setAreaCode(it.areaCode)
            currentIsoCode = it.isoCode
            AccountManager.selectedAreaCode = it.areaCode
        }
    }

    private val setPwdLauncher = registerForActivityResult(SetPasswordContract()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let {
                setResult(RESULT_OK, it)
            }
        }
        finish()
    }

    private fun initAccountLayout() {
        accountInputLayout = mBinding.accountInputLayout
        // Callers must pass an AccountInfoBean under "accountInfo"; the non-null cast fails
        // without it.
        accountInfoBean = intent.getSerializableExtra("accountInfo") as AccountInfoBean
        currentIsoCode = accountInfoBean.isoCode.toString()
        when (accountInfoBean.accountType) {
            AccountType.Phone -> {
                // The template follows the account type. Setting checkCodeView routes check
                // results to onCheckVerificationCodeResult.
                getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_FIND_PWD, this)
                getVerificationCodePresenter.checkCodeView = this
                accountInputLayout.setAccountType(0)

                // 优先从传入的参数中获取区号
                accountInfoBean.areaCode?.let {
                    accountInputLayout.setAreaCode(
                        it, AccountManager.limit.isNotEmpty()
                    )
                }

                verificationCodeInputLayout.getButton().setOnClickListener {
                    showLoading()
                    getVerificationCodePresenter.getVerificationCode(
                        accountInputLayout.getAreaCode(), accountInputLayout.getContent(), null
                    )
                }
            }
            AccountType.Email -> {
                // With 120 seconds, onTimerTick reveals the cannot-receive link halfway through,
                // at 60 seconds elapsed.
                countDownTimerDuration = 120
                getVerificationCodePresenter = GetVerificationCodePresenter(Template.EMAIL_FIND_PWD, this)
                getVerificationCodePresenter.checkCodeView = this
                accountInputLayout.setAccountType(1)
                verificationCodeInputLayout.getButton().setOnClickListener {
                    showLoading()
                    getVerificationCodePresenter.getVerificationCode(null, accountInputLayout.getContent(), null)

                }

                reverseVerifyHelper = ReverseVerifyHelper(
                    this,
                    callback = callback@{
                        if (AppManager.currentActivity() != this) return@callback
                        Log.d("King", "[FindPwd] Reverse verify success: $it")
                        accountInfoBean.verificationCode = it
                        accountInfoBean.account = accountInputLayout.getContent()
                        getVerificationCodePresenter.checkVerificationCode(accountInputLayout.getContent(), it)
                    })
                // Domestic builds show the link at once. Overseas verifyEnable is still false
                // here, so the link stays hidden until a countdown passes 60 seconds.
                updateVerifyState(NBAppConfig.isDomestic || verifyEnable)
            }
            else -> {}
        }

        // 恢复输入
        val account = accountInfoBean.account
        accountInputLayout.setContent(account)
        // Email needs an "@" before tvCode is enabled; a phone number only needs to be non-blank.
        // For example, "abc" leaves email disabled.
        mBinding.tvCode.isEnabled = if (accountInfoBean.accountType == AccountType.Email) {
            accountInputLayout.getContent().contains("@")
        } else {
            accountInputLayout.getContent().isNotBlank()
        }
        // A pre-filled account enables the send button without waiting for a text change.
        if (account.isNotEmpty()) {
            verificationCodeInputLayout.getButton().isEnabled = true
        }
        accountInputLayout.apply {
            addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
                override fun contentValid() {
                    // Next step needs a six-character code as well as a valid account. A
                    // five-character code only enables the send button.
                    if (verificationCodeInputLayout.getContent().length == 6) {
                        btnNestStep.isEnabled = true
                    }
                    verificationCodeInputLayout.getButton().isEnabled = true
                    // For phone, a valid account always enables tvCode; email still requires "@".
                    mBinding.tvCode.isEnabled = if (accountInfoBean.accountType == AccountType.Email) {
                        accountInputLayout.getContent().contains("@")
                    } else {
                        true
                    }
                }

                override fun contentInvalid() {
                    btnNestStep.isEnabled = false
                    verificationCodeInputLayout.getButton().isEnabled = false
                    mBinding.tvCode.isEnabled = false
                }
            })
            setOnAreaCodeClickListener(object : AccountInputLayout.OnAreaCodeClickListener {
                override fun onClicked() {
                    areaCodeLauncher.launch(GetCountryInfoContract.IntentParams(currentIsoCode))
                }
            })
        }
        verificationCodeInputLayout.addTextChangeListener(object : AbstractInputLayout.InputTextWatcher {
            override fun contentValid() {
                // A valid code enables Next only when the account field is non-empty, which
                // mirrors the check in the account watcher.
                if (accountInputLayout.getContent().isNotEmpty()) {
                    btnNestStep.isEnabled = true
                }
            }

            override fun contentInvalid() {
                btnNestStep.isEnabled = false
            }
        })
    }

    /**
     * Order matters here: flip the flag, refresh the texts, clear the inputs, reset the views and
     * countdown, rebuild the presenter for the new type, and finally disable all three buttons
     * whatever state the watchers left.
     */
    private fun switchAccountType() {
        isPhoneType = !isPhoneType
        updateSwitchText()
        updateTitle()

        // 清空输入内容
        accountInputLayout.setContent("")
        verificationCodeInputLayout.setContent("")
        resetToInitState() // 重置验证状态

        // 重新初始化布局
        if (isPhoneType) {
            // 切换到手机验证
            accountInputLayout.setAccountType(0)
            // The bean's type is updated too, because click handlers, updateVerifyState and
            // checkAccountExist branch on accountInfoBean.accountType rather than isPhoneType.
            accountInfoBean.accountType = AccountType.Phone
            countDownTimerDuration = 60
            getVerificationCodePresenter = GetVerificationCodePresenter(Template.PHONE_FIND_PWD, this)
            getVerificationCodePresenter.checkCodeView = this
            // 设置默认区号
            accountInputLayout.setAreaCode(
                AccountManager.selectedAreaCode, AccountManager.limit.isNotEmpty()
            )
        } else {
            // 切换到邮箱验证
            accountInputLayout.setAccountType(1)
            accountInfoBean.accountType = AccountType.Email
            countDownTimerDuration = 120
            getVerificationCodePresenter = GetVerificationCodePresenter(Template.EMAIL_FIND_PWD, this)
            getVerificationCodePresenter.checkCodeView = this
        }

        // 重置按钮状态
        mBinding.tvCode.isEnabled = false
        btnNestStep.isEnabled = false
        verificationCodeInputLayout.getButton().isEnabled = false
    }

    private fun updateSwitchText() {
        if (isPhoneType) {
            mBinding.tvSwitchType.text = getString(R.string.email_verification)
        } else {
            mBinding.tvSwitchType.text = getString(R.string.phone_verification)
        }
    }

    /**
     * Undoes updateInputMode and cancels the countdown. Resetting verifyEnable restarts the
     * 60-second rule for the next send.
     */
    private fun resetToInitState() {
        mBinding.verificationCodeInputLayout.visibility = View.INVISIBLE
        mBinding.cannotReceiveCode.visibility = View.INVISIBLE
        mBinding.button.visibility = View.INVISIBLE
        mBinding.tvCode.visibility = View.VISIBLE
        countDownTimerPresenter.cancelCountDown()
        mBinding.verificationCodeInputLayout.getButton().text = getString(R.string.get_verification_code)
        verifyEnable = false
    }

    /**
     * Called with a validate value only from the captcha listener; the click handlers call the
     * presenter directly.
     */
    private fun getVerificationCode(validate: String? = null) {
        when (accountInfoBean.accountType) {
            AccountType.Phone -> {
                // Uses the area code currently shown in the input field.
                getVerificationCodePresenter.getVerificationCode(
                    accountInputLayout.getAreaCode(), accountInputLayout.getContent(), validate
                )
            }
            AccountType.Email -> {
                getVerificationCodePresenter.getVerificationCode(null, accountInputLayout.getContent(), validate)
            }
            else -> {}
        }

    }

    /**
     * On success the screen switches to code entry and the countdown starts. For email this is 120
     * × 1000 = 120000 ms, ticking every 1000 ms.
     */
    override fun onGetVerificationCodeResult(success: Boolean, exception: Throwable?) {
        dismissLoading()
        if (success) {
            updateInputMode()
            ToastUtils.showToast(this, R.string.send_code_success)
            countDownTimerPresenter.startCountDown(countDownTimerDuration * 1000, 1000)
        } else {
            // Account-not-found codes are already shown by checkAccountExist, so the generic error
            // toast is skipped.
            if (exception is ServerException && checkAccountExist(exception)) {
                return // 账号不存在，已处理
            }
            showErrorToast(this, exception)
        }
    }

    /**
     * The presenter asks for a captcha here. The listener resends the code request with the
     * validate token through getVerificationCode, using the current account type.
     */
    override fun onNeedValidate(account: String) {
        dismissLoading()
        val helper = CaptchaHelper.getInstance(this)
        helper.setAccount(account)
        captchaHelper = helper.setListener(object :
            CaptchaHelper.OnValidateResultListener {
            override fun onValidateResult(validate: String) {
                getVerificationCode(validate)
            }
        }).show()

    }

    /**
     * On success the bean, now holding account and code, goes to SetPasswordActivity; its result
     * comes back in onActivityResult.
     */
    override fun onCheckVerificationCodeResult(success: Boolean, exception: Throwable?) {
        dismissLoading()
        if (success) {
            SetPasswordActivity.openForResult(this, accountInfoBean, REQUEST_FOR_FINISH)
        } else {
            if (exception is ServerException && checkAccountExist(exception)) {
                return // 账号不存在，已处理
            }
            // Server code 90008 on a phone account gets its own toast; every other failure goes to
            // handleRequestError.
            if (exception is ServerException && exception.code == "90008" && accountInfoBean.accountType == AccountType.Phone) {
                ToastUtils.showToast(this, R.string.verification_code_incorrect)
            } else {
                handleRequestError(this, exception)
            }

        }
    }

    /**
     * @return 是否已处理
     */
    private fun checkAccountExist(exception: Throwable?): Boolean {
        // Returns true whenever the exception carries one of these three codes, even for an
        // account type that shows nothing. Domestic builds show a toast; overseas builds show a
        // dialog.
        val codeList = listOf("00002", "90019", "90022")
        if (exception is ServerException && codeList.contains(exception.code)) {
            when (accountInfoBean.accountType) {
                AccountType.Phone -> {
                    if (NBAppConfig.isDomestic) {
                        ToastUtils.showToast(this, R.string.phone_not_exist)
                    } else {
                        showAccountNotExistDialog(true)
                    }
                }
                AccountType.Email -> {
                    if (NBAppConfig.isDomestic) {
                        ToastUtils.showToast(this, R.string.email_not_exist)
                    } else {
                        showAccountNotExistDialog(false)
                    }
                }
                else -> {}
            }
            return true
        }
        return false
    }


    private fun showAccountNotExistDialog(isPhone: Boolean) {
        val message = getString(
            when (isPhone) {
                true -> R.string.account_not_exist_phone
                false -> R.string.account_not_exist_email
            }
        )
        // The negative button only closes the dialog. The positive one opens overseas registration
        // with the shared bean, after first writing the typed account into it.
        NbAlertDialog.Builder(this).setMessage(message)
            .setNegativeButton(getString(R.string.shelf_registration)) { _, _ -> }
            .setPositiveButton(getString(R.string.to_register)) { _, _ ->
                ARouter.getInstance().build("/overseaAccount/overseaRegister")
                    .withSerializable("accountInfo", accountInfoBean.apply {
                        // This changes accountInfoBean itself, so the new account also shows up in
                        // later results built from the bean.
                        account = accountInputLayout.getContent()
                    }).navigation(this)
            }.create().show()
    }

    override fun onTimerTick(seconds: Int) {
        // seconds counts down from countDownTimerDuration, so elapsed time is the difference.
        // Email turns the flag on at 60 seconds remaining (120 − 60); phone only at 0 (60 − 0).
        if (countDownTimerDuration - seconds >= 60 && !verifyEnable) { // 已经过了60秒，且verifyEnable为false
            verifyEnable = true
            updateVerifyState(true)
        }
        // At zero the button is enabled again with the resend text; before that it shows the
        // remaining seconds, such as "45s".
        if (seconds > 0) {
            verificationCodeInputLayout.getButton().text = "${seconds}s"
            verificationCodeInputLayout.getButton().isEnabled = false
        } else {
            verificationCodeInputLayout.getButton().text = getString(R.string.retrieve_code)
            verificationCodeInputLayout.getButton().isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from touching views after destroy; the captcha helper is released
        // as well.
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
     * Handles the SetPasswordActivity result. It forwards any data to this screen's caller and
     * finishes; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOR_FINISH) {
            trackButtonClick("成功")
            // 密码修改成功，关闭当前页面
            ToastUtils.showToast(this, R.string.modify_success)
            data?.let {
                setResult(RESULT_OK, data)
            }
            finish()
        }
    }

    /**
     * Shows the code input and Next button, hides tvCode, and re-applies the cannot-receive link
     * rule for email.
     */
    private fun updateInputMode() {
        updateVerifyState(NBAppConfig.isDomestic || verifyEnable)
        mBinding.verificationCodeInputLayout.visibility = View.VISIBLE
        mBinding.button.visibility = View.VISIBLE
        mBinding.tvCode.visibility = View.INVISIBLE
    }

    override fun getPageId(): String {
        return "rv_mb_cd"
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }
}

/*
 * Verifies an account by a one-time code on top of BaseVerificationCodeInputActivity, started for
 * a result through open with the account and two mode flags. initView reads the account before
 * base setup, picks the code template and tip text by account type, and creates one presenter to
 * request codes and one to check them. Each entered code goes to
 * VerifyAccountPresenter.verifyCode. Success returns RESULT_OK and, unless the screen was opened
 * for bio verification, opens the next screen. Email accounts also get a reverse-verification path
 * whose callback feeds its code into the same entry method, and their "cannot receive code" link
 * can be hidden until 60 seconds of the countdown have passed.
 */
package cn.valsaro.account.bind.verify

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.core.view.isVisible
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.password.SetPasswordActivity
import cn.valsaro.account.verificationcode.BaseVerificationCodeInputActivity
import cn.valsaro.account.verificationcode.GetVerificationCodePresenter
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verify.ReverseVerifyHelper
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.support.nburl.toCannotReceiveCodeHelp
import cn.valsaro.support.nburl.toCannotReceiveEmailCodeHelp
import cn.valsaro.tools.util.StringUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class VerifyAccountCodeInputActivity : BaseVerificationCodeInputActivity(), VerifyAccountContract.View {

    private lateinit var verifyAccountPresenter: VerifyAccountPresenter
    /**
     * When true, a successful check opens SetPasswordActivity rather than BindAccountActivity.
     */
    private var onlyUseCode = false
    private var reverseVerifyHelper: ReverseVerifyHelper? = null
    /**
     * Becomes true once 60 seconds of the countdown have elapsed; outside the domestic config it
     * drives the email link's visibility.
     */
    var verifyEnable = false

    companion object {
        /**
         * Request code used by open, so the caller gets RESULT_OK under this code when
         * verification succeeds.
         */
        const val REQUEST_CODE = 1002
        fun open(context: Activity, accountInfo: AccountInfoBean, onlyUseCode: Boolean = false, isForBioVerify: Boolean = false) {
            val intent = Intent(context, VerifyAccountCodeInputActivity::class.java)
            intent.putExtra("accountInfo", accountInfo)
            intent.putExtra("onlyUseCode", onlyUseCode)
            intent.putExtra("extra_is_for_bio_verify", isForBioVerify)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun initView() {
        // Assigned before super.initView so that email accounts have the 120-second countdown
        // duration in place before base setup runs.
        accountInfo = intent.getSerializableExtra("accountInfo") as AccountInfoBean
        if (accountInfo!!.accountType == AccountType.Email) {
            countDownTimerDuration = 120
        }
        super.initView()
        onlyUseCode = intent.getBooleanExtra("onlyUseCode", false)
        // Starts as PHONE_VERIFY, so account types other than Phone and Email keep this template
        // and leave the tip text unchanged.
        var template = Template.PHONE_VERIFY
        when (accountInfo!!.accountType) {
            AccountType.Phone -> {
                template = Template.PHONE_VERIFY
                // The number is masked first and then formatted with areaCode, so phone accounts
                // must carry a non-null area code.
                mBinding.tips.text = getString(
                        R.string.input_verification_code_phone_tips,
                        StringUtils.formatPhoneNum(
                                StringUtils.maskPhoneNum(
                                        accountInfo!!.account
                                ),
                                accountInfo!!.areaCode!!,
                                false
                        )
                )
            }
            AccountType.Email -> {
                template = Template.EMAIL_VERIFY
                mBinding.tips.text = getString(R.string.input_verification_code_email_tips)
                // The callback is ignored unless this activity is the current one according to
                // AppManager. Otherwise it submits the returned code through the same path as a
                // typed code.
                reverseVerifyHelper = ReverseVerifyHelper(this, callback = {
                    if (AppManager.currentActivity() != this) {
                        return@ReverseVerifyHelper
                    }
                    Log.d("King", "[VerifyCode] Reverse verify success: $it")
                    onVerificationCodeEntered(it)
                })
                // Under the domestic config the link shows at once; otherwise it follows
                // verifyEnable, which is still false here, so it stays hidden until onTimerTick
                // enables it.
                updateVerifyState(if (NBAppConfig.isDomestic) true else verifyEnable)
            }
            else -> {}
        }

        // Phone accounts go to the code help page. Email accounts go to the email help page under
        // the domestic config and to reverse verification otherwise.
        mBinding.cannotReceiveCode.setOnClickListener {
            Tracker.onClick(it)
            trackButtonClick("收不到验证码")
            if (accountInfo!!.accountType == AccountType.Phone) {
                toCannotReceiveCodeHelp()
            } else if (accountInfo!!.accountType == AccountType.Email) {
                if (NBAppConfig.isDomestic) {
                    toCannotReceiveEmailCodeHelp()
                } else {
                    toCannotReceiveCode()
                }
            }
        }
        // Created after the when block so that resent codes use the template chosen for the
        // account type.
        getVerificationCodePresenter = GetVerificationCodePresenter(template, this)
        verifyAccountPresenter = VerifyAccountPresenter(this)

        mBinding.retrieveCode.setOnClickListener {
            Tracker.onClick(it)
            trackButtonClick("重新获取")
            getVerificationCodePresenter!!.getVerificationCode(
                    accountInfo!!.areaCode, accountInfo!!.account, null)
        }
    }

    private fun updateVerifyState(enable: Boolean) {
        // Returns early for non-email accounts, so the phone link's visibility is never changed
        // here.
        if (accountInfo?.accountType != AccountType.Email) return
        mBinding.cannotReceiveCode.isVisible = enable
    }

    private fun toCannotReceiveCode() {
        // Does nothing when checkNetwork returns false.
        if (!checkNetwork()) return

        // Looks up the AccountProvider by its route path to get the register region passed along
        // with the email address.
        val registerRegion = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getRegisterRegion()

        // reverseVerifyHelper is created only for email accounts; for other types this call is
        // skipped.
        reverseVerifyHelper?.toReverseVerify(accountInfo!!.account, registerRegion)
    }

    override fun getPageId(): String {
        return "app_sms_vc"
    }

    override fun onTimerTick(secondUntilFinished: Int) {
        super.onTimerTick(secondUntilFinished)
        // Elapsed time is the duration minus the time remaining. For example, with an email
        // duration of 120, a tick with 60 remaining gives an elapsed 60 and enables the link. The
        // verifyEnable check makes this happen only once.
        if ((countDownTimerDuration - secondUntilFinished) >= 60 && !verifyEnable) {
            verifyEnable = true
            updateVerifyState(true)
        }
    }

    override fun onVerificationCodeEntered(code: String) {
        trackButtonClick("验证码输入完成")
        // Kept on accountInfo, which is handed to SetPasswordActivity after a successful check.
        accountInfo!!.verificationCode = code
        verifyAccountPresenter.verifyCode(accountInfo!!.account, code)

    }

    override fun onVerifyResult(success: Boolean, throwable: Throwable?) {
        if (success) {
            setResult(Activity.RESULT_OK)
            // The result is set before finish so that the caller receives RESULT_OK. With the
            // bio-verify extra set, the screen only returns that result and opens nothing further.
            finish()
            if (!intent.getBooleanExtra("extra_is_for_bio_verify", false)) {
                if (onlyUseCode) {
                    SetPasswordActivity.open(this, accountInfo!!)
                } else {
                    BindAccountActivity.openForModify(this, accountInfo!!.accountType!!, true)
                }
            }
        } else {
            showErrorToast(this, throwable)
        }
    }

    override fun quit() {
        // Asks for confirmation instead of leaving at once: the negative button finishes the
        // activity, and the positive button dismisses the dialog and stays on this screen.
        NbAlertDialog.Builder(mContext)
                .setMessage(R.string.quit_account_validation_tips)
                .setNegativeButton(R.string.quit_verification_login_negative) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    finish()
                }
                .setPositiveButton(R.string.quit_verification_login_positive) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    dialog?.dismiss()
                }
                .create()
                .show()
    }

}

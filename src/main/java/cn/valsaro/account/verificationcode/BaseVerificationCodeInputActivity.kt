/*
 * Base screen for entering a verification code. It binds a title bar and a code field, passes the
 * finished code to the subclass, and runs a resend countdown that disables the resend button while
 * seconds remain. CountDownTimerPresenter calls back into onTimerTick. The code presenter calls
 * back with the send result or asks for a puzzle captcha, and the captcha token is then sent back
 * to that presenter. Subclasses must set accountInfo and getVerificationCodePresenter before a
 * captcha result arrives.
 */
package cn.valsaro.account.verificationcode

import cn.valsaro.account.R
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.databinding.ActivityVerificationInputBinding
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.VerificationCodeEditText

/**
 * 验证码输入界面
 */
abstract class BaseVerificationCodeInputActivity : BaseActivity<ActivityVerificationInputBinding>(), GetVerificationCodeContract.View, CountDownTimerView {

    /**
     * Value is in seconds and is converted to milliseconds at each start: 60 gives 60000 ms,
     * ticking every 1000 ms. A new value applies only to later starts.
     */
    protected var countDownTimerDuration = 60L//默认60s，可修改

    protected lateinit var accountInfo: AccountInfoBean
    protected lateinit var getVerificationCodePresenter: GetVerificationCodeContract.Presenter
    protected abstract fun onVerificationCodeEntered(code: String)//验证码输入完毕

    protected abstract fun quit()

    private lateinit var countDownTimerPresenter: CountDownTimerPresenter

    // 拼图验证助手类
    private var captchaHelper: CaptchaHelper? = null

    private lateinit var mTitleBinding: CommonTitleLayoutBinding

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_verification_input
    }

    override fun initView() {
        // mTitleView is dereferenced with !!, so the title layout must exist when initView runs.
        mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        mTitleBinding.imgBack.setOnClickListener {
            quit()
        }

        mBinding = ActivityVerificationInputBinding.bind(mContentView)
        mBinding.verificationCodeEditText.setOnInputFinishListener(object : VerificationCodeEditText.OnInputFinishListener {
            override fun onInputFinish(verificationCode: String) {
                onVerificationCodeEntered(verificationCode)
            }
        })
        countDownTimerPresenter = CountDownTimerPresenter(this)
        // Starting the countdown here disables the resend button as soon as the screen opens.
        countDownTimerPresenter.startCountDown(countDownTimerDuration * 1000, 1000)
    }

    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        if (success) {
            showToast(R.string.send_code_success)
            // A successful send restarts the countdown. A failure leaves the button as it was.
            countDownTimerPresenter.startCountDown(countDownTimerDuration * 1000, 1000)
            return
        }
        showErrorToast(this, error)
    }

    override fun onNeedValidate(account: String) {
        val helper = CaptchaHelper.getInstance(this)
        helper.account = account
        captchaHelper = helper
                .setListener(object : CaptchaHelper.OnValidateResultListener {
                    override fun onValidateResult(validate: String) {
                        // Repeats the request with accountInfo's area code and account, plus the
                        // captcha token.
                        getVerificationCodePresenter.getVerificationCode(accountInfo.areaCode, accountInfo.account, validate)
                    }
                })
                .show()
    }

    override fun onTimerTick(secondUntilFinished: Int) {
        // Seconds are truncated, so the last tick under one second already reports 0 and
        // re-enables the button before onFinish.
        if (secondUntilFinished > 0) {
            mBinding.retrieveCode.text = getString(R.string.retrieve_code_after_second, secondUntilFinished)
            mBinding.retrieveCode.isEnabled = false
        } else {
            mBinding.retrieveCode.text = getString(R.string.retrieve_code)
            mBinding.retrieveCode.isEnabled = true
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun onBackPressed() {
        quit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the countdown keeps later ticks from reaching this destroyed activity.
        countDownTimerPresenter.cancelCountDown()
        captchaHelper?.destroy()
    }
}

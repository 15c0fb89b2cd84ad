/*
 * Runs the self-service form for rebinding or binding a phone number, where the user gives the old
 * number, its owner's name and ID number, the new number and an SMS code. SelfAuthUIHandler drives
 * the form and calls back through onRequestVerifyCode and onSubmit. Code requests go through
 * SelfAuthVerifyCodePresenter, which replies with either onNeedValidate, where a captcha is shown
 * and the request is retried with its token, or onGetVerificationCodeResult. Submission calls
 * PassportApiClient.selfAuth and maps server error codes to dialogs. One code launches face
 * detection with the saved form data, and a RESULT_OK from that screen closes this page.
 */
package cn.valsaro.account.selfauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.AccountManager
import cn.valsaro.account.R
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.databinding.ActivitySelfAuthBinding
import cn.valsaro.account.utils.addRichText
import cn.valsaro.account.verificationcode.GetVerificationCodeContract
import cn.valsaro.account.verificationcode.Template
import cn.valsaro.account.verificationcode.captcha.CaptchaHelper
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.lib.passport.account.beans.SelfAuthResult
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.span.buildSpannableString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 自助换绑/绑定手机号页面
 * 补充信息页面
 */
class SelfAuthInputActivity : BaseActivity<ActivitySelfAuthBinding>(), ISelfAuth,
    GetVerificationCodeContract.View {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
     * context.
     */
    companion object {
        
        /**
         * 打开换绑
         */
        fun openSelfAuthInputAct(context: Context) {
            val intent = Intent(context, SelfAuthInputActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Both are lateinit and only set in initView, so any callback that reaches them before
     * initView has run would throw.
     */
    private lateinit var mUIHandler: SelfAuthUIHandler
    private lateinit var mVerifyCodePresenter: SelfAuthVerifyCodePresenter
    private val passportApiClient: PassportApiClient = PassportApiClient.getInstance()
    private var captchaHelper: CaptchaHelper? = null

    //发送验证码参数
    private lateinit var mCodeArg: CodeArg

    //记录上次提交的参数，用于人脸识别
    private var lastSubmitAuthData: SelfAuthData? = null

    //人脸识别结果
    private val faceDetectionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 认证成功，关闭输入页面
            finish()
        }
        // 失败或取消时留在当前页面，用户可继续编辑并重新提交
    }

    /**
     * Also passed as prePgId when jumping to the self-unbind page.
     */
    override fun getPageId(): String {
        return "login_chg"
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_self_auth
    }

    override fun initView() {
        mTitleView?.let {
            CommonTitleLayoutBinding.bind(it).imgBack.setOnClickListener {
                finish()
            }
        }
        // mBinding must be assigned before SelfAuthUIHandler is built, because the handler
        // receives it.
        mBinding = ActivitySelfAuthBinding.bind(mContentView)
        
        mUIHandler = SelfAuthUIHandler(mBinding, this)
        // This activity is the presenter's view, so its results come back through onNeedValidate
        // and onGetVerificationCodeResult.
        mVerifyCodePresenter = SelfAuthVerifyCodePresenter(Template.PHONE_LOGIN, this)
        initDesc()
        initCheckPrivacy()

    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The form's field and countdown state is kept by the UI handler, so saving and restoring
        // are delegated to it.
        mUIHandler.saveState(outState)
    }
    
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mUIHandler.restoreState(savedInstanceState)
    }

    /**
     * 初始化描述文字
     */
    private fun initDesc() {
        // Each text gets a clickable span that records the click and then opens its target.
        mBinding.contentInclude.changePhoneDesc.buildSpannableString {
            addRichText(this@SelfAuthInputActivity, R.string.self_change_phone_desc, R.color.color_blue_60, this) {
                trackButtonClick("隐私政策")
                AgreementManager.toPrivacyPolicy(true)
            }
        }
        mBinding.contentInclude.changePhoneDesc2.buildSpannableString {
            addRichText(this@SelfAuthInputActivity, R.string.self_change_phone_tip, R.color.color_blue_60, this) {
                trackButtonClick("自助解绑")
                // Only after the user confirms does the React Native rebind module open, with the
                // login state, this page's ID and bizType 2. This page then finishes.
                SelfUnbindConfirmDialogHelper.show(this@SelfAuthInputActivity) {
                    val isLogin = AccountManager.isLogin
                    Log.d("SelfAuthInputActivity", "跳转自助解绑，isLogin: $isLogin")
                    val provider = ProviderManager.getProvider("/react/provider") as RNProvider
                    provider.toRNPage(
                        "RebindModule",
                        mapOf(
                            "route" to "Agreement",
                            "isLogin" to isLogin,
                            "prePgId" to getPageId(),
                            "bizType" to 2
                        ))
                    finish()
                }
            }
        }
    }

    /**
     * 初始化隐私政策勾选协议文字
     */
    private fun initCheckPrivacy() {
        mBinding.contentInclude.agreeProtocolLayout.getProtocolView().buildSpannableString {
            addRichText(this@SelfAuthInputActivity, R.string.self_change_phone_privacy, R.color.color_blue, this) {
                AgreementManager.toPrivacyPolicy(true)
            }
        }
    }

    /**
     * 请求发送验证码
     * @param codeArg 请求验证码的参数
     */
    override fun onRequestVerifyCode(codeArg: CodeArg) {
        // Kept so a captcha retry in onNeedValidate can resend the same request.
        mCodeArg = codeArg
        requestVerifyCode()
    }

    /**
     * 提交自助换绑/绑定手机号请求
     */
    override fun onSubmit(authData: SelfAuthData) {
        // 保存参数，用于人脸识别
        lastSubmitAuthData = authData

        // Every subscriber callback below dismisses this loading dialog before it does anything
        // else.
        showLoading()
        passportApiClient.selfAuth(authData.oldMobileNumber, authData.oldMobileOwnerName, authData.oldMobileOwnerIdNo, authData.currentMobileNumber, authData.verifyCode)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : PassportSubscriber<SelfAuthResult>() {
                override fun onSuccess(authResult: SelfAuthResult) {
                    dismissLoading()
                    showAlertDialog(R.string.auth_success_msg, true)
                }

                override fun onServerError(e: ServerException?) {
                    dismissLoading()
                    // A null exception only dismisses loading. Otherwise the subscriber's
                    // randomCode, if present, is forwarded for a possible face-detection step.
                    e?.let { handleServerError(it, data?.randomCode) }
                }

                override fun onOtherError(e: ApiException?) {
                    dismissLoading()
                    handleRequestError(this@SelfAuthInputActivity, e)
                }

            })
    }

    /**
     * The qualified name makes the call resolve to the package function rather than this private
     * member. Without it, the call would recurse forever.
     */
    private fun showAlertDialog(msgId: Int, isSuccess: Boolean = false) {
        cn.valsaro.account.selfauth.showAlertDialog(this, msgId, isSuccess)
    }

    /**
     * Four codes each show a dedicated message dialog and one starts face detection. Any other
     * code falls back to the shared request-error handling.
     */
    private fun handleServerError(e: ServerException, randomCode: String? = null) {
        when (e.code) {
            "90057" -> {
                showAlertDialog(R.string.unbind_failed_over_count)
            }
            "90058" -> {
                showAlertDialog(R.string.unbind_failed_registered)
            }
            "90059" -> {
                showAlertDialog(R.string.unbind_failed_human)
            }
            "90063" -> {
                showAlertDialog(R.string.unbind_failed_info)
            }
            "90064" -> {
                // Uses the form saved in onSubmit, so the face-detection screen gets the same
                // values that were just rejected.
                startFaceDetection(randomCode, lastSubmitAuthData)
            }
            else -> {
                handleRequestError(this, e)
            }
        }
    }

    /**
     * 启动人脸识别
     * @param authData 表单数据
     */
    private fun startFaceDetection(randomCode: String?, authData: SelfAuthData? = null) {
        // Each extra is added only when its source is non-null. Without authData,
        // EXTRA_FROM_SELF_AUTH is absent, not false.
        val intent = Intent(this, FaceDetectionActivity::class.java)
        if (randomCode != null) {
            intent.putExtra(KEY_RANDOM_CODE, randomCode)
        }
        if (authData != null) {
            intent.putExtra(EXTRA_FROM_SELF_AUTH, true)
            intent.putExtra(EXTRA_OLD_PHONE, authData.oldMobileNumber)
            intent.putExtra(EXTRA_NEW_PHONE, authData.currentMobileNumber)
            intent.putExtra(EXTRA_USER_NAME, authData.oldMobileOwnerName)
            intent.putExtra(EXTRA_ID_CARD, authData.oldMobileOwnerIdNo)
        }
        // The result arrives in faceDetectionLauncher. RESULT_OK finishes this page, and any other
        // result leaves the form open for editing and resubmitting.
        faceDetectionLauncher.launch(intent)
    }

    /**
     * validate is null on the first attempt and holds the captcha token on a retry.
     */
    private fun requestVerifyCode(validate: String? = null) {
        // Nothing is sent until onRequestVerifyCode has stored the arguments.
        if (!::mCodeArg.isInitialized) {
            return
        }
        // 先检查网络
        if (!checkNetwork()) {
            return
        }
        // Loading is shown before the presenter call. Either presenter callback dismisses it.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            //如果是获取基于老手机号验证的验证码，需要将老手机号填充到参数中
            mVerifyCodePresenter.oldPhone = mCodeArg.oldPhone
            // With the same mCodeArg, the first request and any captcha retry send identical phone
            // data and differ only in validate.
            mVerifyCodePresenter.getVerificationCode(mCodeArg.areaCode, mCodeArg.mobile, validate)
        }
    }

    /**
     * Loading is dismissed first so the captcha is visible. A successful validation calls
     * requestVerifyCode again with the token, and that retry can in turn lead back here.
     */
    override fun onNeedValidate(account: String) {
        dismissLoading()
        val helper = CaptchaHelper.getInstance(this)
        helper.setAccount(account)
        captchaHelper = helper.setListener(object : CaptchaHelper.OnValidateResultListener {
            override fun onValidateResult(validate: String) {
                requestVerifyCode(validate)
            }
        }).show()
    }

    /**
     * The resend countdown starts only after a successful send. Failures are handed to the shared
     * error handler.
     */
    override fun onGetVerificationCodeResult(success: Boolean, error: Throwable?) {
        dismissLoading()
        if (success) {
            ToastUtils.showToast(this, R.string.send_code_success)
            //发送成功，开始倒计时
            mUIHandler.countdown()
        } else {
            handleRequestError(this, error)
        }
    }

    /**
     * Loading requests from the presenter and UI handler are mapped onto BaseActivity's loading
     * dialog.
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }
}

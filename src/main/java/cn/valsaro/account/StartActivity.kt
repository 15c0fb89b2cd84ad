/*
 * Runs the entry login screen: it plays a looping start video, tries carrier one-click login
 * first, and falls back to the verification-code login page when that path is unavailable or
 * fails. The flow starts in initView, which checks the network and carrier, prefetches the phone
 * number under a three-second timer, and then opens the one-click UI. The token goes to
 * LoginPresenter for a passport login and then a business login. Third-party logins take the same
 * business-login step through ThirdPartyLoginPresenter callbacks. The hasDowngradle and
 * mOnePassStarted flags keep the fallback from firing twice and stop the one-click UI from opening
 * twice.
 */
package cn.valsaro.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window

import androidx.lifecycle.lifecycleScope

import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.bio.BioLoginInvalidEvent
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.data.showErrorToast
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.ELoginMethod
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.data.track.PreLoginEvent
import cn.valsaro.account.databinding.ActivityStartBinding
import cn.valsaro.account.login.LoginActivity
import cn.valsaro.account.login.LoginContract
import cn.valsaro.account.login.LoginPresenter
import cn.valsaro.account.login.quicklogin.LoginByQQEvent
import cn.valsaro.account.login.quicklogin.QuickLoginUiConfig
import cn.valsaro.account.login.quicklogin.trackNetStatus
import cn.valsaro.account.login.quicklogin.trackPrefetch
import cn.valsaro.account.login.thirdpartylogin.ThirdPartyLoginContract
import cn.valsaro.account.login.thirdpartylogin.ThirdPartyLoginPresenter
import cn.valsaro.account.password.PasswordUpgradeContract
import cn.valsaro.account.password.launchUpgrade
import cn.valsaro.account.widget.TextureVideoPlayer
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.libwear.WearAbility
import cn.valsaro.thirdparty.AppNotInstallException
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.isNetworkAvailable

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.valsaro.logger.NBlog

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StartActivity : BaseActivity<ActivityStartBinding>(), LoginContract.View, ThirdPartyLoginContract.View {

    private lateinit var mVideoPlayer: TextureVideoPlayer

    private var playVideo = false

    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate, where the base class may set up the content view.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        SplashFrameManager.recordNode("StartActivity")
        SplashFrameManager.addAttribute("ff_page", "登录页")
        SplashFrameManager.recordFirstFrame()

        mBinding = ActivityStartBinding.bind(mContentView)
        mVideoPlayer = mBinding.videoView
        mVideoPlayer.setUrl("android.resource://${packageName}/${R.raw.start_video}")
        mVideoPlayer.setVideoMode(1)
        mVideoPlayer.visibility = View.VISIBLE
        mVideoPlayer.setLifecycleOwner(this)

        // The presenters are created before the quick-login flow starts because its token callback
        // calls loginPresenter. Both fields are lateinit, so they must be set before any callback
        // arrives.
        loginPresenter = LoginPresenter(this)
        thirdPartyLoginPresenter = ThirdPartyLoginPresenter(mContext, this)

        initQuickLogin()
        quickLoginOrDowngrade()

        // Events arrive through NBEvent for as long as the lifecycle scope is alive. The
        // bio-invalid case opens the verification page directly, not through loginByVerification,
        // so it does not set hasDowngradle.
        lifecycleScope.launch {
            NBEvent.receive {
                when (it) {
                    is LoginByQQEvent -> {
                        loginByQQ()
                    }
                    is BioLoginInvalidEvent -> {
                        LoginActivity.openForVerificationLogin(mContext, false)
                        finish()
                    }
                }
            }
        }

        WearAbility.instance.init(this)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.isLightStatusBar = false
        nbWindowInsetsHelper?.isLightNavigationBar = false
    }


    /**
     * This is lateinit, so initQuickLogin must run before quickLoginOrDowngrade, onePass or
     * onDestroy touch it.
     */
    private lateinit var quickLogin: QuickLogin

    private fun initQuickLogin() {
        quickLogin = QuickLogin.getInstance(this, "YOUR_QUICK_LOGIN_BUSINESS_ID")
        quickLogin.setPrefetchNumberTimeout(FETCH_TIMEOUT)
    }

    /**
     * This collects the carrier and each prefetch status (Start, Failure, Timeout, Success) for
     * one pre-login attempt.
     */
    private val preLoginEvent = PreLoginEvent()

    /**
     * Only the three known carrier codes go on to prefetch. Any other checkNetWork result falls
     * back to the verification page, and so does having no network at all.
     */
    private fun quickLoginOrDowngrade() {
        if (!isNetworkAvailable(this)) {
            trackNetStatus("not available")
            loginByVerification()
            return
        }
        val netCarrier = quickLogin.checkNetWork(this)
        trackNetStatus(checkResult = netCarrier)
        preLoginEvent.addCarrier(netCarrier)
        when (netCarrier) {
            NET_MOBILE, NET_TELECOM, NET_UNICOM -> {
                prefetchMobileNumber()
            }
            else -> {
                loginByVerification()
            }
        }
    }

    /**
     * The timer starts right after the prefetch request is sent. Prefetch success does not cancel
     * it here; onPause cancels it once onePass has started. The error path cancels it before it
     * falls back.
     */
    private fun prefetchMobileNumber() {
        trackPrefetch("start")
        preLoginEvent.trackStatus(PreLoginEvent.EFetchStatus.Start)
        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener {
            override fun onGetMobileNumberSuccess(YDToken: String?, mobileNumber: String?) {
                trackPrefetch("success")
                onePass()
            }

            override fun onGetMobileNumberError(
                YDToken: String?,
                msg: String?
            ) {
                trackPrefetch("failure")
                preLoginEvent.trackStatus(PreLoginEvent.EFetchStatus.Failure)
                preFetchTimer.cancel()
                loginByVerification()
            }
        })
        preFetchTimer.start()
    }

    /**
     * The timer fires once after 3000 ms, with ticks every 1000 ms that do nothing. On finish it
     * falls back to the verification page unless something else has already cancelled it.
     */
    private val preFetchTimer = object : CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
        override fun onFinish() {
            trackPrefetch("timeout")
            preLoginEvent.trackStatus(PreLoginEvent.EFetchStatus.Timeout)
            loginByVerification()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    /**
     * Prefetch error, timeout, no network and an unknown carrier can all call loginByVerification.
     * This flag makes only the first call open LoginActivity and finish.
     */
    private var hasDowngradle = false

    private fun loginByVerification() {
        if (hasDowngradle) {
            return
        }
        hasDowngradle = true
        // Closes any open one-click UI before it leaves, so that UI does not outlive this page.
        quickLogin.quitActivity()
        LoginActivity.openForVerificationLogin(mContext, false)
        finish()
    }

    private var mOnePassStarted = false

    private fun onePass() {
        // If the weak context reference has been cleared, the UI config cannot be built, so the
        // flow falls back to verification.
        val uiConfig = QuickLoginUiConfig.getInstance(contextRef.get() ?: run {
            loginByVerification()
            return
        })

        // This skips the call if onePass has already started in this resume cycle or the UI config
        // reports itself loaded, so the one-click UI is not opened twice.
        if (mOnePassStarted || uiConfig.isLoaded) return
        quickLogin.setUnifyUiConfig(uiConfig.getUiConfig())
        quickLogin.onePass(object : QuickLoginTokenListener {
            override fun onGetTokenSuccess(data: String?, accessCode: String?) {
                NBlog.i(
                    TAG_QUICK_LOGIN,
                    "onGetTokenSuccess() called, hasToken = ${data != null}, hasAccessCode = ${accessCode != null}"
                )
                // The login goes ahead only when both values are present. If either is null, the
                // call is only logged and the one-click UI stays open.
                if (data != null && accessCode != null) {
                    showLoading()
                    LoginResultEvent.addLoginMethod(ELoginMethod.QuickLogin)
                    LoginResultEvent.addInterface(ELoginInterface.Passport)
                    loginPresenter.loginPassportByOneClick(data, accessCode)
                }
            }

            override fun onGetTokenError(data: String?, msg: String?) {
                NBlog.i(TAG_QUICK_LOGIN, "onGetTokenError called, YDToken = $data, msg = $msg")
                // On a token error the one-click UI is closed, but this page stays on screen.
                quickLogin.quitActivity()
            }

            override fun onCancelGetToken() {
                NBlog.i(TAG_QUICK_LOGIN, "onCancelGetToken")
                finish()
            }
        })

        // This is set after onePass is called. onPause reads it to record success and stop the
        // timer, and onResume clears it.
        mOnePassStarted = true
    }

    /**
     * The context is held weakly so that QuickLoginUiConfig gets a reference that does not keep
     * this activity alive.
     */
    private val contextRef = WeakReference(this as Context)

    override fun onResume() {
        super.onResume()
        // The flag is cleared on every resume, so coming back to this page lets onePass open the
        // one-click UI again.
        mOnePassStarted = false
        if (playVideo) {
            mVideoPlayer.play()
        }
    }

    override fun onPause() {
        super.onPause()
        // onePass opening the one-click UI pauses this page. That pause marks the prefetch as a
        // success and stops the fallback timer.
        if (mOnePassStarted) {
            preLoginEvent.trackStatus(PreLoginEvent.EFetchStatus.Success)
            preFetchTimer.cancel()
        }
    }

    override fun onDestroy() {
        // quickLogin must have been set in initView before this runs.
        quickLogin.quitActivity()
        super.onDestroy()
    }

    fun loginByWechat() {
        thirdPartyLoginPresenter.loginThirdParty(PlatformType.Wechat)
    }

    fun loginByMi() {
        thirdPartyLoginPresenter.loginThirdParty(PlatformType.XiaoMi)
    }

    fun loginByEmail() {
        LoginResultEvent.addLoginMethod(ELoginMethod.EmailPassword)
        // Records the method here, since email login finishes inside LoginActivity.
        LoginActivity.openForPasswordLogin(mContext, AccountType.Email)
    }

    fun loginByQQ() {
        thirdPartyLoginPresenter.loginThirdParty(PlatformType.QQ)
    }

    fun loginByUsername() {
        // 切换到使用密码登录页
        LoginActivity.openForPasswordLogin(mContext, AccountType.Username)
    }

    /**
     * This is the second step of one-click login. A passport result goes on to the business login;
     * otherwise the loading dialog is closed and the error is shown.
     */
    override fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?) {
        if (loginResult != null) {
            LoginResultEvent.addInterface(ELoginInterface.Server)
            loginPresenter.loginBusiness(loginResult)
        } else {
            dismissLoading()
            // A ServerException with this one code gets a fixed retry toast. Other server errors
            // go through showErrorToast, and non-server errors go through handleRequestError.
            if (error is ServerException && error.code == "90200") {
                ToastUtils.showToast(this, "token过期，请重试")
            } else if (error is ServerException) {
                showErrorToast(mContext, error)
            } else {
                handleRequestError(mContext, error)
            }
        }
    }

    override fun onNeedBindPhone(platformUserInfo: PlatformUserInfo) {
        dismissLoading()
        BindAccountActivity.open(mContext, platformUserInfo)
    }

    /**
     * 启动密码升级页面
     */
    override fun onPasswordNeedUpgrade() {
        // 退出一键登录界面
        quickLogin.quitActivity()
        // The launch is posted to the root view, so it runs on a later main-thread pass after
        // quitActivity. If it throws, the page falls back to verification login.
        mBinding.root.post {
            try {
                passwordUpgradeLauncher.launchUpgrade()
            } catch (e: Exception) {
                NBlog.e(TAG, "启动密码升级页面失败", e)
                // 异常情况下降级到验证码登录页
                LoginActivity.openForVerificationLogin(mContext, false)
                finish()
            }
        }
    }


    /**
     * This is the last step of every login path. On success the one-click UI is closed, the
     * application is told about the login, and the page finishes. On failure the error is handled
     * and the page stays.
     */
    override fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?) {
        if (error == null) {
            quickLogin.quitActivity()
            AccountApplication.getInstance().onLogin()
            dismissLoading()
            finish()
        } else {
            dismissLoading()
            handleRequestError(mContext, error)
        }
    }

    override fun onThirdLoginSuccess(passportLoginResult: PassportLoginResult) {
        loginPresenter.loginBusiness(passportLoginResult)
    }

    override fun onThirdLoginFailed(error: Throwable?) {
        dismissLoading()
        // The toast is posted to the main thread. A missing platform app gets its own message; any
        // other error gets the generic third-party message.
        lifecycleScope.launch(Dispatchers.Main) {
            when (error) {
                is AppNotInstallException -> {
                    ToastUtils.showToast(this@StartActivity, R.string.platform_apk_uninstall)
                }
                else -> {
                    ToastUtils.showToast(mContext, R.string.third_party_login_error)
                }
            }
        }
    }

    override fun onThirdLoginCancel() {
        dismissLoading()
    }

    override fun onNeedBindAccount(platformUserInfo: PlatformUserInfo) {
        // Unlike onNeedBindPhone, this does not close the loading dialog before it opens the bind
        // page.
        BindAccountActivity.open(mContext, platformUserInfo)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun getTitleViewId() = 0

    override fun getImmersionNavigationView(): View? = null


    override fun immersionBarEnable() = true


    private lateinit var loginPresenter: LoginPresenter
    private lateinit var thirdPartyLoginPresenter: ThirdPartyLoginPresenter

    /**
     * 定义密码升级的ActivityResult
     */
    private val passwordUpgradeLauncher = registerForActivityResult(
        PasswordUpgradeContract()
    ) { result ->
        if (!isFinishing) {
            LoginActivity.openForVerificationLogin(mContext, false)
            finish()
        }
    }

    private fun log(message: String) {
    }

    companion object {
        private const val TAG = "StartActivity"

        private const val TAG_QUICK_LOGIN = "QuickLogin"

        /**
         * These are the checkNetWork return values that quickLoginOrDowngrade accepts for
         * prefetching.
         */
        private const val NET_MOBILE = 2
        private const val NET_TELECOM = 1
        private const val NET_UNICOM = 3

        private const val MILLIS_IN_FUTURE = 3 * 1000L
        private const val COUNT_DOWN_INTERVAL = 1 * 1000L

        /**
         * This value is passed to setPrefetchNumberTimeout. It is separate from the 3000 ms
         * fallback timer above.
         */
        private const val FETCH_TIMEOUT = 3

        /**
         * The fade transition is applied only when the caller is an Activity, since
         * overridePendingTransition exists only there.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, StartActivity::class.java))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }

        fun openNewTask(context: Context) {
            val intent = Intent(context, StartActivity::class.java).apply {
                // NEW_TASK lets callers that are not activities, such as the application context,
                // start this page.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}

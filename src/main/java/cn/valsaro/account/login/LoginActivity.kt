/*
 * Login screen that plays a background video from a raw resource and hosts either the password or
 * the verification-code fragment in R.id.container. The launch intent decides which fragment
 * appears, whether a back button shows, and whether biometric login opens at once. For phone
 * accounts, LiveData flags in LoginViewModel drive later fragment swaps and biometric requests.
 * mVideoPlayer and mBioDispatcher are lateinit and assigned in initView, so onResume and the
 * observers depend on initView having run first.
 */
package cn.valsaro.account.login

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.bio.BioDispatcher
import cn.valsaro.account.databinding.ActivityLoginBinding
import cn.valsaro.account.login.passwordlogin.LoginByPasswordFragment
import cn.valsaro.account.login.verificationlogin.LoginByVerificationFragment
import cn.valsaro.account.widget.TextureVideoPlayer
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.support.upgrade.UpgradeService
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.isFalse
import com.gyf.immersionbar.ImmersionBar

class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    private val mLoginViewModel by viewModels<LoginViewModel>()
    private lateinit var mBioDispatcher: BioDispatcher
    private lateinit var mVideoPlayer: TextureVideoPlayer

    override fun getPageId(): String {
        return "login"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun initView() {
        // Binds the already inflated mContentView instead of inflating again; the lifecycleOwner
        // lets LiveData-backed bindings in the layout update themselves.
        mBinding = ActivityLoginBinding.bind(mContentView).apply {
            lifecycleOwner = this@LoginActivity
            viewModel = mLoginViewModel
        }
        val titleBar = mBinding.llCommonTitle
        titleBar.root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
        titleBar.imgBack.run {
            // A missing extra reads as false, so the back button is hidden unless the launcher
            // asked for it.
            visibility = if (intent.getBooleanExtra(EXTRA_IS_SHOW_BACK_BTN, false)) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }

        mVideoPlayer = mBinding.videoView
        mVideoPlayer.setUrl("android.resource://$packageName/${R.raw.start_video}")
        mVideoPlayer.setVideoMode(1)
        mVideoPlayer.setLifecycleOwner(this)
        // A missing extra defaults to 0, which is loginByVerification, so the code fragment is the
        // default; any other value adds no fragment. Each fragment receives all of the intent's
        // extras as its arguments.
        when (intent.getIntExtra(EXTRA_LOGIN_WAY, 0)) {
            loginByPassword ->
                showFragment(LoginByPasswordFragment().apply { arguments = intent.extras })

            loginByVerification ->
                showFragment(LoginByVerificationFragment().apply { arguments = intent.extras })
        }
        mBioDispatcher = BioDispatcher(this)
        // Offer biometric login right away unless the page was opened with a back button
        intent.getBooleanExtra(EXTRA_IS_SHOW_BACK_BTN, false).isFalse {
            mBioDispatcher.openBioLoginPage()
        }
        // Only Phone gets the switch button and the observers; any other type, or a missing extra,
        // hides it and keeps the first fragment for the whole visit.
        when (intent.getSerializableExtra(EXTRA_ACCOUNT_TYPE)) {
            AccountType.Phone -> {
                mLoginViewModel.setBtnSwitchVisible(true)
                observeLoginMethodSwitch()
            }
            else -> {
                mLoginViewModel.setBtnSwitchVisible(false)
            }
        }
        AnalyticsClient.track(
            "show",
            mapOf("pg_id" to "mn_set_ua_vc")
        )
    }

    /**
     * replace drops whatever fragment is in the container; commitAllowingStateLoss avoids an
     * exception when called after state is saved, at the cost that such a change may be lost on
     * restore.
     */
    private fun showFragment(fragment: Fragment, anim: Boolean = false) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment)
            commitAllowingStateLoss()
        }
    }

    /**
     * Runs on every return to the foreground, so playback restarts and the upgrade and biometric
     * state checks repeat each time.
     */
    override fun onResume() {
        super.onResume()
        mVideoPlayer.play()
        startUpgradeServiceIfNeeded()
        mLoginViewModel.refreshBioOpenedState()
    }

    /**
     * Each observer acts only on true and ignores false; because LiveData delivers its current
     * value on registration, a flag that is already true fires right away.
     */
    private fun observeLoginMethodSwitch() {
        mLoginViewModel.passwordLoginSelected.observe(this) {
            if (it) {
                switchToLoginByPassword()
            }
        }
        mLoginViewModel.codeLoginSelected.observe(this) {
            if (it) {
                switchToLoginByVerification()
            }
        }
        mLoginViewModel.bioLoginSelected.observe(this) {
            if (it) {
                mBioDispatcher.openBioLoginPage()
            }
        }
    }

    /**
     * Each switch builds a new fragment, so input typed in the previous one is not carried over.
     */
    fun switchToLoginByVerification() {
        showFragment(LoginByVerificationFragment().apply { arguments = intent.extras }, true)
    }

    private fun switchToLoginByPassword() {
        showFragment(LoginByPasswordFragment().apply { arguments = intent.extras }, true)
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        // Marks the title row as the bar that ImmersionBar offsets below the status bar.
        immersionBar.titleBar(R.id.ll_common_title)
    }

    override fun getImmersionNavigationView(): View {
        return mBinding.container
    }

    override fun appendNbWindowInsetsParams() {
        // When the helper is null, no inset settings are applied.
        nbWindowInsetsHelper?.run {
            isLightStatusBar = false
            isLightNavigationBar = false
            setStatusBarView(mBinding.llCommonTitle.root)
        }
    }

    private fun startUpgradeServiceIfNeeded() {
        // Starts the upgrade service only if the app is in the foreground.
        if (AppUtils.isForeground(this)) {
            UpgradeService.start(this, null, false)
        }
    }

    companion object {

        /**
         * Codes stored under EXTRA_LOGIN_WAY; 0 also serves as the default when the extra is
         * absent.
         */
        const val loginByVerification = 0
        const val loginByPassword = 1

        /**
         * Always marks the account as Phone, so the switch button shows; isQuickLogin becomes the
         * back-button extra, and false also triggers the biometric prompt.
         */
        fun openForVerificationLogin(context: Context, isQuickLogin: Boolean? = false) {
            context.startActivity(
                Intent(context, LoginActivity::class.java).apply {
                    putExtra(EXTRA_LOGIN_WAY, loginByVerification)
                    putExtra(EXTRA_ACCOUNT_TYPE, AccountType.Phone)
                    putExtra(EXTRA_IS_SHOW_BACK_BTN, isQuickLogin)
                }
            )
        }

        fun openForPasswordLogin(context: Context, accountType: AccountType) {
            context.startActivity(
                Intent(context, LoginActivity::class.java).apply {
                    putExtra(EXTRA_LOGIN_WAY, loginByPassword)
                    putExtra(EXTRA_ACCOUNT_TYPE, accountType)
                    putExtra(EXTRA_IS_SHOW_BACK_BTN, true)
                }
            )
        }
    }
}

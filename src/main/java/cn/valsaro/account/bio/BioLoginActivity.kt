/*
 * Screen for signing in with a fingerprint, backed by BioLoginViewModel. Tapping the icon records
 * tracking data and asks the view model for a challenge code. BioAuthenticator starts only in that
 * callback, and a successful scan hands its Signature back to the view model for login. LiveData
 * observers show loading, handle an invalidated biometric login and launch the password upgrade
 * flow.
 */
package cn.valsaro.account.bio

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.R
import cn.valsaro.account.data.track.ELoginInterface
import cn.valsaro.account.data.track.ELoginMethod
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.databinding.ActivityBioLoginBinding
import cn.valsaro.account.password.PasswordUpgradeContract
import cn.valsaro.account.password.launchUpgrade
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.bio.BioAuthenticator
import cn.valsaro.commonlibs.bio.IAuthenticateListener
import cn.valsaro.commonlibs.event.NBEvent
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import java.security.Signature
import kotlinx.coroutines.launch

class BioLoginActivity : BaseActivity<ActivityBioLoginBinding>(), IAuthenticateListener {
    private val mViewModel: BioLoginViewModel by viewModels()

    /**
     * Both launchers are registered as fields, before the activity starts, as the result API
     * needs. Their results are ignored. enrollLauncher is only handed to BioAuthenticator.
     */
    private val enrollLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private val passwordUpgradeLauncher =
        registerForActivityResult(PasswordUpgradeContract()) {}

    override fun getContentViewId(): Int {
        return R.layout.activity_bio_login
    }

    override fun initView() {
        val binding = ActivityBioLoginBinding.bind(mContentView)
        binding.setViewModel(mViewModel)
        binding.lifecycleOwner = this
        mBinding = binding
        mBinding.tvMore.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        mBinding.ivBio.setOnClickListener {
            Tracker.onClick(it)
            startBioLogin()
        }

        mViewModel.isLoading.observe(this, {
            if (it) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        })

        // A non-dismissable dialog; confirming clears the opened state, broadcasts
        // BioLoginInvalidEvent and closes the screen.
        mViewModel.isBioInvalidError.observe(this, {
            if (it) {
                NbAlertDialog.Builder(this)
                    .setMessage(getString(R.string.bio_failure_tips))
                    .setPositiveButton(R.string.affirm) { _, _ ->
                        mViewModel.removeBioOpenState()
                        lifecycleScope.launch {
                            NBEvent.send(BioLoginInvalidEvent())
                        }
                        finish()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        })

        // Runs on every emission, whatever the emitted value is.
        mViewModel.isNeedUpgradePassword.observe(this, {
            passwordUpgradeLauncher.launchUpgrade()
        })
    }

    /**
     * Overridden so every exit path, including the "more" link, closes with the fade animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * A null signature is ignored, so no login attempt is made.
     */
    override fun onBioAuthSuccess(signature: Signature?) {
        signature?.let { mViewModel.loginByFingerprint(this, it) }
    }

    /**
     * Login method and interface are recorded for LoginResultEvent before the challenge request.
     * If canAuthenticate() is false, no prompt is shown.
     */
    private fun startBioLogin() {
        LoginResultEvent.addLoginMethod(ELoginMethod.Fingerprint)
        LoginResultEvent.addInterface(ELoginInterface.Passport)
        mViewModel.requestChallengeCode(this) {
            BioAuthenticator(this, this, enrollLauncher).takeIf { it.canAuthenticate() }?.authenticate()
        }
    }

    /**
     * Returns 0 for the title view.
     */
    override fun getTitleViewId(): Int {
        return 0
    }
}

/*
 * Shows a password-service upgrade screen for the account passed in under "accountInfo", and
 * reports RESULT_OK with that same account whenever it closes through setResultAndFinish. Tapping
 * the button sends the account to VerifyAccountActivity in code-only mode. A RESULT_OK from
 * verification, a tap on the back image and a system back press all go through setResultAndFinish.
 * accountInfoBean is set in initView and must be set before any of those paths run.
 */
package cn.valsaro.account.password

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import cn.valsaro.account.R
import cn.valsaro.account.bind.verify.VerifyAccountActivity
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.databinding.ActivityPasswordUpgradeBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.setDebounceClickListener
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar

/**
 * Activity for password service upgrade.
 */
class PasswordUpgradeActivity : BaseActivity<ActivityPasswordUpgradeBinding>() {

    private lateinit var accountInfoBean: AccountInfoBean

    // find password by accountInfoBean
    private val findPwdLauncher = registerForActivityResult(FindPasswordContract()) {
        val intent = Intent()
        intent.putExtra("accountInfo", it ?: accountInfoBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Other result codes from verification are ignored, so the user stays on this screen and can
     * try again.
     */
    private val verifyLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                setResultAndFinish()
            }
        }

    override fun getContentViewId(): Int = R.layout.activity_password_upgrade

    override fun getTitleViewId(): Int = 0

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar.titleBarMarginTop(mBinding.root)
    }

    override fun appendNbWindowInsetsParams() {
        super.appendNbWindowInsetsParams()
        nbWindowInsetsHelper?.setStatusBarView(mBinding.root)
    }

    override fun initView() {
        mBinding = ActivityPasswordUpgradeBinding.bind(mContentView)

        mBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            trackButtonClick("返回")
            setResultAndFinish()
        }

        // Throws if the extra is missing or is not an AccountInfoBean;
        // PasswordUpgradeContract.createIntent always puts one under this key.
        accountInfoBean = intent.getSerializableExtra("accountInfo")!! as AccountInfoBean

        mBinding.btnGoSet.setDebounceClickListener {
            trackButtonClick("重置密码")
            val intent = Intent(this@PasswordUpgradeActivity, VerifyAccountActivity::class.java)
            intent.putExtra("accountInfo", accountInfoBean)
            // 密码服务升级页需要只使用验证码
            intent.putExtra("onlyUseCode", true)
            intent.putExtra("extra_from_password_upgrade", true)
            verifyLauncher.launch(intent)
        }
    }

    override fun getPageId(): String = "ic_lg"

    override fun onBackPressed() {
        setResultAndFinish()
    }

    /**
     * The bean goes back unchanged, so PasswordUpgradeContract.parseResult hands the caller the
     * same account it launched with, whether the user verified or backed out.
     */
    private fun setResultAndFinish() {
        val intent = Intent()
        intent.putExtra("accountInfo", accountInfoBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A result code of RESULT_OK or 1 from an activity started here closes the screen, and this
     * method sets no result of its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            finish()
        }
    }

    override fun immersionBarEnable(): Boolean = true
}

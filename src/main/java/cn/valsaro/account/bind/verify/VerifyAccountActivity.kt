/*
 * Hosts an account-verification screen whose single container shows either a code-verification or
 * a password-verification fragment. Callers start it through one of two open helpers: one puts an
 * account and option flags in the intent, the other puts only a replace-account type, and then the
 * account is built from user details loaded asynchronously. initView copies the extras into
 * fields, and initFragment packs them into the arguments of the first code fragment. The switch
 * methods later swap fragments using the same account field. A result for request code 1002 with
 * RESULT_OK is passed back to the caller and closes the screen.
 */
package cn.valsaro.account.bind.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.EReplaceAccount
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.databinding.ActivityVerifyAccountBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.rx.NBSchedulers
import com.apkfuns.logutils.LogUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerifyAccountActivity : BaseActivity<ActivityVerifyAccountBinding>() {

    companion object {
        const val EXTRA_ONLY_USE_CODE = "onlyUseCode"
        const val EXTRA_IS_FOR_BIO_VERIFY = "extra_is_for_bio_verify"
        const val EXTRA_IS_FOR_BIO_DELETE = "extra_is_for_bio_delete"
        const val EXTRA_REPLACE_ACCOUNT = "extra_replace_account"
        const val EXTRA_CAN_SWITCH = "extra_can_switch"
        const val EXTRA_FROM_PASSWORD_UPGRADE = "extra_from_password_upgrade"

        /**
         * 是否来自账户管理
         */
        const val EXTRA_FROM_ACCOUNT_MANAGEMENT = "extra_from_account_management"
        const val EXTRA_EXTERNAL_PRE_PAGE_ID = "extra_external_pre_page_id"

        /**
         * The account travels under the literal key "accountInfo", which initView and every
         * fragment bundle also use. This overload never sets the bio or external page extras, so
         * initView reads them as false and null.
         */
        fun open(
            context: Context,
            accountInfoBean: AccountInfoBean,
            onlyUseCode: Boolean = false,
            fromAccountManagement: Boolean = false,
            canSwitchVerifyType: Boolean = false,
            fromPasswordUpgrade: Boolean = false
        ) {
            val intent = Intent(context, VerifyAccountActivity::class.java)
            intent.putExtra("accountInfo", accountInfoBean)
            intent.putExtra(EXTRA_ONLY_USE_CODE, onlyUseCode)
            intent.putExtra(EXTRA_FROM_ACCOUNT_MANAGEMENT, fromAccountManagement)
            intent.putExtra(EXTRA_CAN_SWITCH, canSwitchVerifyType)
            intent.putExtra(EXTRA_FROM_PASSWORD_UPGRADE, fromPasswordUpgrade)
            context.startActivity(intent)
        }

        /**
         * No account is put in the intent, so initView takes the replace path.
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
         */
        fun open(context: Context, replaceType: EReplaceAccount) {
            val intent = Intent(context, VerifyAccountActivity::class.java)
            intent.putExtra(EXTRA_REPLACE_ACCOUNT, replaceType)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * accountInfo
     */
    private lateinit var accountInfoBean: AccountInfoBean

    private var isForBioVerify = false
    private var isForBioDelete = false

    /**
     * 来自账户管理
     */
    private var fromAccountManagement = false
    /**
     * Stays null unless the intent carries EXTRA_EXTERNAL_PRE_PAGE_ID, and it is only forwarded
     * into the first code fragment's arguments.
     */
    private var externalPrePageId: String? = null

    override fun getContentViewId() = R.layout.activity_verify_account

    override fun getTitleViewId(): Int = 0

    /**
     * Shared by initFragment and changeFragment, which both target R.id.fragment_container.
     */
    private val fragmentManager = supportFragmentManager

    override fun initView() {
        mBinding = ActivityVerifyAccountBinding.bind(mContentView)

        //  来自绑定(换绑)页
        val replaceAccount = intent.getSerializableExtra(EXTRA_REPLACE_ACCOUNT)
        // The early return skips every other extra, so on this path the flags keep their false and
        // null defaults.
        if (replaceAccount != null && replaceAccount is EReplaceAccount) {
            initForReplaceAccount(replaceAccount)
            return
        }

        // 来自其他页面
        val accountInfoSerializable = intent.getSerializableExtra("accountInfo")
        // If the extra is missing or has another type, accountInfoBean stays uninitialized and
        // initFragment adds no fragment.
        if (accountInfoSerializable != null && accountInfoSerializable is AccountInfoBean) {
            accountInfoBean = accountInfoSerializable
        }

        val onlyUseCode = intent.getBooleanExtra(EXTRA_ONLY_USE_CODE, false)
        isForBioVerify = intent.getBooleanExtra(EXTRA_IS_FOR_BIO_VERIFY, false)
        isForBioDelete = intent.getBooleanExtra(EXTRA_IS_FOR_BIO_DELETE, false)
        fromAccountManagement = intent.getBooleanExtra(EXTRA_FROM_ACCOUNT_MANAGEMENT, false)
        externalPrePageId = intent.getStringExtra(EXTRA_EXTERNAL_PRE_PAGE_ID)
        val canSwitchVerifyType = intent.getBooleanExtra(EXTRA_CAN_SWITCH, false)
        val fromPasswordUpgrade = intent.getBooleanExtra(EXTRA_FROM_PASSWORD_UPGRADE, false)

        initFragment(onlyUseCode, canSwitchVerifyType, fromPasswordUpgrade)
    }

    /**
     * 为绑定页初始化
     */
    private fun initForReplaceAccount(replaceType: EReplaceAccount) {
        val that = this
        // Picks the phone or the email field according to replaceType. If that value is null, the
        // account field stays unset, and the initFragment call below returns without adding a
        // fragment.
        val doInit = { userInfoBean: UserInfoBean ->
            when (replaceType) {
                EReplaceAccount.ReplacePhone -> {
                    if (userInfoBean.phone != null) {
                        that.accountInfoBean = AccountInfoBean(
                            userInfoBean.areaCode,
                            userInfoBean.phone!!,
                            AccountType.Phone
                        )
                    }
                }

                EReplaceAccount.ReplaceEmail -> {
                    if (userInfoBean.email != null) {
                        that.accountInfoBean = AccountInfoBean(
                            userInfoBean.areaCode,
                            userInfoBean.email!!,
                            AccountType.Email
                        )
                    }
                }
            }
            that.lifecycleScope.launch(Dispatchers.Main) {
                // onlyUseCode is the inverse of hasPassword, so a user with no password gets a
                // code-only screen. Switching is disabled here.
                that.initFragment(!userInfoBean.hasPassword, false)
            }
        }
        // The coroutine only starts the Rx chain, and the schedulers compose delivers the result
        // on the main thread. If the load fails, the error is logged and the screen closes.
        lifecycleScope.launch(Dispatchers.IO) {
            AccountManager.loadUserInfoDetail()
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe({
                    doInit(it)
                }, {
                    LogUtils.e(it)
                    that.finish()
                })
        }
    }

    private fun initFragment(
        onlyUseCode: Boolean,
        canSwitchVerifyType: Boolean,
        fromPasswordUpgrade: Boolean = false
    ) {
        // Guard for a missing account: the container stays empty, and the show event below is also
        // skipped.
        if (!::accountInfoBean.isInitialized) {
            return
        }
        Bundle().let {
            it.putSerializable("accountInfo", accountInfoBean)
            it.putSerializable(EXTRA_ONLY_USE_CODE, onlyUseCode)
            it.putSerializable(EXTRA_IS_FOR_BIO_VERIFY, isForBioVerify)
            it.putSerializable(EXTRA_IS_FOR_BIO_DELETE, isForBioDelete)
            it.putSerializable(EXTRA_FROM_ACCOUNT_MANAGEMENT, fromAccountManagement)
            it.putSerializable(EXTRA_EXTERNAL_PRE_PAGE_ID, externalPrePageId)
            it.putSerializable(EXTRA_CAN_SWITCH, canSwitchVerifyType)
            it.putSerializable(EXTRA_FROM_PASSWORD_UPGRADE, fromPasswordUpgrade)
            // A fragment is added only when the container is empty, so a repeated call or restored
            // state does not stack a second code fragment.
            if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
                fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, VerifyAccountByCodeFragment().apply {
                        arguments = it
                    }).commitAllowingStateLoss()
            }
        }
        // Fires on each initFragment call that passes the guard, with the same page id as both the
        // event page and pg_id.
        AnalyticsClient.trackShow(getPageId(), null, null, mapOf("pg_id" to getPageId(), "pre_pg_id" to getPrePageId()))
    }

    override fun getPageId(): String = "app_set_ua_vc"

    /**
     * 使用密码验证
     */
    fun switchToVerifyByPassword() {
        // The password fragment gets only the account and fromAccountManagement, not the switch or
        // upgrade flags.
        val passwordFragment = VerifyAccountByPasswordFragment()
        Bundle().let {
            it.putSerializable("accountInfo", accountInfoBean)
            it.putSerializable(EXTRA_FROM_ACCOUNT_MANAGEMENT, fromAccountManagement)
            passwordFragment.arguments = it
            changeFragment(passwordFragment)
        }
    }

    /**
     * 使用验证码验证
     */
    fun switchToVerifyByCode() {
        val codeFragment = VerifyAccountByCodeFragment()
        Bundle().let {
            it.putSerializable("accountInfo", accountInfoBean)
            it.putSerializable(EXTRA_FROM_ACCOUNT_MANAGEMENT, fromAccountManagement)
            // These flags are read again from the intent rather than from fields. On the replace
            // path those extras are absent, so both become false.
            it.putSerializable(EXTRA_CAN_SWITCH, intent.getBooleanExtra(EXTRA_CAN_SWITCH, false))
            it.putSerializable(EXTRA_FROM_PASSWORD_UPGRADE, intent.getBooleanExtra(EXTRA_FROM_PASSWORD_UPGRADE, false))
            codeFragment.arguments = it
            changeFragment(codeFragment)
        }
    }

    private fun changeFragment(fragment: Fragment) {
        // replace removes the current fragment rather than stacking it. commitAllowingStateLoss
        // lets the swap run after state is saved, but the swap is then lost if the activity is
        // restored.
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.fade_out)
            .replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 1002 with RESULT_OK is forwarded, and any other result is ignored.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                this.setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar.titleBarMarginTop(R.id.fragment_container)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.fragmentContainer)
    }

    override fun immersionBarEnable() = true

    override fun onDestroy() {
        super.onDestroy()

        // The back-button event is sent each time onDestroy runs while fromAccountManagement is
        // true, whatever the reason for destruction.
        if (fromAccountManagement) {
            trackButtonClick("返回")
        }
    }
}

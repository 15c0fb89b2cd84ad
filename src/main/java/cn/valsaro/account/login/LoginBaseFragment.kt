/*
 * Base fragment that starts the login flows from a login screen. Third-party logins go through
 * ThirdPartyLoginPresenter, whose success callback passes the passport result to LoginPresenter
 * for the business login. Email and username logins open LoginActivity instead. Both presenters
 * report back through the view callbacks here, which manage the loading dialog, bind redirects and
 * the final success step. initView must run first, since the login and toast methods read lateinit
 * fields set only there.
 */
package cn.valsaro.account.login

import android.content.Context
import android.content.Intent

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.login.thirdpartylogin.ThirdPartyLoginContract
import cn.valsaro.account.login.thirdpartylogin.ThirdPartyLoginPresenter
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.passport.account.beans.PassportLoginResult
import cn.valsaro.thirdparty.AppNotInstallException
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用来声明和实现一些在登录界面跳转各个登录界面需要用到的的方法的基类
 */
abstract class LoginBaseFragment<VB : ViewBinding>: BaseFragment<VB>(), LoginContract.View,
    ThirdPartyLoginContract.View {

    lateinit var mContext: Context
    private lateinit var thirdPartyLoginPresenter: ThirdPartyLoginPresenter
    /**
     * Built at construction with this fragment as its view, so unlike thirdPartyLoginPresenter it
     * does not wait for initView or a context.
     */
    private val loginPresenter = LoginPresenter(this)
    override fun initView() {
        // If context is null here, both lateinit fields stay unset and any later method reading
        // them throws UninitializedPropertyAccessException.
        context?.let {
            mContext = it
            thirdPartyLoginPresenter = ThirdPartyLoginPresenter(mContext, this)
        }
    }

    fun showCheckPrivacyToast() {
        ToastUtils.showToast(mContext, R.string.please_read_check_privacy)
    }

    fun loginByWechat() {
        thirdPartyLoginPresenter.loginThirdParty(PlatformType.Wechat)
    }

    fun loginByMi() {
        thirdPartyLoginPresenter.loginThirdParty(PlatformType.XiaoMi)
    }

    fun loginByQQ() {
        thirdPartyLoginPresenter.loginThirdParty(PlatformType.QQ)
    }

    fun loginByEmail() {
        loginByPassword(AccountType.Email)
    }

    fun loginByUsername() {
        loginByPassword(AccountType.Username)
    }

    private fun loginByPassword(accountType: AccountType) {
        val intent = Intent(context, LoginActivity::class.java)
        // Email and username logins send the same extras, so extraAccountType is the only value
        // that differs between them.
        intent.putExtra("extraLoginWay", 1)
        intent.putExtra("extraAccountType", accountType)
        intent.putExtra("extra_is_show_back_btn", true)
        startActivity(intent)
    }

    /**
     * Only a non-null result continues to the business login; error is not read here.
     */
    override fun onLoginPassportResult(loginResult: PassportLoginResult?, error: Throwable?) {
        loginResult?.run {
            loginPresenter.loginBusiness(this)
        }
    }

    /**
     * 登录成功回调，进行处理
     */
    override fun onLoginBusinessResult(loginResult: LoginResultBean?, error: Throwable?) {
        // A missing result or any error counts as failure, and only the loading dialog is
        // dismissed, with no message shown.
        if (loginResult == null || error != null) {
            dismissLoading()
            return
        }
        ToastUtils.showToast(mContext, R.string.login_success)
        finish()
        AccountApplication.getInstance().onLogin()
    }

    /**
     * 被登录的第三方账号，跳转绑定到绑定界面
     */
    override fun onNeedBindPhone(platformUserInfo: PlatformUserInfo) {
        dismissLoading()
        BindAccountActivity.open(mContext, platformUserInfo)
    }

    /**
     * 第三方登录成功，继续登录
     */
    override fun onThirdLoginSuccess(passportLoginResult: PassportLoginResult) {
        // Same continuation as onLoginPassportResult, but here the result is never null.
        loginPresenter.loginBusiness(passportLoginResult)
    }

    override fun onThirdLoginFailed(error: Throwable?) {
        dismissLoading()
        // The toast is launched in the fragment's lifecycle scope on the main dispatcher, so it is
        // cancelled if that lifecycle is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            // A missing platform app gets its own message; every other error, including null, gets
            // the generic one.
            if (error is AppNotInstallException) {
                ToastUtils.showToast(mContext, R.string.platform_apk_uninstall)
            } else {
                ToastUtils.showToast(mContext, R.string.third_party_login_error)
            }
        }
    }

    override fun onThirdLoginCancel() {
        dismissLoading()
    }

    /**
     * 被登录的第三方账号，跳转绑定到绑定界面
     */
    override fun onNeedBindAccount(platformUserInfo: PlatformUserInfo) {
        // Handled the same way as onNeedBindPhone.
        dismissLoading()
        BindAccountActivity.open(mContext, platformUserInfo)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * 关闭当前界面
     */
    private fun finish() {
        // Only a LoginActivity host is closed; in any other activity the fragment stays on screen
        // after a successful login.
        activity?.apply {
            if (this is LoginActivity) {
                this.finish()
            }
        }
    }
}

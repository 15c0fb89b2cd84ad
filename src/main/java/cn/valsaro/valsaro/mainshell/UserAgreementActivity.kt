/*
 * Shows the user agreement screen: two texts with tagged clickable spans that open the agreement
 * and privacy pages, a disagree button that simply closes the screen, and an agree button. When
 * the network is available, agreeing records consent and then goes to the next page. After a
 * version upgrade, it first waits on a silent re-login behind a loading dialog. loginSilence wraps
 * an RxJava login call in a suspendCancellableCoroutine, so handleAgree can await it in order.
 * toNextPage then picks its destination from AccountManager.isLogin, which a failed silent login
 * sets to false before resuming.
 */
package cn.valsaro.valsaro.mainshell

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.databinding.ActivityUserAgreementBinding
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.span.DslSpanBuilder
import cn.valsaro.tools.span.DslSpannableStringBuilder
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import cn.valsaro.tools.util.isNetworkAvailable
import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class UserAgreementActivity : BaseActivity<ActivityUserAgreementBinding>() {

    companion object {
        /**
         * Starts this screen from any context; with a non-activity context the caller must make
         * sure starting an activity is allowed.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, UserAgreementActivity::class.java))
        }
    }

    override fun initView() {
        // The splash frame node and attribute are recorded before the first frame is marked, and
        // before the view is bound.
        SplashFrameManager.recordNode("UserAgreementActivity")
        SplashFrameManager.addAttribute("ff_page", "隐私协议页")
        SplashFrameManager.recordFirstFrame()
        mBinding = ActivityUserAgreementBinding.bind(mContentView)
        mBinding.agree.setOnClickListener { v: View? ->
            Tracker.onClick(v)
            // Without network, agreeing only shows a toast; consent is not recorded and the screen
            // stays open.
            if (isNetworkAvailable(mContext)) {
                handleAgree()
            } else {
                ToastUtils.showToast(mContext, R.string.network_unavailable)
            }
        }
        mBinding.disagree.setOnClickListener { v: View? ->
            Tracker.onClick(v)
            finish()
        }

        //内容
        mBinding.agreementContent.buildSpannableString {
            applyText(R.string.agreement_layout_content, this)
        }
        //提示
        mBinding.agreementTips.buildSpannableString {
            applyText(R.string.agreement_layout_tips, this)
        }
    }

    /**
     * Shared span style for both tags: primary colour and bold, with underline and italic switched
     * off.
     */
    private fun applyStyle(span: DslSpanBuilder) {
        span.setColor(ContextCompat.getColor(mContext, R.color.color_primary))
        span.setUnderLine(false)
        span.setBold(true)
        span.setItalic(false)
    }

    /**
     * Loads the string resource and styles the segments marked with the tag nb or nb1; nb opens
     * the user agreement and nb1 the privacy policy, so both layout strings need these tags for
     * the links to appear.
     */
    private fun applyText(strId: Int, builder: DslSpannableStringBuilder) {
        val resources = resources
        val text = resources.getString(strId)
        builder.addText(text) {
            buildTagString("nb") {
                applyStyle(this)
                onClick { AgreementManager.toUserAgreement() }
            }
            buildTagString("nb1") {
                applyStyle(this)
                onClick { AgreementManager.toPrivacyPolicy() }
            }
        }
    }

    override fun getTitleViewId(): Int = 0

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.scrollView)
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar.titleBarMarginTop(R.id.scrollView)
    }

    private fun handleAgree() {
        // Consent is recorded before the upgrade check, so it is stored on both the direct path
        // and the re-login path.
        AgreementManager.agree()
        if (!AccountManager.isVersionUpgrade) {
            toNextPage()
            return
        }
        showLoadingDialog()
        // Runs in lifecycleScope, so if the activity is destroyed while waiting, the coroutine is
        // cancelled and neither the dialog dismissal nor the navigation runs. The Boolean result
        // is ignored, because toNextPage decides by isLogin.
        lifecycleScope.launch {
            loginSilence()
            dismissLoadingDialog()
            toNextPage()
        }
    }

    private fun toNextPage() {
        if (!AccountManager.isLogin) {
            // For example, a domestic build that is not logged in goes to
            // "/account/domesticStart", and any other build goes to
            // "/overseaAccount/overseaStart".
            val path = if (NBAppConfig.isDomestic()) "/account/domesticStart"
            else "/overseaAccount/overseaStart"
            ARouter.getInstance()
                .build(path)
                .navigation(this@UserAgreementActivity)
        } else {
            MainActivity.open(this@UserAgreementActivity)
        }
        // Finishes on both branches, so the agreement screen is never left on the back stack.
        finish()
    }

    override fun getContentViewId(): Int = R.layout.activity_user_agreement

    override fun immersionBarEnable(): Boolean {
        return true
    }

    /**
     * Resumes with true after a successful login and with false when there is no uuid or the
     * request fails, so the caller always gets past the await.
     */
    private suspend fun loginSilence(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val uuid = AccountManager.passportLoginResult?.uuid ?: run {
                // Nothing to log in with; resume so the caller does not wait forever
                continuation.resume(false)
                return@suspendCancellableCoroutine
            }
            val token = AccountManager.getToken()
            val refreshToken = AccountManager.getRefreshToken()
            val region = AccountManager.registerRegion
            // The request runs on the io scheduler and its callbacks come back on the main thread,
            // where both continuation and AccountManager are touched.
            AccountApiClient.login(uuid, token, refreshToken, region)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NbSubscriber<LoginResultBean>() {
                    override fun onSuccess(desc: String, t: LoginResultBean) {
                        //登录成功
                        Log.d("King", "Auto login success.")
                        continuation.resume(true)
                        // After a successful resume, this applies the unit setting from the login
                        // result, notifies the account application and marks the upgrade as
                        // finished with success.
                        UnitManager.setUnitByLoginResult(t.metricType)
                        AccountApplication.getInstance().onLogin()
                        AccountManager.finishVersionUpgrade(true)
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        //登陆失败
                        Log.w("King", "Auto login failed.")
                        // Failure also resumes, so the loading dialog is dismissed and navigation
                        // still happens; the login flag is cleared first.
                        AccountManager.isLogin = false
                        continuation.resume(false)
                        // Marks the version upgrade as finished without success, so an upgraded
                        // user who failed the silent login is not treated as logged in.
                        AccountManager.finishVersionUpgrade(false)
                    }
                })
        }
    }
}

/*
 * Builds the quick-login screen setup for the UnifyUiConfig SDK: a background video under a
 * half-black overlay, a logo, the masked number, the main login button, a privacy agreement row,
 * and extra views for number login, biometric login and other login ways. getUiConfig assembles
 * all of it on each call and stores the result in uiConfig. privacyChecked is shared state: the
 * SDK click listener writes it, and getUiConfig, the loginByWechat and loginByMi handlers and the
 * more-ways screen read it. isLoaded follows the create and destroy callbacks of the activity the
 * SDK reports.
 */
package cn.valsaro.account.login.quicklogin

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.valsaro.account.R
import cn.valsaro.account.StartActivity
import cn.valsaro.account.bio.BioDataModel
import cn.valsaro.account.bio.BioDispatcher
import cn.valsaro.account.databinding.LayoutOtherLoginWaysBinding
import cn.valsaro.account.login.LoginActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks
import com.netease.nis.quicklogin.listener.LoginListener

internal class QuickLoginUiConfig(val context: Context) {
    /**
     * Lateinit, so it holds no value until getUiConfig has run once; each later call replaces it.
     */
    private lateinit var uiConfig: UnifyUiConfig
    var isLoaded = false
    /**
     * Starts false, so the loginByWechat and loginByMi buttons show the privacy toast until the
     * click listener sets it to true.
     */
    private var privacyChecked = false

    /**
     * These sizes are passed unconverted to the builder for the main button, and
     * generateSecondaryBtn converts them with dp2px, so the secondary buttons match the main one.
     */
    private val loginBtnWidth = 315
    private val loginBtnHeight = 60

    /**
     * Registered through setActivityLifecycleCallbacks; only onCreate and onDestroy change
     * isLoaded, and the other callbacks do nothing.
     */
    private val activityLifecycleCallbacks: ActivityLifecycleCallbacks =
        object : ActivityLifecycleCallbacks {
            override fun onResume(activity: Activity) {}
            override fun onCreate(activity: Activity) {
                isLoaded = true
            }

            override fun onStart(activity: Activity) {}
            override fun onPause(activity: Activity) {}
            override fun onStop(activity: Activity) {}
            override fun onDestroy(activity: Activity) {
                isLoaded = false
            }
        }

    /**
     * Creates a new builder on every call, so the current privacyChecked value and the current
     * biometric setting are read each time rather than once.
     */
    fun getUiConfig(): UnifyUiConfig {
            // An android.resource URI made from the package name and the raw resource id, which
            // setBackgroundVideo plays.
            val videoUri =
                "android.resource://" + context.packageName + "/" + R.raw.start_video

            val bioDataModel = BioDataModel()
            // getNavigationBarHeight returns pixels, so the value is converted to dp and truncated
            // to match the builder's offsets.
            val navigationBarHeight =
                DisplayUtils.px2dp(DisplayUtils.getNavigationBarHeight(context)).toInt()
            // The integer resource depends on bioDataModel.isOpened(); for example, a resource
            // value of 400 and a 48 dp navigation bar give a privacy offset of 352.
            var privacyTopYOffset = if (bioDataModel.isOpened()) getInteger(R.integer.privacyTopYOffset) else getInteger(R.integer.privacyTopYOffsetTwoBtn)
            // 按导航栏高度上移隐私栏
            privacyTopYOffset -= navigationBarHeight

            // setSloganBottomYOffset adds the navigation bar height, so the slogan rises by as
            // much as the privacy row drops its top offset. The final setPrivacyState call uses
            // privacyChecked, so a rebuilt config keeps the last recorded state. The click
            // listener sets privacyChecked only for viewId 2, to true when eventType is 1 and
            // false otherwise. Biometric login is added after this chain, and only when it is
            // enabled.
            val builder =
                UnifyUiConfig.Builder()
                    .setStatusBarColor(android.R.color.transparent)
                    .setHideNavigation(true)
                    .setLogoIconName("img_start_logo")
                    .setLogoWidth(80)
                    .setLogoHeight(80)
                    .setLogoTopYOffset(getInteger(R.integer.logoTopYOffest))
                    .setHideLogo(false)
                    .setBackgroundVideo(videoUri, "cover_video.png")
                    .setBackgroundShadowView(
                        View(context)
                            .apply {
                                // Covers the background video with a 50% black view so the white
                                // text stays readable.
                                setBackgroundColor(getColor(R.color.color_black_50))
                                RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                )
                            },
                    )
                    .setMaskNumberColor(getColor(R.color.color_white))
                    .setMaskNumberSize(28)
                    .setMaskNumberTopYOffset(getInteger(R.integer.maskNumberTopYOffset))
                    .setSloganColor(getColor(R.color.color_white_30))
                    .setSloganBottomYOffset(getInteger(R.integer.sloganBottomYOffset) + navigationBarHeight)
                    .setLoginBtnText(context.getString(R.string.local_number_login))
                    .setLoginBtnTextColor(getColor(R.color.color_black))
                    .setLoginBtnBackgroundRes("bg_button_white")
                    .setLoginBtnWidth(loginBtnWidth)
                    .setLoginBtnHeight(loginBtnHeight)
                    .setLoginBtnTopYOffset(getInteger(R.integer.loginBtnTopYOffset))
                    .setHidePrivacyCheckBox(false)
                    .setPrivacyState(false)
                    .setCheckBoxGravity(Gravity.TOP)
                    .setPrivacyCheckBoxWidth(15)
                    .setPrivacyCheckBoxHeight(15)
                    .setPrivacyTextMarginLeft(5)
                    .setCheckedImageName("img_privacy_checked")
                    .setUnCheckedImageName("img_privacy_unchecked")
                    .setPrivacyTextColor(getColor(R.color.color_white_60))
                    .setPrivacyProtocolColor(getColor(R.color.color_white))
                    .setPrivacySize(12)
                    .setPrivacyTopYOffset(privacyTopYOffset)
                    .setPrivacyMarginLeft(40)
                    .setPrivacyMarginRight(40)
                    .setPrivacyTextStart(context.getString(R.string.login_tips_begin))
                    .setPrivacyTextEnd("")
                    .setProtocolText(context.getString(R.string.agreement_layout_user_agreement))
                    .setProtocol2Text(context.getString(R.string.agreement_layout_privacy_policy))
                    .setProtocolLink(AgreementManager.getUserAgreementUrl(true))
                    .setProtocol2Link(AgreementManager.getPrivacyPolicyUrl(true))
                    .setPrivacyState(privacyChecked)
                    .setLoginListener(
                        object : LoginListener() {
                            // Runs when login is pressed while the agreement is unchecked; the
                            // user only sees the toast and login does not start.
                            override fun onDisagreePrivacy(privacyTv: TextView?, btnLogin: Button?): Boolean {
                                ToastUtils.showToast(
                                    context,
                                    R.string.please_read_check_privacy,
                                )
                                return true
                            }
                        },
                    )
                    .setClickEventListener { viewId: Int, eventType: Int ->
                        if (viewId == 2) {
                            privacyChecked =
                                eventType == 1
                        }
                    }
                    .setActivityTranslateAnimation("fade_in", "fade_out")
                    .addCustomView(
                        generateSecondaryBtn(
                            context,
                            R.string.switch_number_login,
                            R.integer.loginOtherNumberTopYOffset,
                        ),
                        "btnLoginOtherPhone", 0
                    ) { _, _ ->
                    LoginActivity.openForVerificationLogin(
                        context,
                        true,
                    )
                }
                .addCustomView(
                    getOtherLoginLayout(context),
                    "btnOtherLogin", 0, null
                )
                .setActivityLifecycleCallbacks(activityLifecycleCallbacks)

            // The third button exists only when biometric login is enabled; its click uses the
            // current activity from AppManager, and nothing happens when there is none.
            if (bioDataModel.isOpened()) {
                builder.addCustomView(
                    generateSecondaryBtn(
                        context,
                        R.string.switch_fingerprint,
                        R.integer.loginBioTopYOffset,
                    ),
                    "btnLoginBio", 0
                ) { _, _ ->
                    AppManager.currentActivity()?.let {
                        BioDispatcher(it).openBioLoginPage()
                    }
                }
            }

            // The built config is kept in uiConfig and also returned to the caller.
            uiConfig = builder.build(context)

            return uiConfig
        }

    /**
     * Resolves a color resource to its ARGB value through the context's resources.
     */
    private fun getColor(@ColorRes colorId: Int): Int {
        return context.resources.getColor(colorId)
    }

    private fun getInteger(@IntegerRes intId: Int): Int {
        return context.resources.getInteger(intId)
    }

    /**
     * Makes an outlined button the same dp size as the main login button, centered horizontally.
     * Its top margin comes from an integer resource in dp converted to pixels. The params are
     * RelativeLayout params, so the button is meant for a RelativeLayout parent. isAllCaps is
     * false so the text shows as written.
     */
    private fun generateSecondaryBtn(
        context: Context,
        @StringRes textId: Int,
        @IntegerRes topMarginId: Int,
    ): Button {
        val loginBtn = Button(context)
        loginBtn.background =
            ContextCompat.getDrawable(context, R.drawable.bg_button_white_15)
        loginBtn.text = context.getString(textId)
        loginBtn.isAllCaps = false
        loginBtn.setTextColor(getColor(R.color.color_white))
        val params =
            RelativeLayout.LayoutParams(
                DisplayUtils.dp2px(loginBtnWidth.toFloat()).toInt(),
                DisplayUtils.dp2px(loginBtnHeight.toFloat()).toInt(),
            )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = DisplayUtils.dp2px(getInteger(topMarginId))
        loginBtn.layoutParams = params
        return loginBtn
    }

    /**
     * 第三方登录相关的layout
     */
    private fun getOtherLoginLayout(context: Context): View {
        // With a null root, the layout's own root layout_ attributes are not applied, so the
        // layout params are set below.
        val content: View = LayoutInflater.from(context).inflate(
            R.layout.layout_other_login_ways,
            null,
        )

        //底部
        val layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        // The resource value is in dp and is converted, while the navigation bar height is already
        // in pixels and is added as it is; for example, 30 dp at density 3 gives 90 px, plus 144
        // px gives a 234 px margin.
        layoutParams.bottomMargin = DisplayUtils.dp2px(getInteger(R.integer.loginOtherWayBottomYOffset)) + DisplayUtils.getNavigationBarHeight(context)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        content.layoutParams = layoutParams

        initOtherLoginLayoutClickEvent(content)
        return content
    }

    /**
     * Each handler first reports the click to Tracker. The login handlers act only when context is
     * a StartActivity and otherwise do nothing. loginByWechat and loginByMi also need
     * privacyChecked, while loginByEmail has no privacy check.
     */
    private fun initOtherLoginLayoutClickEvent(loginLayout: View) {
        val binding = LayoutOtherLoginWaysBinding.bind(loginLayout)

        //微信登录
        binding.loginByWechat.setOnClickListener {
            Tracker.onClick(it)
            val context = context
            if (context is StartActivity) {
                if (!privacyChecked) {
                    showCheckPrivacyToast(context)
                    return@setOnClickListener
                }
                context.loginByWechat()
            }
        }

        //小米登录
        binding.loginByMi.setOnClickListener {
            Tracker.onClick(it)
            val context = context
            if (context is StartActivity) {
                if (!privacyChecked) {
                    showCheckPrivacyToast(context)
                    return@setOnClickListener
                }
                context.loginByMi()
            }
        }

        // email 登录
        binding.loginByEmail.setOnClickListener {
            Tracker.onClick(it)
            val context = context
            if (context is StartActivity) {
                context.loginByEmail()
            }
        }

        // 其他登錄方式
        binding.loginMore.setOnClickListener {
            Tracker.onClick(it)
            showMoreWayDialog()
        }

    }

    private fun showCheckPrivacyToast(context: Context) {
        ToastUtils.showToast(context, R.string.please_read_check_privacy)
    }

    private fun showMoreWayDialog() {
        // The current privacyChecked value is passed to MoreLoginWayActivity.open.
        MoreLoginWayActivity.open(context, privacyChecked)
    }

    companion object {
        /**
         * Returns a new instance on every call, so isLoaded and privacyChecked are not shared
         * between callers.
         */
        fun getInstance(context: Context): QuickLoginUiConfig {
            return QuickLoginUiConfig(context)
        }
    }
}

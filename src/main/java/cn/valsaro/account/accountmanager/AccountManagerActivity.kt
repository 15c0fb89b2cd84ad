/*
 * Account settings screen that shows the user's phone, email, third-party bindings and biometric
 * login, and sends each edit to another screen or to the ViewModel. Each onResume reloads user
 * info, and the userInfo observer stores it in userInfoBean and hands the ViewModel to the layout.
 * A bind toggle goes from a confirm dialog to a social login, then back through onLoginSuccess to
 * the ViewModel, and finally to the bindResult observer, which sets the switch to match the
 * result. Unbinding skips the login and goes straight to the ViewModel. The phone, email and
 * password actions read userInfoBean, so they need user info to have loaded first.
 */
package cn.valsaro.account.accountmanager

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.widget.CompoundButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.bind.BindAccountActivity
import cn.valsaro.account.bind.verify.VerifyAccountActivity
import cn.valsaro.account.bio.BioDataModel
import cn.valsaro.account.bio.BioOpenTask
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.databinding.ActivityAccountManagerBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.SwitchView
import cn.valsaro.thirdparty.GmsNotSupportException
import cn.valsaro.thirdparty.NBSocialClient
import cn.valsaro.thirdparty.core.LoginListener
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DisplayUtils
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.resources.TextAppearance
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import java.math.BigDecimal
import java.math.RoundingMode

class AccountManagerActivity : BaseActivity<ActivityAccountManagerBinding>(), LoginListener {

    /**
     * Created lazily through the activity's ViewModel store, so it lasts across configuration
     * changes.
     */
    private val viewModel by viewModels<AccountManagerViewModel>()

    /**
     * Set only by the userInfo observer, and reading it before that throws.
     */
    private lateinit var userInfoBean: UserInfoBean

    private lateinit var socialClient: NBSocialClient
    /**
     * Result launchers are registered as field initializers because registration must happen
     * before the activity starts. Both are handed to BioOpenTask in initView.
     */
    private val enrollLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

    }
    /**
     * Runs only after initView has created mBioOpenTask, so this lateinit read is already set. Any
     * result other than RESULT_OK is ignored.
     */
    private val phoneVerifyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            mBioOpenTask.onPhoneVerified()
        }
    }
    private lateinit var mBioOpenTask: BioOpenTask

    override fun getContentViewId(): Int = R.layout.activity_account_manager

    override fun getTitleViewId(): Int = 0

    override fun getPageId(): String = "mn_set_acc"

    override fun initView() {
        // Rebinds the base class's inflated content view so that mBinding and the layout
        // expressions work with this activity and its ViewModel.
        mBinding = ActivityAccountManagerBinding.bind(mContentView)
        mBinding.activity = this

        mBinding.imgBack.setOnClickListener {
            finish()
        }

        calculateToolbarHeight(mBinding.collapsingToolbar, getString(R.string.account_manager))

        socialClient = NBSocialClient.get(this)

        viewModel.userInfo.observe(this) {
            userInfoBean = it
            // The layout gets the ViewModel only when user info arrives, so its bound fields stay
            // empty until the first load. This also closes the loading dialog that onResume
            // opened.
            mBinding.viewModel = viewModel
            dismissLoadingDialog()
        }
        viewModel.bindResult.observe(this) {
            // Code "90023" is checked before result, so that code always shows the
            // third-party-exists toast, whatever the result flag says.
            when {
                (it.code == "90023") -> {
                    ToastUtils.showToast(this, R.string.third_party_exist)
                }
                !it.result -> {
                    ToastUtils.showToast(this, R.string.bind_failed)
                }
                else -> {
                    ToastUtils.showToast(this, R.string.bind_success)
                }
            }
            // The switch follows the result, so a failed bind turns the toggle back off.
            setChecked(it.platformType, it.result)
        }
        viewModel.unBindResult.observe(this) {
            if (it.result) {
                ToastUtils.showToast(this, R.string.unbind_success)
            } else {
                ToastUtils.showToast(this, R.string.unbind_failed)
            }
            // Inverted: if unbind fails (result false), the switch goes back on, and if it
            // succeeds, the switch goes off.
            setChecked(it.platformType, !it.result)
        }
        mBinding.siPhone.button.setOnClickListener {
            modifyPhoneNum()
        }
        mBinding.siEmail.button.setOnClickListener {
            modifyEmailAddress()
        }
        // Domestic builds show and wire only the Mi, WeChat and QQ switches, and other builds only
        // Google and Facebook.
        if (NBAppConfig.isDomestic) {
            mBinding.siMi.let { siMi ->
                siMi.isVisible = true
                siMi.switchView.setOnCheckedChangeListener { button, isChecked ->
                    check(PlatformType.XiaoMi, button, isChecked)
                }
            }
            mBinding.siWechat.let { siWechat ->
                siWechat.isVisible = true
                siWechat.switchView.setOnCheckedChangeListener { button, isChecked ->
                    check(PlatformType.Wechat, button, isChecked)
                }
            }
            mBinding.siQq.let { siQQ ->
                siQQ.isVisible = true
                siQQ.switchView.setOnCheckedChangeListener { button, isChecked ->
                    check(PlatformType.QQ, button, isChecked)
                }
            }
        } else {
            mBinding.siGoogle.let { siGoogle ->
                siGoogle.isVisible = true
                siGoogle.switchView.setOnCheckedChangeListener { button, isChecked ->
                    check(PlatformType.Google, button, isChecked)
                }
            }
            mBinding.siFacebook.let { siFacebook ->
                siFacebook.isVisible = true
                siFacebook.switchView.setOnCheckedChangeListener { button, isChecked ->
                    check(PlatformType.Facebook, button, isChecked)
                }
            }
        }
        // This takes the user from AccountManager at creation time, not from the ViewModel. It
        // must come before setupBioLogin, which reads mBioOpenTask.
        mBioOpenTask = BioOpenTask(this, lifecycleScope, enrollLauncher, AccountManager.getUserInfo(), phoneVerifyLauncher)
        setupBioLogin()
    }

    override fun onResume() {
        super.onResume()
        showLoadingDialog()
        // Runs on every resume, so phone and email changes made in the bind or verify screens show
        // up when the user returns. The lambda closes the loading dialog and, if the activity
        // still exists, shows a dialog that cannot be cancelled and whose confirm button finishes
        // the screen.
        viewModel.loadUserInfo {
            dismissLoadingDialog()
            if (isDestroyed.not()) {
                NbAlertDialog.Builder(this)
                    .setMessage(getString(R.string.account_load_passport_user_error))
                    .setPositiveButton(R.string.confirm) { _, _ -> finish() }
                    .setCancelable(false)
                    .create().show()
            }
        }
    }

    private fun setupBioLogin() {
        val bioData = BioDataModel()
        // If biometric login is opened, the row shows as on. If the device is not supported, the
        // row is hidden. Otherwise the row's visibility is left as it is.
        when {
            bioData.isOpened() -> {
                viewModel.setBioLoginLayoutVisible(true)
                mBinding.loginBio.switchView.isChecked = true
            }
            mBioOpenTask.checkSupport().not() -> {
                viewModel.setBioLoginLayoutVisible(false)
            }
        }
        mBinding.loginBio.switchView.setOnClickListener { view ->
            val siv = view as SwitchView
            when {
                // The switch is forced back off right away and turned on only from the task's
                // success callback, so an unfinished enrolment never leaves it looking enabled.
                bioData.isOpened().not() -> {
                    siv.isChecked = false
                    mBioOpenTask.execute {
                        siv.isChecked = true
                    }
                }
                else -> {
                    // Turning biometric login off clears both the open state and the no-remind
                    // date, so a later setup starts fresh.
                    siv.isChecked = false
                    bioData.removeOpenState()
                    bioData.clearNoRemindDate()
                }
            }
        }
    }

    private fun modifyPhoneNum() {
        when {
            // With no phone on file, this opens the bind flow. Otherwise the current phone is
            // verified first, and the user may switch verification type.
            userInfoBean.phone == null -> {
                BindAccountActivity.openForModify(this, AccountType.Phone, true)
            }
            else -> {
                VerifyAccountActivity.open(
                    this,
                    AccountInfoBean(userInfoBean.areaCode, userInfoBean.phone!!, AccountType.Phone),
                    !userInfoBean.hasPassword,
                    canSwitchVerifyType = true
                )
            }
        }
    }

    private fun modifyEmailAddress() {
        when {
            // Same split as the phone flow, but email verification uses the default switch-type
            // setting.
            userInfoBean.email == null -> {
                BindAccountActivity.openForModify(this, AccountType.Email)
            }
            else -> {
                VerifyAccountActivity.open(
                    this,
                    AccountInfoBean(account = userInfoBean.email!!, accountType = AccountType.Email),
                    !userInfoBean.hasPassword
                )
            }
        }
    }

    fun modifyLoginPassword() {
        trackButtonClick("登录密码设置")
        try {
            // Extra password authentication is needed only outside domestic builds, and only when
            // both phone and email are present.
            val needAuthPassword =
                if (NBAppConfig.isDomestic) {
                    false
                } else {
                    userInfoBean.phone.isNullOrEmpty().not()
                            && userInfoBean.email.isNullOrEmpty().not()
                }

            val accountInfoBean =
                if (NBAppConfig.isDomestic) {
                    AccountInfoBean(userInfoBean.areaCode, userInfoBean.phone ?: "", AccountType.Phone)
                } else {
                    if (userInfoBean.email.isNullOrEmpty().not()) {
                        AccountInfoBean(account = userInfoBean.email ?: "", accountType = AccountType.Email)
                    } else {
                        AccountInfoBean(userInfoBean.areaCode, userInfoBean.phone ?: "", AccountType.Phone)
                    }
                }
            VerifyAccountActivity.open(this, accountInfoBean, true, false, needAuthPassword)
        } catch (e: Exception) {
            // Any exception, including a userInfoBean that is not yet set, is printed and
            // swallowed, so the tap does nothing.
            e.printStackTrace()
        }
    }

    private fun check(platformType: PlatformType, buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Inside apply, this is the package name, so the toast needs the labelled activity
            // reference. Platforms with no package name skip the install check.
            platformType.packageName?.apply {
                if (AppUtils.isApkInstalled(mContext, this).not()) {
                    ToastUtils.showToast(this@AccountManagerActivity, R.string.platform_apk_uninstall)
                    buttonView.isChecked = false
                    return
                }
            }
            showConfirmBindDialog(platformType, getThirdPartyName(platformType))
        } else {
            showConfirmUnbindDialog(platformType, getThirdPartyName(platformType))
        }
    }

    private fun getThirdPartyName(platformType: PlatformType) = platformType.run {
        // Known platform names map to localized labels, and any other name is shown as it is.
        when (platformType.getName()) {
            "google" -> getString(R.string.third_party_google)
            "facebook" -> getString(R.string.third_party_facebook)
            "qq" -> getString(R.string.third_party_qq)
            "wechat" -> getString(R.string.third_party_wechat)
            "xiaomi" -> getString(R.string.third_party_mi)
            else -> platformType.getName()
        }
    }

    private fun setChecked(platformType: PlatformType, checked: Boolean) {
        when (platformType) {
            PlatformType.XiaoMi -> {
                // Used to restore switch state from results and cancellations, through a call
                // other than the isChecked setter used in check.
                mBinding.siMi.switchView.setCheckedImmediatelyNoEvent(checked)
            }
            PlatformType.Wechat -> {
                mBinding.siWechat.switchView.setCheckedImmediatelyNoEvent(checked)
            }
            PlatformType.QQ -> {
                mBinding.siQq.switchView.setCheckedImmediatelyNoEvent(checked)
            }
            PlatformType.Google -> {
                mBinding.siGoogle.switchView.setCheckedImmediatelyNoEvent(checked)
            }
            PlatformType.Facebook -> {
                mBinding.siFacebook.switchView.setCheckedImmediatelyNoEvent(checked)
            }
            else -> {}
        }
    }

    private fun showConfirmBindDialog(platformType: PlatformType, platformName: String) {
        showDialog(
            getString(R.string.dialog_msg_bind_third_party, platformName),
            R.string.bind_confirm,
            { _, _ ->
                socialClient.login(this, platformType, this)
            },
            { _, _ ->
                setChecked(platformType, false)
            }
        )
    }

    private fun showConfirmUnbindDialog(platformType: PlatformType, platformName: String) {
        // Only WeChat adds an extra tip. For other platforms the third format argument is empty,
        // and the platform name fills two slots in the message.
        val wechatUnbindTips = if (platformType == PlatformType.Wechat) getString(R.string.dialog_msg_unbind_wechat_append) else ""
        val msg = getString(R.string.dialog_msg_unbind_third_party, platformName, platformName, wechatUnbindTips)
        showDialog(
            msg,
            R.string.unbind,
            { _, _ ->
                viewModel.unbindThirdParty(platformType)
            },
            { _, _ ->
                setChecked(platformType, true)
            }
        )
    }

    private fun showDialog(
        title: String,
        positiveContent: Int,
        confirmClickListener: DialogInterface.OnClickListener,
        cancelClickListener: DialogInterface.OnClickListener
    ) {
        NbAlertDialog.Builder(this)
            .setMessage(title).setPositiveButton(positiveContent, confirmClickListener)
            .setNegativeButton(R.string.window_cancel, cancelClickListener)
            .setCancelable(false).create().show()
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar.titleBarMarginTop(R.id.coordinator)
    }

    override fun immersionBarEnable() = true

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.coordinator)
    }

    override fun onLoginSuccess(platformType: PlatformType?, info: PlatformUserInfo?) {
        // Binding starts only when both the platform and its user info are present.
        if (null != platformType && null != info) {
            viewModel.bindThirdParty(platformType, info)
        }
    }

    override fun onLoginFailed(platformType: PlatformType?, e: Throwable?) {
        Log.e("King", "Account manager login failed: $e")
        dismissLoadingDialog()
        // Resets the toggle. Only a GmsNotSupportException gets a user-facing toast, and other
        // failures are only logged.
        platformType?.apply { setChecked(platformType, false) }
        if (e is GmsNotSupportException) {
            ToastUtils.showToast(this, R.string.gms_unavailable_tips)
        }
    }

    override fun onLoginCancel(platformType: PlatformType?) {
        dismissLoadingDialog()
        ToastUtils.showToast(this, R.string.bind_failed)
        platformType?.apply { setChecked(platformType, false) }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(
                Intent(context, AccountManagerActivity::class.java).apply {
                    // NEW_TASK lets callers holding a non-Activity context start this screen.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    fun openDataDownload() {
        UserRightsCenterActivity.openForDataDownload(this)
    }

    fun openBioManage() {
        trackButtonShow("登录设备管理")
        (ProviderManager.getProvider("/react/provider") as RNProvider)
            .toRNPage("BiometricsManager", mapOf("route" to "ManagerList"))
    }

    fun openDataDelete() {
        UserRightsCenterActivity.openForDataDelete(this)
    }

    // Grows the collapsing toolbar when the title wraps, up to 4 lines
    private fun calculateToolbarHeight(toolbarLayout: CollapsingToolbarLayout, title: String) {
        // The sum of the expanded title's side margins, which is taken off the screen width to get
        // the room available for the title.
        val statusMargin = toolbarLayout.run { expandedTitleMarginStart + expandedTitleMarginEnd }
        // Example: a 1080 px screen with 48 px margins on each side gives a textWidth of 984.
        val textWidth = (DisplayUtils.getScreenWidth(this) - statusMargin).toDouble()
        val textLength = title.length

        // The layout sets no collapsed title appearance, so the view uses AppCompat's action bar title.
        val collapsedTitleTextSize = TextAppearance(
            toolbarLayout.context,
            androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title
        ).textSize

        val paint = Paint()
        // Falls back to 24sp when the AppCompat appearance gives a size of zero.
        paint.textSize =
            if (collapsedTitleTextSize == 0f) DisplayUtils.sp2px(24f) else collapsedTitleTextSize

        val rect = Rect()
        // Measures the whole title as a single line, and the same bounds later give both the total
        // width and the height of each line.
        paint.getTextBounds(title, 0, textLength, rect)
        // The Int width divided by a Double is floating-point division, rounded up and capped at
        // 4. For example, 2100 / 984 ≈ 2.13 gives 3 lines, and a width of 5000 still gives 4.
        val lines = BigDecimal(rect.width() / textWidth).setScale(0, RoundingMode.CEILING).toInt().coerceAtMost(4)

        // Single-line titles keep the layout's own height and maxLines.
        if (lines > 1) {
            toolbarLayout.maxLines = lines

            // Each extra line adds one measured text height to the 132dp base. For example, 3
            // lines with a 60 px text height give dp2px(132) + 120.
            val toolbarHeight = DisplayUtils.dp2px(132) + (lines - 1) * rect.height()
            toolbarLayout.layoutParams.also {
                it.height = toolbarHeight
                toolbarLayout.layoutParams = it
            }
        }
        // Set after maxLines and the height, so the title is applied with the wrapping limit
        // already in place.
        toolbarLayout.title = title
    }
}

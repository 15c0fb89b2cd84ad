/*
 * Hosts the more-ways bottom sheet on an otherwise empty screen and closes itself once the sheet
 * is dismissed or a way is chosen. The privacy-agreement state arrives as an intent extra set by
 * open. It gates QQ login: if unchecked, a toast is shown; if checked, a LoginByQQEvent is sent.
 * Choosing user name opens LoginActivity for password login with the Username account type.
 */
package cn.valsaro.account.login.quicklogin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build

import androidx.lifecycle.lifecycleScope

import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.databinding.ActivityLoginMoreWayBinding
import cn.valsaro.account.login.ELoginWay
import cn.valsaro.account.login.LoginActivity
import cn.valsaro.account.login.MoreWaysSheetDialog
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.util.ToastUtils

import kotlinx.coroutines.launch

class MoreLoginWayActivity : BaseActivity<ActivityLoginMoreWayBinding>() {
    private var isPrivacyChecked = false

    companion object {
        const val EXTRA_PRIVACY_STATE = "extra_is_privacy_checked"

        fun open(context: Context, isPrivacyChecked: Boolean) {
            val intent = Intent(context, MoreLoginWayActivity::class.java)
            intent.putExtra(EXTRA_PRIVACY_STATE, isPrivacyChecked)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login_more_way
    }

    override fun initView() {
        // A missing extra counts as unchecked, so QQ login is refused.
        isPrivacyChecked = intent.getBooleanExtra(EXTRA_PRIVACY_STATE, false)
        // show dialog
        MoreWaysSheetDialog()
            .apply {
                dismissCallback = { finish() }
            }
            .show(supportFragmentManager) {
                // Handled before finish, while the activity can still show a toast or start
                // another screen. The sheet's dismissal also calls finish.
                handleClick(it)
                finish()
            }
    }

    override fun initOrientation() {
        // Only on API level 26 is the orientation left unspecified; every other level uses the
        // base class setting.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            super.initOrientation()
        }
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    private fun handleClick(loginWay: ELoginWay) {
        when (loginWay) {
            ELoginWay.QQ -> {
                if (!isPrivacyChecked) {
                    ToastUtils.showToast(this, R.string.please_read_check_privacy)
                } else {
                    lifecycleScope.launch {
                        NBEvent.send(LoginByQQEvent())
                    }
                }
            }
            ELoginWay.USER_NAME -> LoginActivity.openForPasswordLogin(this, AccountType.Username)
        }
    }
}

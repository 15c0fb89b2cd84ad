/*
 * Defines how callers open PasswordUpgradeActivity and read its reply. createIntent packs the
 * account under "accountInfo", and parseResult unpacks it from the returned intent. The companion
 * launchers wrap a bean in Input, taking it either from the caller or from AccountManager's
 * temporary upgrade account.
 */
package cn.valsaro.account.password

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import cn.valsaro.account.AccountManager
import cn.valsaro.account.data.bean.AccountInfoBean

class PasswordUpgradeContract : ActivityResultContract<PasswordUpgradeContract.Input, AccountInfoBean?>() {
    override fun createIntent(context: Context, input: Input): Intent {
        val intent = Intent(context, PasswordUpgradeActivity::class.java)
        intent.putExtra("accountInfo", input.accountInfoBean)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): AccountInfoBean? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // Returns null on any code other than RESULT_OK, on a missing intent, or on an extra
            // of another type, so callers must handle a null account.
            intent.getSerializableExtra("accountInfo") as? AccountInfoBean
        } else {
            null
        }
    }

    data class Input(val accountInfoBean: AccountInfoBean)

    companion object {
        /**
         * Launch PasswordUpgradeActivity with the account info. [AccountManager.tempUpgradeAccountInfo]
         */
        @JvmStatic
        fun launch(launcher: ActivityResultLauncher<Input>) {
            // When no temporary upgrade account is stored, nothing is launched and the caller
            // never gets a callback.
            AccountManager.getTempUpgradeAccountInfo()?.let { it ->
                launcher.launch(Input(it))
            }
        }

        /**
         * Launch PasswordUpgradeActivity with the account info.
         */
        @JvmStatic
        fun launch(launcher: ActivityResultLauncher<Input>, accountInfoBean: AccountInfoBean) {
            launcher.launch(Input(accountInfoBean))
        }
    }
}

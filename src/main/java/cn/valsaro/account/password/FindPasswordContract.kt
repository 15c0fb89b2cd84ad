/*
 * Activity result contract for the find-password screen. It launches FindPasswordActivity with the
 * account info and an upgrade flag, and reads the account info back from the returned intent.
 */
package cn.valsaro.account.password

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import cn.valsaro.account.data.bean.AccountInfoBean

class FindPasswordContract: ActivityResultContract<FindPasswordContract.Input, AccountInfoBean?>() {
    override fun createIntent(context: Context, input: Input): Intent {
        return Intent(context, FindPasswordActivity::class.java).also {
            it.putExtra("accountInfo", input.accountInfoBean)
            it.putExtra(EXTRA_IS_FROM_UPGRADE, input.isFromUpgrade)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): AccountInfoBean? {
        return intent?.let {
            // A returned intent is read whatever the result code; only a missing intent yields
            // null.
            it.getSerializableExtra("accountInfo") as AccountInfoBean
        }
    }

    data class Input(val accountInfoBean: AccountInfoBean, val isFromUpgrade: Boolean = false)

    companion object {
        const val EXTRA_IS_FROM_UPGRADE = "is_from_upgrade"
    }
}

/*
 * An Activity Result API contract that starts SetNewPasswordActivity with an AccountInfoBean under
 * the "accountInfo" extra. It returns the result code and data unchanged, wrapped in an
 * ActivityResult.
 */
package cn.valsaro.account.password

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

import cn.valsaro.account.data.bean.AccountInfoBean

class SetPasswordContract : ActivityResultContract<AccountInfoBean, ActivityResult>() {
    override fun createIntent(context: Context, input: AccountInfoBean): Intent {
        val intent = Intent(context, SetNewPasswordActivity::class.java)
        intent.putExtra("accountInfo", input)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}

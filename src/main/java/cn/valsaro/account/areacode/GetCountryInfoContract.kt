/*
 * Launches SelectAreaCodeActivity with the current ISO code and password-login flag as extras, and
 * reads the chosen country back from the result intent under the same key the adapter writes.
 */
package cn.valsaro.account.areacode

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import cn.valsaro.lib.passport.account.beans.CountryInfoBean

class GetCountryInfoContract : ActivityResultContract<GetCountryInfoContract.IntentParams, CountryInfoBean?>() {
    override fun createIntent(context: Context, input: IntentParams): Intent {
        val intent = Intent(context, SelectAreaCodeActivity::class.java)
        intent.putExtra("selected_iso_code", input.isoCode)
        intent.putExtra("is_pwd_login", input.isPwdLogin)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CountryInfoBean? {
        // The result code is ignored; a null intent, as when the activity closes without setting a
        // result, yields null.
        return intent?.let { it.getSerializableExtra("extra_bean") as CountryInfoBean }
    }

    data class IntentParams(val isoCode: String?, val isPwdLogin: Boolean = false)
}

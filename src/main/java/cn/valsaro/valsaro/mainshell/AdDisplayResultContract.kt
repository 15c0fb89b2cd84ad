/*
 * Gives a typed launch for AdDisplayActivity. The AdItem input goes in as the ad extra, and the
 * output is the link the activity sent back, or null.
 */
package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cn.valsaro.commonlibs.route.AdItem

class AdDisplayResultContract : ActivityResultContract<AdItem, String?>() {
    override fun createIntent(context: Context, adItem: AdItem): Intent {
        return Intent(context, AdDisplayActivity::class.java).apply {
            putExtra(AdDisplayActivity.EXTRA_AD_ITEM, adItem)
        }
    }

    /**
     * A result code other than OK, such as a cancel, maps to null. So does an OK result with no
     * intent or no link extra.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return if (resultCode == Activity.RESULT_OK) {
            intent?.getStringExtra(AdDisplayActivity.EXTRA_BROWSABLE_LINK)
        } else {
            null
        }
    }
}

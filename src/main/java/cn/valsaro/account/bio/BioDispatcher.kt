/*
 * Chooses which biometric screen to start from the given context, and starts nothing when its
 * checks fail. Both methods depend on BioDataModel's per-uid opened flag, in opposite directions.
 * A fade animation is applied only when the context is an Activity.
 */
package cn.valsaro.account.bio

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.valsaro.commonlibs.bio.BioAuthenticator

class BioDispatcher(private val context: Context) {
    companion object {
        const val KEY_BIO_PROMPT = "key_bio_prompt"
    }
    private val mBioDataModel = BioDataModel()
    private val mBioAuthenticator = BioAuthenticator(context)
    fun openBioLoginPage() {
        if (mBioDataModel.isOpened().not()) {
            return
        }
        context.startActivity(Intent(context, BioLoginActivity::class.java))
        (context as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The prompt needs all three checks to pass: biometrics not yet opened for this uid, device
     * support, and no "no remind" record from the last 30 days.
     */
    fun openPromptPage() {
        if (mBioDataModel.isOpened().not() &&
            mBioAuthenticator.isSupport() &&
            mBioDataModel.needRemind) {
            context.startActivity(Intent(context, BioPromptActivity::class.java))
            (context as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}

/*
 * Handles an incoming link by bringing the app to the front and then closing itself at once; the
 * Uri is only checked for null and logged.
 */
package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.tools.util.AppUtils
import com.valsaro.logger.NBlog

class ShortLinkJumpActivity : AppCompatActivity(), AppManager.StackActivity {

    companion object {
        private const val TAG = "ShortLinkJumpActivity"
    }

    override fun getAddToStackEnable(): Boolean? {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        NBlog.i(TAG, "onCreate: uri = $uri")
        // A launch without data does nothing except finish.
        if (uri == null) {
            finish()
            return
        }

        try {
            val activity: Activity? = AppManager.currentActivity()
            // Uses the application context when AppManager reports no current activity.
            AppUtils.bringAppToFront(activity ?: applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the activity closes even if bringing the app forward throws.
            finish()
        }
    }
}

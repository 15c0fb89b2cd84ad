/*
 * Receives text that another app shares in and runs it through the share parsers inside a
 * coroutine while a loading dialog is shown. If a parser turns the text into a Uri, it passes that
 * Uri to ActionViewReceiveActivity. The dialog is dismissed and the activity finishes whatever the
 * outcome.
 */
package cn.valsaro.valsaro.mainshell

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.valsaro.shareparse.AMapShareParser
import cn.valsaro.valsaro.shareparse.ShareParser
import kotlinx.coroutines.launch

private const val TAG = "ShareDataReceiveA"

/**
 * Intent.ACTION_SEND
 * 外抛数据接收中转页面
 * */
class ShareDataReceiveActivity : AppCompatActivity(), AppManager.StackActivity {

    /**
     * Parsers are tried in list order, so a parser placed earlier takes precedence over later ones
     * for the same text.
     */
    private val parserList = arrayListOf<ShareParser>(AMapShareParser())

    override fun getAddToStackEnable(): Boolean? {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either condition on its own is enough to continue; an intent with neither finishes at
        // once, before any dialog is created.
        if (intent.action == Intent.ACTION_SEND || intent.type == "text/plain") {

        } else {
            finish()
            return
        }

        val dialog = LoadingDialog.Builder(this).create()
        dialog.show()

        // A missing EXTRA_TEXT becomes an empty string, so the parsers always receive a non-null
        // input.
        val share = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
        Log.d(TAG, "initView: share = $share")
        lifecycleScope.launch {
            try {
                var data: Any? = null
                // The first non-null result stops the loop; if every parser returns null, data
                // stays null.
                for (parser in parserList) {
                    data = parser.parse(share)
                    if (data != null) {
                        break
                    }
                }
                // Only a Uri result is forwarded; any other non-null result is dropped without
                // notice.
                if (data is Uri) {
                    val receiver = Intent(this@ShareDataReceiveActivity, ActionViewReceiveActivity::class.java)
                    receiver.data = data
                    startActivity(receiver)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // This runs after success, a caught exception or no match alike, so the dialog
                // never outlives the activity.
                dialog.dismiss()
                finish()
            }
        }
    }
}

/*
 * Base activity for album screens that passes a launched child screen's result back to its own
 * caller. Both launchers read an extra_url string from the returned intent and forward it through
 * receiver when one is set. They then set this activity's result and finish. The crop launcher
 * acts only on RESULT_OK, while the other passes on any non-cancelled result unchanged. Both
 * system bars are styled with light icons over the album nav colour.
 */
package cn.valsaro.library.album.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.library.album.R
import cn.valsaro.tools.util.getTAG
import com.gyf.immersionbar.ImmersionBar

open class AlbumBaseActivity<VB : ViewBinding> : BaseActivity<VB>() {

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView() {
    }

    /**
     * Optional receiver set by subclasses; when it is null, results reach the caller only through
     * setResult.
     */
    protected var receiver: ResultReceiver? = null

    // 裁剪结果回调
    protected val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Any result other than RESULT_OK leaves this activity open and sends nothing.
        if (it.resultCode == Activity.RESULT_OK) {
            val url = it.data?.getStringExtra("extra_url")
            Log.v(getTAG(), url ?: "no result url")
            if (null != receiver) {
                val bundle = Bundle().apply {
                    putString("extra_url", url)
                }
                receiver?.send(RESULT_OK, bundle)
            }
            val data = Intent()
            data.putExtra("extra_url", url)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    protected val forResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_CANCELED) {
                return@registerForActivityResult
            }
            val url = it.data?.getStringExtra("extra_url")
            // Unlike the crop path, a null url is not sent to the receiver, but setResult still
            // passes the raw returned intent on.
            if (null != receiver && url != null) {
                val bundle = Bundle().apply {
                    putString("extra_url", url)
                }
                receiver?.send(RESULT_OK, bundle)
            }
            setResult(it.resultCode, it.data)
            finish()
        }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.run {
            navigationBarEnable(true)
            barColor(R.color.album_camera_nav_bg)
            statusBarDarkFont(false)
            navigationBarDarkIcon(false)
            navigationBarAlpha(0f)
        }
    }

    /**
     * Both light flags are false so the icons stay light, matching statusBarDarkFont(false) above.
     */
    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.run {
            isLightStatusBar = false
            isLightNavigationBar = false
        }
    }
}

package cn.valsaro.account.verify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.support.nburl.H5_EMAIL_REVERSER_VERIFY

/**
 * 反向鉴权：收不到邮箱验证码时，打开网页由用户发邮件完成验证。网页验证通过后
 * AccountProvider.onReverseVerifyResult 发出本地广播 "reverse_verify_result"，
 * 这里收到后把 "reverse_verify_token" 交给 callback，当作验证码使用。
 * The receiver lives until the activity is destroyed.
 */
class ReverseVerifyHelper(
    private val activity: FragmentActivity,
    private val callback: (code: String) -> Unit
) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val code = intent?.getStringExtra(EXTRA_TOKEN)
            if (!code.isNullOrEmpty()) {
                callback(code)
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(receiver, IntentFilter(ACTION_RESULT))
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
            }
        })
    }

    /**
     * 打开反向鉴权网页
     * @param region 账号注册所在的服务器地区
     */
    fun toReverseVerify(account: String, region: String?) {
        // The page is a hash route, so its query follows the route.
        var url = "$H5_EMAIL_REVERSER_VERIFY?account=${Uri.encode(account)}"
        if (!region.isNullOrEmpty()) {
            url += "&region=${Uri.encode(region)}"
        }
        ProviderManager.getProvider<WebProvider>("/web/provider").toWebActivity(url)
    }

    companion object {
        private const val ACTION_RESULT = "reverse_verify_result"
        private const val EXTRA_TOKEN = "reverse_verify_token"
    }
}

/*
 * Gives JavaScript access to notification settings, account binding and the unread message count.
 * Each call queries a system or app service and answers through the callback, usually with a
 * result map. The account calls cast the provider registered at "/account/provider/account" to
 * AccountProvider.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.react.R
import cn.valsaro.support.message.MessageManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.IntentUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "MessageModule"

class MessageModule(override var reactContext: ReactApplicationContext)
   : NBNativeModule {

    fun isOpenNotify(callback: Callback) {
        Log.d(TAG, "isOpenNotify:")
        val map = Arguments.createMap()
        map.putBoolean("result", AppUtils.isNotifySettingsOpen(reactContext))
        callback.invoke(map)
    }

    /**
     * The callback is invoked as soon as the settings screen is requested, without waiting for the
     * user to return, so it carries no result.
     */
    fun toNotificationSettings(callback: Callback) {
        Log.d(TAG, "toNotificationSettings:")
        IntentUtils.goNotificationSettings(reactContext)
        callback.invoke()
    }

    fun isBindWechat(callback: Callback) {
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val map = Arguments.createMap()
        map.putBoolean("result", accountProvider.isBindWechat())
        callback.invoke(map)
    }

    /**
     * Does nothing without a current activity. Toasts are posted to the main thread, while the
     * callback is answered on whatever thread bindWechat calls back on. authType 0 shows a success
     * toast. For authType 1, a ServerException shows its message, or a generic failure if the
     * message is empty; a null exception shows nothing; any other exception shows failure.
     * authType 2 shows failure. The result is the authType, or null. isNeedCallback stops a
     * repeated bind callback from answering JavaScript twice.
     */
    fun bindWeChat(callback: Callback) {
        // 仅回调一次
        var isNeedCallback = true

        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val activity = AppManager.currentActivity()
        activity?.let {
            accountProvider.bindWechat(it) { authType, exception ->
                GlobalScope.launch(Dispatchers.Main) {
                    if (authType == 0) {
                        ToastUtils.showToast(it, R.string.bind_success)

                    } else if (authType == 1) {
                        when (exception) {
                            is ServerException -> {
                                if (exception.message.isNullOrEmpty()) {
                                    ToastUtils.showToast(it, R.string.bind_failed)
                                } else {
                                    ToastUtils.showToast(it, exception.message.toString())
                                }
                            }

                            null -> {

                            }

                            else -> {
                                ToastUtils.showToast(it, R.string.bind_failed)
                            }
                        }

                    } else if (authType == 2) {
                        ToastUtils.showToast(it, R.string.bind_failed)
                    }
                }

                val map = Arguments.createMap()
                if (authType != null) map.putInt("result", authType) else map.putNull("result")
                if (isNeedCallback) {
                    isNeedCallback = false
                    callback.invoke(map)
                }
            }
        }
    }

    /**
     * The count is passed to MessageManager.notify before it is returned as result. toInt
     * truncates it to an Int.
     */
    fun requestUnreadMsg(callback: Callback) {
        MessageManager.getMessageNum { messageNum ->
            MessageManager.notify(messageNum.toInt())

            val map = Arguments.createMap()
            map.putInt("result", messageNum.toInt())
            callback.invoke(map)
        }
    }

    override fun release() {

    }
}

package cn.valsaro.lib.message

import android.os.Bundle
import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.NBMessageService
import cn.valsaro.support.message.MessageManager

private const val TAG = "NBMessageService"

/**
 * The message service other modules reach through NbVApp: the unread message count and the
 * account's WeChat binding, as the RN MessageModule serves them.
 */
@VAppService
class NBMessageServiceImpl : NBMessageService {

    /**
     * "result" is the unread count that MessageManager holds, which it also sends on to its
     * collectors.
     */
    fun getUnreadMessageCount(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] getUnreadMessageCount")
        MessageManager.getMessageNum { messageNum ->
            MessageManager.notify(messageNum.toInt())
            callback.invoke(VAppSuccess(Bundle().apply { putInt("result", messageNum.toInt()) }))
        }
    }

    /**
     * "result" is true when the signed-in account is bound to WeChat.
     */
    fun checkWechatBinding(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] checkWechatBinding")
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        callback.invoke(VAppSuccess(Bundle().apply { putBoolean("result", accountProvider.isBindWechat()) }))
    }

    /**
     * Binds the account to WeChat from the current activity. Answers once: auth type 0 as the
     * success's "result", any other as a failure with that code.
     */
    fun bindWechatAccount(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] bindWechatAccount")
        val activity = AppManager.currentActivity()
        if (activity == null) {
            callback.invoke(VAppFailure(ErrorInfo("20002", "activity null")))
            return
        }
        var isNeedCallback = true
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        accountProvider.bindWechat(activity) { authType, exception ->
            if (!isNeedCallback) return@bindWechat
            isNeedCallback = false
            if (authType == 0) {
                callback.invoke(VAppSuccess(Bundle().apply { putInt("result", 0) }))
            } else {
                callback.invoke(VAppFailure(ErrorInfo(authType.toString(), exception?.message ?: "bind failed", exception)))
            }
        }
    }
}

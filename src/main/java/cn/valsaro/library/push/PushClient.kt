/*
 * Contract for a push backend. init hands it the application and a PushReceiver, which then
 * receives registration IDs and message Bundles. Only onBringApp has a default empty body, so
 * receivers need not override it.
 */
package cn.valsaro.library.push

import android.app.Application
import android.os.Bundle

interface PushClient {

    fun init(context: Application, receiver: PushReceiver)

    fun updateRegisterId()

    interface PushReceiver {

        /**
         * 注册回调 appid/regid/clientid
         */
        fun onRegister(registrationId: String)

        /**
         * APP自定义点击处理
         */
        fun onMessage(args: Bundle)

        /**
         * 自定义消息通知栏打开APP回调
         */
        fun onNotifyMessageOpened(args: Bundle)

        /**
         * 自定义消息通知栏到达回调
         */
        fun onNotifyMessageArrived(args: Bundle)

        /**
         * 系统消息通知处理
         */
        fun onBringApp(args: Bundle) {

        }
    }

    /**
     * Constants reachable as PushClient.NOTIFICATION_TITLE and the like, without an instance.
     */
    companion object {
        const val NOTIFICATION_TITLE = "notification_title"
        const val NOTIFICATION_CONTENT = "notification_content"
        const val NOTIFICATION_EXTRA = "notification_extra"
        const val URL = "url"
    }
}

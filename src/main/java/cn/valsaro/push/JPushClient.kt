package cn.valsaro.push

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import cn.valsaro.library.push.PushClient

/**
 * JPush 通道：NBPushClient 按 manifest 里的类名反射创建。
 * 收到的消息经 [getReceiver] 交给应用的 PushReceiver。
 */
class JPushClient : PushClient {

    override fun init(context: Application, receiver: PushClient.PushReceiver) {
        mContext = context
        mReceiver = receiver
        // 记录存活的 Activity 数，点击通知时据此判断应用是否已在运行
        context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityCount++
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityCount--
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        JPushInterface.init(context)
        updateRegisterId()
    }

    override fun updateRegisterId() {
        val context = mContext ?: return
        val registrationId = JPushInterface.getRegistrationID(context)
        if (!TextUtils.isEmpty(registrationId)) {
            mReceiver.onRegister(registrationId)
        }
    }

    companion object {
        @JvmStatic
        var activityCount = 0

        private var mContext: Application? = null
        private lateinit var mReceiver: PushClient.PushReceiver

        /**
         * init 之后才有接收者
         */
        @JvmStatic
        fun getReceiver(): PushClient.PushReceiver = mReceiver
    }
}

/*
 * Turns JPush callbacks into Bundles and forwards them to JPushClient.getReceiver(). Each Bundle
 * uses the keys "notification_extra", "url", "notification_title" and "notification_content". A
 * tapped notification also starts OpenClickActivity with the same bundle. The companion getUrl
 * reads the "url" field of the extras JSON, and OpenClickActivity uses it as its fallback.
 */
package cn.valsaro.push

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService
import org.json.JSONException
import org.json.JSONObject

// 接受 JPush 的消息回调
class PushMessageReceiver : JPushMessageService() {

  override fun onRegister(context: Context?, registrationId: String?) {
    super.onRegister(context, registrationId)

    // The receiver hears about registration only when an ID is present.
    registrationId?.let {
      JPushClient.getReceiver().onRegister(registrationId)
    }
  }

  override fun onMessage(context: Context?, customMessage: CustomMessage?) {
    super.onMessage(context, customMessage)

    val bundle = Bundle()
    bundle.putString("notification_content", customMessage?.message)
    // "url" and "notification_extra" are set only when the custom message has extras. Otherwise
    // the bundle holds just the content.
    customMessage?.extra?.let {
      bundle.putString("notification_extra", it)
      bundle.putString("url", getUrl(it))
    }
    JPushClient.getReceiver().onMessage(bundle)
  }

  // 通知消息的点击回调
  override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage) {
    val bundle = Bundle()
    bundle.putString("notification_extra", message.notificationExtras)
    bundle.putString("url", getUrl(message.notificationExtras))
    // context!! throws if JPush passes null. The activity is started before the receiver is
    // notified.
    OpenClickActivity.open(context!!, bundle)
    JPushClient.getReceiver().onNotifyMessageOpened(bundle)
  }

  // 通知消息的到达回调
  override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
    val bundle = Bundle()
    bundle.putString("notification_extra", message.notificationExtras)
    bundle.putString("url", getUrl(message.notificationExtras))
    bundle.putString("notification_title", message.notificationTitle)
    bundle.putString("notification_content", message.notificationContent)
    JPushClient.getReceiver().onNotifyMessageArrived(bundle)
  }

  companion object {
    /**
     * Returns "" for a null bundle, null when notification_extra (as put by the callbacks above)
     * is absent, and otherwise the parsed URL.
     */
    fun getUrl(bundle: Bundle?): String? {
      if (bundle == null) {
        return ""
      }
      val extras = bundle.getString("notification_extra")
      return extras?.let { getUrl(it) }
    }

    /**
     * Blank input, invalid JSON or a missing "url" key all give "". Non-string values come back as
     * their text form, so a JSON null gives "null".
     */
    private fun getUrl(extra: String): String {
      val content = extra.trim()
      var url = ""
      if (!TextUtils.isEmpty(content)) {
        try {
          val jsonObject = JSONObject(content)
          url = jsonObject.get("url").toString()
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      }
      return url
    }
  }
}

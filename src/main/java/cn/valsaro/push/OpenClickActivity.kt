/*
 * Handles a tapped push notification: it finds a payload on the launch intent, pulls a "url" field
 * out of it and passes that URL to JPushClient.getReceiver().onBringApp, then finishes. The
 * payload comes from the intent data, the JMessageExtra extra, or a MiPushMessage. If none of
 * these gives a URL, it falls back to the bundle that open() stored. An empty URL finishes the
 * activity at once. Otherwise a MSG_NEXT message goes through MyHandler, and onDestroy clears any
 * message still pending.
 */
package cn.valsaro.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import com.bytedance.applog.tracker.Tracker
import com.xiaomi.mipush.sdk.MiPushMessage
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class OpenClickActivity : Activity() {
  var isAppRunning = true

  private var mHandler: MyHandler? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    mHandler = MyHandler(this)

    // True when JPushClient.activityCount is above 1. navigateNextPage then routes at once instead
    // of waiting 1300 ms.
    isAppRunning = (JPushClient.activityCount > 1)

    handleOpenClick()
  }

  private fun handleOpenClick() {
    try {
      val data = validatedData
      // A non-empty intent payload is parsed as JSON. Otherwise the URL comes from the
      // "notification_extra" of the bundle passed to open().
      val url: String? =
        if (!TextUtils.isEmpty(data)) {
          getUrlFromData(data!!)
        } else {
          val bundle = intent.getBundleExtra(KEY_BUNDLE)
          PushMessageReceiver.getUrl(bundle)
        }

      // A null or empty URL, including the "" returned for unparsable JSON, ends the activity
      // without routing.
      if (!TextUtils.isEmpty(url)) {
        navigateNextPage(url)
      } else {
        finish()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun getUrlFromData(data: String): String {
    return try {
      val jsonObject = JSONObject(data)
      // Accepts either {"n_extras":{"url":…}} or {"m_content":{"n_extras":{"url":…}}}. A missing
      // key or a non-JSON string throws JSONException, and the method returns "".
      val jsonObj: JSONObject =
        if (jsonObject.optJSONObject(KEY_CONTENT) == null) {
          jsonObject.getJSONObject(KEY_EXTRAS)
        } else {
          jsonObject.getJSONObject(KEY_CONTENT).getJSONObject(KEY_EXTRAS)
        }

      jsonObj.getString(KEY_URL)
    } catch (e: JSONException) {
      e.printStackTrace()
      ""
    }
  }

  private val validatedData: String?
    /**
     * 先取 intent 的 data，为空时取 JMessageExtra 的数据
     * vivo 机型需对消息体中的转义字符做特殊处理，不能用 JSON 的 Api 来解析
     * 小米通道的消息取 MiPushMessage 的内容
     */
    private get() {
      try {
        // The intent data URI comes first. The JMessageExtra string extra is read only when the
        // URI is absent or empty.
        var data = if (intent.data != null) intent.data.toString() else null
        if (TextUtils.isEmpty(data) && intent.extras != null) {
          data = intent.extras!!.getString(KEY_SPECITAL)
        }

        // vivo payloads are rewritten as text between "&parameters={" and the first "\"},". For
        // example, a\"b"c becomes a##_##b"c and then a\\\"b\"c.
        if (isVivo && data != null) {
          val indexLeft = data.indexOf("&parameters={")
          val indexRight = data.indexOf("\"},")
          if (indexLeft >= 0 && indexRight <= data.length) {
            // Runs only if "\"}," comes at or after "&parameters={". If "\"}," is absent,
            // indexRight is -1, the difference is negative, and the rewrite is skipped.
            if (indexRight - indexLeft >= 0) {
              var content = data.substring(indexLeft, indexRight)
              content = content.replace("\\\"", REPLACE_SPECIAL_STR).replace("\\", "")
              if (content.contains("\"")) {
                content = content.replace("\"", "\\\"").replace(REPLACE_SPECIAL_STR, ESCAPE_CHAR_3 + "\"")
                // String.replace swaps every occurrence of the original slice, not only the one at
                // indexLeft.
                data = data.replace(data.substring(indexLeft, indexRight), content)
              }
              Log.e(TAG, "data change after: $data")
            }
          }
        }
        if (intent.extras != null) {
          // A MiPushMessage stored under "key_message" replaces any value found above, including a
          // rewritten vivo payload.
          val o = intent.extras!!.getSerializable("key_message")
          if (o != null && o is MiPushMessage) {
            Log.e(TAG, "data:" + o.content)
            data = o.content
          }
        }
        return data
      } catch (e: Exception) {
        e.printStackTrace()
        return null
      }
    }

  private fun navigateNextPage(url: String?) {
    val bundle = Bundle()
    bundle.putString(KEY_URL, url)
    // A message is obtained only while the handler exists. After onDestroy sets it to null,
    // nothing is sent.
    val message = mHandler?.obtainMessage()
    if (message != null) {
      message.what = MSG_NEXT
      message.data = bundle

      if (isAppRunning) {
        mHandler?.sendMessage(message)
      } else {
        mHandler?.sendMessageDelayed(message, 1300)
      }
    }
  }

  /**
   * Sends the URL under KEY_URL to onBringApp before finishing, so the receiver gets it while this
   * activity still exists.
   */
  private fun route2Page(url: String?, activity: Activity) {
    val bundle = Bundle()
    bundle.putString(KEY_URL, url)
    JPushClient.getReceiver().onBringApp(bundle)
    activity.finish()
  }

  override fun onDestroy() {
    mHandler!!.removeCallbacksAndMessages(null)
    mHandler = null

    super.onDestroy()
  }

  /**
   * Handler() binds to the looper of the thread that creates it; here that is the main thread,
   * from onCreate.
   */
  private inner class MyHandler(activity: OpenClickActivity) : Handler() {
    private val mActivity: WeakReference<OpenClickActivity>

    init {
      mActivity = WeakReference(activity)
    }

    override fun handleMessage(msg: Message) {
      val activity = mActivity.get()
      // Drops a delayed MSG_NEXT when the activity has been collected, is finishing or is
      // destroyed, so no routing happens for a closed screen.
      if (activity == null || activity.isFinishing || activity.isDestroyed) {
        // do return.
        return
      }

      when (msg.what) {
        MSG_NEXT -> activity.run {
          val bundle = msg.data
          val url = bundle.getString(KEY_URL)
          this@OpenClickActivity.route2Page(url, activity)
        }
      }
    }
  }

  override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
    // Every touch goes to the Tracker before normal dispatch.
    Tracker.dispatchTouchEvent(e)
    return super.dispatchTouchEvent(e)
  }

  companion object {
    protected const val KEY_URL = "url"
    private const val KEY_BUNDLE = "bundle"
    private const val KEY_EXTRAS = "n_extras"
    private const val KEY_CONTENT = "m_content"
    private const val KEY_SPECITAL = "JMessageExtra"
    private const val REPLACE_SPECIAL_STR = "##_##"
    /**
     * At runtime these are three backslashes. The vivo rewrite puts them before a quote that was
     * escaped in the original payload.
     */
    private const val ESCAPE_CHAR_3 = "\\\\\\"
    private const val TAG = "JIGUANG"
    private const val MSG_NEXT: Int = 0x01

    /**
     * Stores the bundle under KEY_BUNDLE. A non-Activity context, such as the push service, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    fun open(context: Context, bundle: Bundle?) {
      val intent = Intent(context, OpenClickActivity::class.java)
      intent.putExtra(KEY_BUNDLE, bundle)
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
    }

    /**
     * Case-sensitive substring check on Build.BRAND.
     */
    val isVivo: Boolean
      /**
       * 判断是否为 vivo（含 bbk）机型
       */
      get() = (Build.BRAND.contains("vivo") || Build.BRAND.contains("bbk"))
  }
}

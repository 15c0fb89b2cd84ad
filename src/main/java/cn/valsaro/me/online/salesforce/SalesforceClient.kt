/*
 * Opens a chat session for one activity. It configures ChatUI from ChatOrgSetting, creates the
 * client asynchronously and starts the session once the client is ready. On API 29 and later it
 * ends the session when that activity is destroyed. The activity is held through a WeakReference,
 * so the client does not keep it alive.
 */
package cn.valsaro.me.online.salesforce

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.apkfuns.logutils.LogUtils
import com.salesforce.android.chat.ui.ChatUI
import com.salesforce.android.chat.ui.ChatUIClient
import com.salesforce.android.service.common.utilities.control.Async

import java.lang.ref.WeakReference

class SalesforceClient(activity: Activity) :
    Application.ActivityLifecycleCallbacks {
  private val mSetting: ChatOrgSetting = ChatOrgSetting()
  private var mChatClient: ChatUIClient? = null
  private val mActivity: WeakReference<Activity> = WeakReference(activity)

  fun start() {
    val activity = mActivity.get() ?: return
    // Activity-level lifecycle registration exists only from API 29. Below that,
    // onActivityDestroyed is never called and the session is not ended here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      activity.registerActivityLifecycleCallbacks(this)
    }
    // Exceptions from building the configuration or creating the client are logged and not
    // rethrown, so start returns normally.
    try {
      ChatUI.configure(mSetting.config())
          .createClient(activity)
          .onResult { _: Async<*>, client: ChatUIClient ->
            mChatClient = client
            // If the activity is gone or destroyed by now, the client is kept but no session starts.
            mActivity.get()?.takeIf { !it.isDestroyed }?.run { client.startChatSession(this) }
          }
    } catch (e: Exception) {
      LogUtils.e(e)
    }
  }

  /**
   * Because registration is on the activity itself, this fires only for that activity. Before a
   * client exists, mChatClient is null and nothing is ended.
   */
  override fun onActivityDestroyed(activity: Activity) {
    try {
      mChatClient?.endChatSession()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onActivityPaused(activity: Activity) {
  }

  override fun onActivityStarted(activity: Activity) {
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

  }

  override fun onActivityResumed(activity: Activity) {
  }

  override fun onActivityStopped(activity: Activity) {
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

  }
}

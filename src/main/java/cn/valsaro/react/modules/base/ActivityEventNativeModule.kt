/*
 * Turns an activity launch into a suspended coroutine and hands its result to a plain callback.
 * navigation stores the continuation, registers this module as listener and opens the route
 * through ARouter. onActivityResult unregisters it and resumes the continuation. Then the callback
 * receives the three result values.
 */
package cn.valsaro.react.modules.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.valsaro.react.modules.NBNativeModule

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * @Desc activity 调用返回处理
 */
abstract class ActivityEventNativeModule : NBNativeModule, ActivityEventListener {

  /**
   * Only one pending launch is tracked, so a second navigation before a result replaces the first
   * continuation.
   */
  private var continuation: Continuation<ActivityEventResult>? = null
  /**
   * Main.immediate keeps callbacks on the main thread, and SupervisorJob keeps one failing launch
   * from cancelling the others.
   */
  private val moduleScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  override fun onNewIntent(intent: Intent?) {}

  override fun onActivityResult(
    activity: Activity?,
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    // Every result is taken, with requestCode passed through unchecked.
    reactContext.removeActivityEventListener(this)
    continuation?.resume(ActivityEventResult(requestCode, resultCode, data))
  }

  fun navigation(
    route: String,
    params: Bundle,
    requestCode: Int,
    callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit
  ) {
    moduleScope.launch {
      val result = suspendCoroutine<ActivityEventResult> { continuation ->
        this@ActivityEventNativeModule.continuation = continuation
        reactContext.addActivityEventListener(this@ActivityEventNativeModule)
        ARouter.getInstance().build(route)
          .with(params)
          .navigation(reactContext.currentActivity, requestCode)
      }
      callback(result.requestCode, result.resultCode, result.data)
    }
  }

  /**
   * Cancelling abandons suspended navigations, so their callbacks never run.
   */
  override fun release() {
    moduleScope.cancel()
  }
}

/*
 * Dialog helpers for the device screens. They build text whose nb tagged parts are colored and
 * clickable, show a one-button alert only on a live activity, and open the rebind page through the
 * React provider before reporting a tracking callback.
 */
package cn.valsaro.device.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableStringBuilder
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.R
import cn.valsaro.tools.span.DslSpannableStringBuilderImpl
import cn.valsaro.tools.span.buildTagString
import com.valsaro.lib.dialog.NbAlertDialog

object DialogUtil {

  /**
   * 创建可点击的文本
   *
   * @param msg 带nb标签的文本
   * @param colorRes 字体颜色ID
   * @param onTagClick 点击事件
   */
  fun createClickableText(
    msg: String,
    @ColorRes colorRes: Int = R.color.color_blue,
    activity: Activity,
    onTagClick: (() -> Unit)? = null
  ): SpannableStringBuilder {

    val spanBuilder = DslSpannableStringBuilderImpl()
    // The styling and the click handler go to the nb tag inside msg.
    spanBuilder.addText(msg) {
      buildTagString("nb") {
        // A missing color resource falls back to Color.BLUE through getColorFromResource.
        setColor(activity.getColorFromResource(colorRes))
        setUnderLine(false)
        setBold(false)
        setItalic(false)
        onClick {
          // With no onTagClick the tag is still styled, but a click does nothing.
          onTagClick?.invoke()
        }
      }
    }
    return spanBuilder.build()
  }

  /**
   * 显示提示
   *
   * @param activity 上下文
   * @param message 提示信息
   * @param positiveText 确认按钮显示文本
   * @param cancelable 是否可以点空白位置消失
   */
  fun showAlertDialog(
    activity: Activity?,
    message: CharSequence?,
    @StringRes positiveText: Int = R.string.window_ok,
    cancelable: Boolean = false
  ) {
    // A null activity, or a null or empty message, shows nothing.
    if (activity == null || message.isNullOrEmpty()) {
      return
    }
    // A finishing or destroyed activity cannot host a new dialog window, so the alert is skipped.
    if (!activity.isFinishing && !activity.isDestroyed) {
      NbAlertDialog.Builder(activity)
        .setCancelable(cancelable)
        .setMessage(message)
        .setPositiveButton(positiveText, null)
        .create().show()
    }
  }

  /**
   * 跳转到解绑页面
   */
  fun navigateToUnbindDevice(
    trackTitle: String = "此设备已被其他账号绑定",
    trackButton: String = "自动解换绑",
    trackParams: Map<String, Any> = mapOf("obj_id" to "弹窗"),
    trackPrePageId: String = "dev_mgt_add",
    onTrack: ((title: String, btnName: String, params: Map<String, Any>) -> Unit)? = null
  ) {
    (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
        "RebindModule",
        mapOf(
            "route" to "Help",
            "isLogin" to true,
            "prePgId" to trackPrePageId,
            "canUnbindVehiche" to true
        )
    )
    // Runs after the page request, with the given or default title, button and params. It is
    // skipped when onTrack is null.
    onTrack?.invoke(trackTitle, trackButton, trackParams)
  }

  private fun Activity.getColorFromResource(@ColorRes colorRes: Int): Int {
    return try {
      ContextCompat.getColor(this, colorRes)
    } catch (ignore: Resources.NotFoundException) {
      Color.BLUE
    }
  }
}

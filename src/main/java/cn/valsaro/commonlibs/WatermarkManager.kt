/*
 * Builds a full-screen container of rotated labels showing the logged-in user's nickname and the
 * hex form of their UID. It also handles a feedback action that opens a web page and uploads the
 * day's log. The label text comes from the account provider, which is resolved once when the
 * object is first used. The public add and remove entry points have empty bodies here.
 */
package cn.valsaro.commonlibs

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.SupportProvider
import cn.valsaro.commonlibs.route.WebProvider

import com.valsaro.logger.NBlog

import java.math.BigInteger

object WatermarkManager {
    private const val DEFAULT_COLS = 2
    private const val DEFAULT_ROWS = 3
    private const val TAG = "WatermarkManager"
    private const val MARK_TAG = "WATERMARK_VIEW"
    private const val FEEDBACK_TAG = "FEEDBACK_VIEW"

    private fun createWatermarkTextView(context: Context): View {
        return TextView(context).apply {
            text = getWatermarkText()
            textSize = 18f
            setTextColor(context.getColor(R.color.color_primary_20))
            rotation = -30f
            gravity = android.view.Gravity.CENTER
            isClickable = false
        }
    }

    /**
     * Splits the screen into DEFAULT_COLS by DEFAULT_ROWS cells, each holding one centered label
     * rotated -30 degrees. On a 1080x2400 screen each cell is 540x800, and the cell at row 1, col
     * 1 sits at left 540, top 800.
     */
    private fun createWatermarkContainer(activity: Activity): View {
        val container = FrameLayout(activity).apply {
            // The tag lets the container be found again in a view tree with findViewWithTag.
            tag = MARK_TAG
            isClickable = false

        }

        // 获取屏幕尺寸
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // 计算单元格的宽度和高度
        val itemWidth = displayMetrics.widthPixels.toFloat() / DEFAULT_COLS
        val itemHeight = displayMetrics.heightPixels.toFloat() / DEFAULT_ROWS

        // 创建网格布局
        for (row in 0 until DEFAULT_ROWS) {
            for (col in 0 until DEFAULT_COLS) {
                val watermarkView = createWatermarkTextView(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        itemWidth.toInt(),
                        itemHeight.toInt()
                    ).apply {
                        // Margins and sizes are truncated to ints separately, so uneven divisions
                        // can leave one-pixel gaps between cells.
                        leftMargin = (col * itemWidth).toInt()
                        topMargin = (row * itemHeight).toInt()
                    }
                }
                container.addView(watermarkView)
            }
        }

        return container
    }

    /**
     * Opens the feedback page through the web provider, then asks the support provider to upload
     * today's log. The as-casts throw if the registry returns another type.
     */
    private fun onFeedbackClick(v: View) {
        NBlog.i(TAG, "feedback click")
        // 打开反馈页面
        val webProvider = ProviderManager.getProvider("/web/provider") as WebProvider
        webProvider.toWebActivity("https://feedback.example/#/view?pageKey=PAGE_KEY&language=zh")

        //触发日志打包上传
        val provider =
            ProviderManager.getProvider("/support/provider") as SupportProvider
        provider.uploadTodayLog()
    }

    fun addWatermarkToActivity(activity: Activity) {
        // 当前不添加水印
    }


    fun removeWatermarkFromActivity(activity: Activity) {
        // 当前没有需要移除的水印
    }


    /**
     * Resolved when WatermarkManager is first initialized, so the account provider must already be
     * registered by then.
     */
    val accountProvider: AccountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider

    /**
     * Returns an empty string when logged out, so the labels show nothing.
     */
    private fun getWatermarkText(): String {
        return if (accountProvider.isLogin()) {
            accountProvider.getNickname() + " | " + stringToHex(accountProvider.getUID()) // 用户昵称 + UID
        } else {
            ""
        }
    }

    /**
     * Reads input as a signed decimal integer and returns it in uppercase hex: "255" gives "FF"
     * and "-26" gives "-1A". Empty input or non-digits return the input unchanged. A lone "-"
     * leaves an empty number string, BigInteger throws, and the input comes back unchanged.
     */
    private fun stringToHex(input: String): String {
        if (input.isEmpty()) return input

        val isNegative = input.startsWith('-')
        val numberStr = if (isNegative) input.substring(1) else input
        if (numberStr.any { !it.isDigit() }) return input

        val bigInt = try {
            val number = BigInteger(numberStr)
            val sign = if (isNegative) BigInteger("-1") else BigInteger.ONE
            (number * sign)
        } catch (e: NumberFormatException) {
            return input
        }

        val hexString = bigInt.toString(16)

        return hexString.uppercase()
    }
}

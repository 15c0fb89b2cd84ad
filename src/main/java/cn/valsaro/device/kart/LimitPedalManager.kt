/*
 * Stores, per device tag in shared preferences, whether the limit pedal was last reported
 * installed. It shows an install or uninstall guide only when a new report differs from the stored
 * value. `dialog` holds the guide shown most recently, and the old one is dismissed before a new
 * one opens. In non-game mode, the install guide's button opens `AcceleratorLimitDialog` for the
 * same tag.
 */
package cn.valsaro.device.kart

import android.content.Context
import android.content.DialogInterface

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.device.R
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

import com.bytedance.applog.tracker.Tracker

object LimitPedalManager {

    /**
     * The device tag is appended, so each device keeps its own state.
     */
    private const val KEY_KART_LIMIT_PEDAL = "key_kart_limit_pedal_"

    /**
     * When this is null, the stored state always reads false and nothing is saved. Each report
     * with the pedal installed then shows the install guide again.
     */
    private val sp: ISharedPreferences? = SPManager.getDefPreference()

    /**
     * Set by both guide methods. It is not cleared when the guide is dismissed.
     */
    private var dialog: CommonDialog? = null

    private fun key(deviceTag: String): String {
        return KEY_KART_LIMIT_PEDAL + deviceTag
    }

    /**
     * 限速踏板安装状态变化时显示安装或卸载引导对话框
     * @param isGameMode 是否为游戏模式
     */
    fun dispatchInstallState(
        context: Context,
        isInstalled: Boolean,
        isGameMode: Boolean,
        deviceTag: String
    ) {
        // For example, stored false and reported true shows the install guide and stores true. A
        // second report of true then returns here.
        val key = key(deviceTag)
        val installed = sp?.get(key, false) ?: false
        if (installed == isInstalled) {
            // 状态没有变化 不做操作
            return
        }
        // 先关闭旧引导
        dialog?.dismiss()
        // The stored value differs from `isInstalled` at this point, so `!installed` equals
        // `isInstalled`.
        if (!installed) {
            showInstallDialog(context, isGameMode, deviceTag)
            sp?.put(key, true)
        } else {
            showUnInstallDialog(context, isGameMode)
            sp?.put(key, false)
        }
    }

    /**
     * 安装引导
     */
    fun showInstallDialog(context: Context, isGameMode: Boolean, deviceTag: String) {
        val builder = CommonDialog.Builder(context)
        builder.setTitle(context.getString(R.string.kart_limit_pedal_install))
        builder.setMessage(
            if (isGameMode) {
                context.getString(R.string.kart_limit_pedal_install_game_mode_msg)
            } else {
                context.getString(R.string.kart_limit_pedal_install_msg)
            }
        )
        builder.setImageResId(R.mipmap.kart_limit_pedal_install)
        builder.setButtonText(
            if (isGameMode) {
                context.getString(R.string.ok)
            } else {
                context.getString(R.string.to_setting)
            }
        )

        // With no close icon, no cancel and no dismiss on click, the guide closes only through the
        // listener below.
        builder.setShowClose(false)
        builder.setCloseOnClick(false)
        builder.setCancelable(false)
        builder.setClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A dismiss is needed here because `setCloseOnClick(false)` keeps the dialog open.
                dialog.dismiss()
                // 点击前往设置打开加速度设置对话框
                if (isGameMode) {
                    // 游戏模式下不打开加速度设置
                } else {
                    // The speed dialog is built with the guide's context.
                    AcceleratorLimitDialog(context, deviceTag).show()
                }
            }
        }
        dialog = builder.build()
        dialog?.show()
    }

    /**
     * 卸载引导
     */
    fun showUnInstallDialog(context: Context, isGameMode: Boolean) {
        // Uses the same non-closable setup as the install guide. The button only dismisses the
        // guide.
        val builder = CommonDialog.Builder(context)
        builder.setTitle(context.getString(R.string.kart_limit_pedal_uninstall))
        builder.setMessage(
            if (isGameMode) {
                ""
            } else {
                context.getString(R.string.kart_limit_pedal_uninstall_msg)
            }
        )
        builder.setImageResId(R.mipmap.kart_limit_pedal_uninstall)
        builder.setButtonText(context.getString(R.string.ok))
        builder.setShowClose(false)
        builder.setCloseOnClick(false)
        builder.setCancelable(false)
        builder.setClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss()
            }
        }
        dialog = builder.build()
        dialog?.show()
    }

}

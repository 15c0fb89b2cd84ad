/*
 * Backs a remote-control card with a D-pad and two volume buttons. Each press is logged to
 * analytics and then sent to the device as a two-byte payload of key code and action. The command
 * name comes from the config, falling back to "setHardKey". The card is shown only when the base
 * holder's isVisible is not false and HardkeyRemoteControlVisibilityStore reports true for
 * deviceTag. The holder listens to the store only while attached, and it logs show events for all
 * seven buttons once for each stretch in which the card stays visible.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.MotionEvent
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.dynamic.widget.HardkeyRemoteControlView
import cn.valsaro.device.motor.manager.HardkeyRemoteControlVisibilityStore
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

/**
 * 硬按键遥控器按钮组件的 ViewHolder
 */
internal class HardkeyRemoteControlViewHolder(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    private val controlView: HardkeyRemoteControlView = HardkeyRemoteControlView(context)
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, controlView, config, deviceId, deviceTag) {

    /**
     * Key codes and actions become the first and second bytes of the payload built in
     * sendKeyCommand.
     */
    companion object {
        private const val ACTION_PRESS: Byte = 1  // 按下
        private const val ACTION_LONG_PRESS: Byte = 4  // 长按

        private const val KEY_UP: Byte = 1  // 上
        private const val KEY_DOWN: Byte = 2  // 下
        private const val KEY_LEFT: Byte = 3  // 左
        private const val KEY_RIGHT: Byte = 4  // 右
        private const val KEY_CENTER: Byte = 5  // 中间
        private const val KEY_VOLUME_UP: Byte = 11  // 音量加
        private const val KEY_VOLUME_DOWN: Byte = 12  // 音量减
    }

    private val dpadView = controlView.dpadView
    private val volumeUpView = controlView.volumeUpView
    private val volumeDownView = controlView.volumeDownView

    // 是否已经上报过按钮 show 事件
    private var hasTrackedShow = false

    // 可见状态变更监听器（通过 deviceTag 订阅）
    private val visibilityListener = object : HardkeyRemoteControlVisibilityStore.Listener {
        // Uses the value passed in by the store rather than reading the store again.
        override fun onVisibilityChanged(visible: Boolean) {
            applyVisibility(visible)
        }
    }

    /**
     * The callbacks must be wired before the first applyVisibility, so the card already has the
     * stored visibility before it is attached.
     */
    init {
        setupDpadCallbacks()
        setupVolumeCallbacks()
        applyVisibility()
    }

    /**
     * Changes made while detached were not heard, so the state is applied again after subscribing.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        HardkeyRemoteControlVisibilityStore.addListener(deviceTag, visibilityListener)
        applyVisibility()
    }

    /**
     * Unsubscribes before the base detach, so the store no longer calls into a detached holder.
     */
    override fun onViewDetachedFromWindow(v: View) {
        HardkeyRemoteControlVisibilityStore.removeListener(deviceTag, visibilityListener)
        super.onViewDetachedFromWindow(v)
    }

    private fun setupDpadCallbacks() {
        // Only the press edge sends a command; releasing a direction sends nothing.
        dpadView.onUpPressed = { pressed ->
            if (pressed) {
                sendKeyCommand(KEY_UP, ACTION_PRESS)
            }
        }

        dpadView.onDownPressed = { pressed ->
            if (pressed) {
                sendKeyCommand(KEY_DOWN, ACTION_PRESS)
            }
        }

        dpadView.onLeftPressed = { pressed ->
            if (pressed) {
                sendKeyCommand(KEY_LEFT, ACTION_PRESS)
            }
        }

        dpadView.onRightPressed = { pressed ->
            if (pressed) {
                sendKeyCommand(KEY_RIGHT, ACTION_PRESS)
            }
        }

        dpadView.onCenterPressed = { pressed ->
            if (pressed) {
                sendKeyCommand(KEY_CENTER, ACTION_PRESS)
            }
        }

        // Sends KEY_CENTER with ACTION_LONG_PRESS, so the payload is [5, 4].
        dpadView.onCenterLongPress = {
            sendKeyCommand(KEY_CENTER, ACTION_LONG_PRESS)
        }
    }

    private fun setupVolumeCallbacks() {
        volumeUpView.setOnTouchListener(createVolumeTouchListener(KEY_VOLUME_UP))
        volumeDownView.setOnTouchListener(createVolumeTouchListener(KEY_VOLUME_DOWN))
    }

    /**
     * ACTION_DOWN sends the command once, and holding the button does not repeat it. Returning
     * true takes the whole gesture, so UP and CANCEL arrive here and the view's own click handling
     * is skipped.
     */
    private fun createVolumeTouchListener(keyType: Byte): View.OnTouchListener {
        return View.OnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    sendKeyCommand(keyType, ACTION_PRESS)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                }
            }
            true
        }
    }

    /**
     * For example, a volume-up tap logs "音量加"/"短按" and then sends [11, 1] under the configured
     * command.
     */
    private fun sendKeyCommand(keyType: Byte, keyAction: Byte) {
        val defaultCommand = "setHardKey"
        AnalyticsClient.track(
            "click", mapOf(
                "pg_id" to "dev",
                "obj_id" to "卡片",
                "cd_nm" to "首页仪表遥控组件",
                "btn_nm" to when (keyType) {
                    KEY_UP -> "上"
                    KEY_DOWN -> "下"
                    KEY_LEFT -> "左"
                    KEY_RIGHT -> "右"
                    KEY_CENTER -> "确认"
                    KEY_VOLUME_UP -> "音量加"
                    KEY_VOLUME_DOWN -> "音量减"
                    else -> "其他"
                },
                "btn_sts" to when (keyAction) {
                    ACTION_LONG_PRESS -> "长按"
                    else -> "短按"
                }
            )
        )
        // A null config value or a null command both fall back to "setHardKey".
        val command = config.value?.command ?: defaultCommand
        val parameters = byteArrayOf(keyType, keyAction)
        sendCommand(command, parameters)
    }

    /**
     * Both visibility hooks send their result through applyVisibility with the store's current
     * value.
     */
    override fun updateVisible(value: Any?) {
        super.updateVisible(value)
        applyVisibility()
    }

    override fun onVisibleChange(visible: Boolean) {
        applyVisibility()
    }

    private fun applyVisibility(
        spVisible: Boolean = HardkeyRemoteControlVisibilityStore.isVisible(deviceTag)
    ) {
        // A null isVisible counts as visible; only an explicit false hides the card.
        val visible = isVisible != false
        if (!visible || !spVisible) {
            view.visibility = View.GONE
            // Clearing the flag means the next time the card becomes visible, the show events fire
            // again.
            hasTrackedShow = false
            return
        }

        view.visibility = View.VISIBLE
        // Repeated calls while the card stays visible, such as a reattach or updateVisible, do not
        // log duplicate show events.
        if (!hasTrackedShow) {
            hasTrackedShow = true
            reportButtonShow("上")
            reportButtonShow("下")
            reportButtonShow("左")
            reportButtonShow("右")
            reportButtonShow("确认")
            reportButtonShow("音量加")
            reportButtonShow("音量减")
        }
    }

    /**
     * Show events always carry the short-press status, whatever the button.
     */
    private fun reportButtonShow(btnName: String) {
        AnalyticsClient.track(
            "show", mapOf(
                "pg_id" to "dev",
                "obj_id" to "卡片",
                "cd_nm" to "首页仪表遥控组件",
                "btn_nm" to btnName,
                "btn_sts" to "短按"
            )
        )
    }
}

/*
 * Shows a titled strip of light-color entries built from a StackChartConfig and lets the user edit
 * them in a color picker dialog. The init block turns each subview config into a LightColorBean
 * kept in lightColors. Device frames refresh every bean, and each parsed float sets the beans'
 * checked flags. The first parsed float also installs the click handler that builds the dialog
 * around that list. Picker callbacks send color or enable/disable commands over Bluetooth, or over
 * the cloud when Bluetooth is down on a doubleChannel config, while added child views are placed
 * in llSubviews.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.device.databinding.LayoutStackChartBinding
import cn.valsaro.device.dynamic.config.StackChartConfig
import cn.valsaro.device.widget.LightColorPickerView
import cn.valsaro.device.widget.dialog.LightColorPickerDialog
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.StringUtils

import com.google.gson.Gson

class DynamicStackChartViewHolder constructor(
    context: Context,
    config: StackChartConfig,
    deviceId: Int,
    deviceTag: String
) : DynamicSwitcherViewHolder<StackChartConfig>(
    context,
    LayoutStackChartBinding.inflate(LayoutInflater.from(context)).root,
    config,
    deviceId,
    deviceTag
) {
    /**
     * Assigned in init by binding the base class's view, not from the inflate call in the
     * constructor arguments.
     */
    val binding: LayoutStackChartBinding
    /**
     * Holds one bean per subview, in subview order, and is the list given to the picker dialog
     * builder.
     */
    private val lightColors: MutableList<LightColorBean> = mutableListOf()
    /**
     * Colors only the subview row, not the whole root.
     */
    override fun setBackgroundColor(color: Int) {
        binding.llSubviews.setBackgroundColor(color)
    }

    /**
     * Every child added through addView gets this instance, and weight 1 makes the children split
     * llSubviews' space evenly along its orientation.
     */
    private val itemLayoutParams =
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1f
        )

    init {
        binding = LayoutStackChartBinding.bind(view)
        config.title?.let {
            binding.tvTitle.text = getString(it)
        }
        config.tips?.let {
            binding.tvAdd.text = getString(it)
        }

        config.subviews?.let { subviews ->
            if (lightColors.isNotEmpty()) {
                lightColors.clear()
            }
            subviews.forEachIndexed { index, config ->
                // optional enable/disable commands come as JSON in the "extra_str" entry
                var checkedBean: LightColorCheckedBean? = null
                config.extra?.get("extra_str")?.asString?.let {
                    // If extra_str is missing or malformed, checkedBean stays null because
                    // runCatching drops the parse error, and checked changes for that color then
                    // send nothing.
                    runCatching {
                        checkedBean = Gson().fromJson(it, LightColorCheckedBean::class.java)
                    }
                }

                // An unset title falls back to an empty string and an unset color to 0. The last
                // argument is index + 1, the same 1-based position whose bit onParseFloat reads.
                lightColors.add(
                    LightColorBean(
                        getString(config.title) ?: "",
                        config.color?.toInt() ?: 0,
                        config.on?.command,
                        config.value?.command,
                        true,
                        true,
                        config,
                        true,
                        true,
                        true,
                        checkedBean,
                        index + 1
                    )
                )
            }
        }
    }

    private var colorsEnable = 0

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Each bean is given every frame after the base handling.
        lightColors.forEach {
            it.parseColor(frame)
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        Log.d(
            TAG,
            "onParseFloat() called with: originValue = $originValue, result = $result, adaptUnitResult = $adaptUnitResult"
        )
        // For example, with result 6 (binary 110) the first bean (bit 1) and the second (bit 2)
        // become checked, and the third (bit 3) does not. Bit 0 is never read.
        colorsEnable = originValue.toInt()
        // bit (index + 1) of the value tells whether the color is checked
        lightColors.forEachIndexed { index, bean ->
            bean.checked = (result.toInt() shr index + 1 and 1) > 0
        }
        // Runs once, so the click handler exists only after the device has reported a value.
        if (!isSetColorChangeListener) {
            isSetColorChangeListener = true
            setOnColorClickListener {
                // The dialog is built on the first click and reused afterwards. Its dismiss and
                // show events feed the two analytics methods.
                if (lightColorPickerDialog == null) {
                    lightColorPickerDialog = LightColorPickerDialog.Builder(context)
                        .run {
                            this.lightColors = lightColors
                            listener = onColorChangedListener
                            checkedChangedListener = onColorCheckedChangedListener
                            build().apply {
                                setOnDismissListener { clickTrack() }
                                setOnShowListener { showTrack() }
                            }
                        }
                }
                // A click does nothing while the holder is disabled or while the dialog is already
                // open.
                if (_isEnable && !lightColorPickerDialog!!.isShowing) {
                    lightColorPickerDialog?.show()
                }
            }
        }
    }

    /**
     * Sent only when the view has a page id, and records the dialog closing under the strip's
     * title.
     */
    fun clickTrack() {
        view.pageId?.let {
            AnalyticsClient.track(
                "click", mapOf(
                    "pg_id" to it,
                    "obj_id" to "弹窗",
                    "tit_nm" to binding.tvTitle.text,
                    "btn_nm" to "关闭"
                )
            )
        }

    }

    /**
     * Works like clickTrack but records the dialog appearing and carries no button name.
     */
    fun showTrack() {
        view.pageId?.let {
            AnalyticsClient.track(
                "show", mapOf(
                    "pg_id" to it,
                    "obj_id" to "弹窗",
                    "tit_nm" to binding.tvTitle.text
                )
            )
        }
    }

    private fun setOnColorClickListener(callback: () -> Unit) {
        setDisableTouchIntercept(binding.root)
        binding.root.setOnClickListener {
            callback()
        }
    }

    private var isSetColorChangeListener = false

    private var lightColorPickerDialog: LightColorPickerDialog? = null

    private fun sendColorCommand(colorBean: LightColorBean) {
        val command = colorBean.getSendColor()

        // With Bluetooth down on a doubleChannel config, the write goes to the cloud with no
        // read-back. Over Bluetooth, the read command follows 200 ms later so the device reports
        // the applied value.
        if (!isBleConnected && config.doubleChannel) {
            sendCloudCommand(colorBean.writeCommand, command)
        } else {
            sendCommand(colorBean.writeCommand, command)
            view.postDelayed({
                sendCommand(colorBean.readCommand)
            }, 200)
        }
    }

    private val onColorChangedListener =
        object : LightColorPickerView.OnColorChangedListener {
            override fun onColorChanged(colorBean: LightColorBean?) {
                // A null bean sends nothing.
                sendColorCommand(colorBean ?: return)
            }
        }

    private val onColorCheckedChangedListener =
        object : LightColorPickerView.OnColorCheckedChangedListener {
            override fun onColorCheckedChanged(colorBean: LightColorBean?) {
                colorBean ?: return
                // Sends nothing for a color without a checked bean, or whose chosen enable/disable
                // entry lacks a command or hex. Otherwise the hex string becomes the payload
                // bytes.
                colorBean.checkedBean?.let {
                    val command: String?
                    val hex: String?
                    if (colorBean.checked) {
                        command = it.enable?.command ?: return
                        hex = it.enable?.hex ?: return
                    } else {
                        command = it.disable?.command ?: return
                        hex = it.disable?.hex ?: return
                    }

                    if (!isBleConnected && config.doubleChannel) {
                        sendCloudCommand(command, StringUtils.hexToByteArray(hex))
                    } else {
                        sendCommand(command, StringUtils.hexToByteArray(hex))
                        query(200)
                    }
                }
            }
        }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own view goes to the base class, and any other child is placed in
        // llSubviews instead.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            // Color-dot children get square corners, and their background must be a
            // GradientDrawable or the cast throws.
            if (child != null && child.tag == "SimplyColorDotViewController") {
                val gd = child.background as GradientDrawable
                gd.cornerRadius = 0f
                child.background = gd
            }
            binding.llSubviews.addView(child, itemLayoutParams)
        }
    }

    companion object {
        const val TAG = "DynamicStackChartViewHolder"
    }

    /**
     * Only logs, so switching changes nothing in this holder's views.
     */
    override fun onSwitch(on: Boolean) {
        Log.d(TAG, "onSwitch() called with: on = $on")
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            view.pageId?.let {
                // Each time the holder comes on screen, this reports how many color-dot children
                // in llSubviews are visible, sent as a string.
                AnalyticsClient.track(
                    "show", mapOf(
                        "pg_id" to it,
                        "col_val" to binding.llSubviews.children.filter {
                            it.tag == "SimplyColorDotViewController" && it.visibility == View.VISIBLE
                        }.count().toString()
                    )
                )
            }
        }
    }
}

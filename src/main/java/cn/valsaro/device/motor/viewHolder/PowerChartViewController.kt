/*
 * Shows a card with a power line chart, the current power and an average marker, fed by the
 * device's "power_chart" component. The PowerChartManager found on the device is set up with the
 * command strings from the config and its extra. This holder listens to it only while attached to
 * the window. getPower asks it for the latest N points, and onInitialEnergyData and
 * onAppendEnergyData post the results to the UI thread. A spinner built from the extra's JSON
 * option list opens a range dialog for the first item and navigates for the others. Page selection
 * starts the manager and reports how long the card was visible.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.device.dynamic.viewHolder.title
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutPowerChartBinding
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackCardShow
import cn.valsaro.device.dynamic.config.trackDialogButtonClick
import cn.valsaro.device.dynamic.config.trackDialogShow
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.ViewPageItem
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.dynamic.viewHolder.jump
import cn.valsaro.device.motor.PowerChartManager
import cn.valsaro.device.motor.widget.PowerLineChart
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Suppress("RemoveExplicitTypeArguments")
class PowerChartViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val powerView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_power_chart, parent, false)
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    powerView,
    config,
    deviceId,
    deviceTag
), PowerChartManager.Listener, ViewPageItem {
    /**
     * Point count of the last request; getPower only sends a request when the new count differs
     * from it, and null makes any count count as new.
     */
    private var count: Int? = null
    val viewBinding: LayoutPowerChartBinding = LayoutPowerChartBinding.bind(powerView)

    /**
     * Options parsed lazily from the extra's JSON string; when there is no extra string Gson
     * yields null and the whole spinner setup in init is skipped.
     */
    val list by lazy {
        Gson().fromJson<ArrayList<Option>>(
            extra?.extraStr,
            object : TypeToken<ArrayList<Option>>() {}.type
        )
    }
    private val extra = config.getCommonExtra()
    /**
     * Null when there is no device or it has no "power_chart" component, and every later call goes
     * through ?. so the card then shows only its static parts; a missing command is passed to init
     * as an empty string.
     */
    private val powerChartManager: PowerChartManager? =
        (getDevice()?.getComponent("power_chart") as PowerChartManager?)?.also {
            it.init(
                config.value?.command ?: "",
                extra?.value?.command ?: ""
            )
        }

    init {
        viewBinding.tvTitle.text = title
        viewBinding.tvCurrentPower.text = "--"
        // Swallows the first onItemSelected call, which the spinner makes for its initial
        // selection, so only later choices open the dialog or navigate.
        var autoSelect = true
        val spinner = viewBinding.spinner
        list?.apply {
            val tmp = map {
                getString(it.text)
            }.toTypedArray()
            spinner.dropDownVerticalOffset = DisplayUtils.dp2px(30f).toInt()
            spinner.adapter = SpinnerAdapter(
                spinner.context,
                tmp
            ).apply { textColor = (R.color.colorTextTitle) }
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (autoSelect) {
                        autoSelect = false
                        return
                    }
                    trackDialogButtonClick(
                        "能耗曲线选项",
                        getViewEventName(getString(list!![position].text))
                    )
                    // Position 0 opens the range dialog from config.on.alert; any other position
                    // follows that option's jump target.
                    if (position == 0) {
                        config.on?.alert?.apply {
                            // 默认选中第一项
                            if (selectedOptionIndex == null) {
                                // Pre-selects the first range so the dialog shows a choice and the
                                // !! lookup for the tracking name below has an index.
                                selectedOptionIndex = 0
                            }
                            cancelable = false
                            trackDialogShow(
                                title = "能耗曲线显示范围",
                                extra = mapOf(
                                    "btn_nm" to getViewEventName(
                                        getString(
                                            options?.get(
                                                selectedOptionIndex!!
                                            )?.text
                                        )
                                    )
                                )
                            )
                            showAlert(this) { dialog, which ->
                                if (which >= 0) {
                                    selectedOptionIndex = which
                                    options?.get(which)?.also {
                                        viewBinding.tvDistance.text = getString(it.text)
                                        getPower(it.value?.toInt() ?: 0)
                                        trackDialogButtonClick("能耗曲线显示范围", getViewEventName(getString(it.text)))
                                    }
                                }
                            }
                        }
                    } else {
                        jump(list!![position].jump)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        // Tapping the title or the more icon opens the spinner dropdown; the show event is tracked
        // only when the list has at least one option.
        val listener = View.OnClickListener {
            viewBinding.spinner.performClick()
            val first = list?.firstOrNull() ?: return@OnClickListener
            trackDialogShow(
                title = "能耗曲线选项",
                extra = mapOf(
                    "btn_nm" to getViewEventName(first.text)
                )
            )
        }
        viewBinding.ivMore.setOnClickListener(listener)
        viewBinding.tvTitle.setOnClickListener(listener)
        viewBinding.powerLineChart.apply {
            setClickListener(object : PowerLineChart.ClickListener {
                override fun onClick() {
                    trackCardClick()
                }

                // The outer post waits for the chart, the inner one for avgLayout to be laid out
                // after becoming visible, so its height is known. The label's bottom sits 3dp
                // below the line: averageLineY 100, chart top 40, 3dp as 9px and height 30 give y
                // = 119, so the bottom is at 149, which is 9px below the line at 140.
                override fun onAverageLine(y: Float) {
                    post {
                        viewBinding.avgLayout.visibility = View.VISIBLE
                        viewBinding.avgLayout.post {
                            viewBinding.tvAverage.text = "%.1f".format(averageValue)
                            viewBinding.avgLayout.y =
                                averageLineY + viewBinding.powerLineChart.top + DisplayUtils.dp2px(3f) - viewBinding.avgLayout.height
                        }
                    }
                }

                override fun onAverageLineClick(x: Float, y: Float) {

                }
            })
        }
    }

    /**
     * Repeated requests for the same count are dropped: 25 then 25 sends one request, 25 then 50
     * sends two. showCount and the loading state are set before the request, so the reply is drawn
     * on a chart already sized for it.
     */
    private fun getPower(count: Int) {
        if (this.count == null || this.count != count) {
            this.count = count
            this.viewBinding.powerLineChart.showCount = count
            viewBinding.emptyView.state = EmptyView.LOADING
            powerChartManager?.getRecentPowerPoint(count)
        }
    }


    /**
     * Besides the base handling, a frame whose command tag matches the extra's max_power command
     * sets the chart's standard value. Frames without data, with another tag, or whose parsed
     * value is not a float are ignored.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val data = frame.data ?: return
        extra?.getExtraValue("max_power")?.also {
            if (frame.command?.tag == it.command) {
                it.transform?.parse(data)?.let { value ->
                    value.toString().toFloatOrNull()?.let { v ->
                        viewBinding.powerLineChart.setStdValue(v)
                    }
                }
            }

        }


    }


    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The listener is registered before the request so the first data callback is not missed.
        // The last chosen range is reloaded, or 25 points when none was chosen.
        powerChartManager?.addListener(this)
        val lastCount = count ?: 25
        // Clearing count makes getPower treat lastCount as new, so a request is always sent on
        // attach.
        count = null
        getPower(lastCount)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)

        // releaseIfNoListener runs after removal, so this holder's own registration no longer
        // holds the manager.
        powerChartManager?.also {
            it.removeListener(this)
            it.releaseIfNoListener()
        }
    }

    /**
     * Time in ms when the page was last selected; while it is still 0, deselection reports
     * nothing.
     */
    var startTime = 0L

    /**
     * Runs on the UI thread. data[0] is shown as the current power, truncated to an int, and the
     * empty state is also shown when the chart still reports isEmpty after setData.
     */
    override fun onInitialEnergyData(data: List<Float>) {
        viewBinding.root.post {
            if (data.isEmpty()) {
                viewBinding.emptyView.state = EmptyView.EMPTY
                return@post
            }
            viewBinding.emptyView.state = EmptyView.CONTENT
            viewBinding.tvCurrentPower.text = data[0].toInt().toString()
            viewBinding.powerLineChart.setData(data)
            if (viewBinding.powerLineChart.isEmpty) {
                viewBinding.emptyView.state = EmptyView.EMPTY
            }
        }
    }

    override fun onAppendEnergyData(data: List<Float>) {
        // Empty appends return before posting, so they never switch the empty view to content.
        if (data.isEmpty()) {
            return
        }
        viewBinding.root.post {
            viewBinding.emptyView.state = EmptyView.CONTENT
            viewBinding.tvCurrentPower.text = data[0].toInt().toString()
            viewBinding.powerLineChart.addData(data)
        }
    }

    override fun onPageSelectStateChange(select: Boolean) {
        if (select) {
            powerChartManager?.start()
            startTime = System.currentTimeMillis()
        } else {
            if (startTime.toInt() == 0) {
                return
            }
            // Reports the visible time in whole seconds, rounded: 2400 ms becomes 2.4 and then 2,
            // and 2600 ms becomes 3.
            trackCardShow(
                extra = mapOf(
                    "dur_tm" to ((System.currentTimeMillis() - startTime) / 1000f).let { Math.round(it) }
                )
            )
        }
    }
}

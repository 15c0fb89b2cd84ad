/*
 * Renders a card with a primary value, an alternative "second" value that can take the primary
 * slot, and a separate value in a second card area. The second card is configured by a full
 * CommonViewConfig parsed from the common extra JSON. The key for the alternative value is read
 * from that same JSON. At construction, titles and "--" placeholders are set, and a per-deviceTag
 * switch state restored from CloseDynamicCardHelper decides which of the first and second layouts
 * is visible. After a successful request, main-thread coroutines read the extra keys from the
 * response, and the raw values are kept so that onUnitChanged can re-render them.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.databinding.LayoutDetailTwoDataDisplayCardBinding
import cn.valsaro.device.helper.CloseDynamicCardHelper
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.tools.util.NumberUtils
import cn.valsaro.tools.util.getTAG
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class TwoDataDisplayCardViewHolder(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String
) :
    BtDynamicViewHolderImpl<CommonViewConfig>(
        parent.context,
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_detail_two_data_display_card, parent, false),
        config,
        deviceServerId,
        deviceTag
    ) {
    private val mBinding = LayoutDetailTwoDataDisplayCardBinding.bind(view)

    /**
     * Raw primary value as received, before unit conversion; it is re-rendered by onUnitChanged.
     */
    private var value: Any? = null
    /**
     * Empty, missing or unparseable extra JSON yields null, so updateServerValue2 returns early
     * and getBackgroundColor2 returns null.
     */
    private val config2: CommonViewConfig? =
        try {
            val extraStr = config.getCommonExtra()?.extraStr
            if (!extraStr.isNullOrEmpty()) {
                CommonViewConfig.GSON.fromJson(extraStr, CommonViewConfig::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    private var value2: Any? = null
    /**
     * Missing "switch_server_value" or "value_key" throws JSONException, which is caught to null;
     * null keeps the switch icon hidden and stops updateServerValueSecond.
     */
    private val valueKeySecond: String? =
        try {
            val extraStr = config.getCommonExtra()?.extraStr
            if (!extraStr.isNullOrEmpty()) {
                JSONObject(extraStr)
                    .getJSONObject("switch_server_value")
                    .getString("value_key")
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    private var valueSecond: Any? = null
    /**
     * True means the second layout is shown in place of the first. The value is restored per
     * deviceTag so the choice survives rebinding.
     */
    private var switchSecondData = CloseDynamicCardHelper.getTwoDataDisplayCardSwitch(deviceTag)
    init {
        mBinding.tvTitle.text = getTitle()
        mBinding.tvTitleSecond.text = getTitleSecond()
        mBinding.tvTitle2.text = getTitle2()
        // The alternative value uses the primary unit (getUnit), not the second card's unit.
        setValue("--", getUnit())
        setValueSecond("--", getUnit())
        setValue2("--", getUnit2())
        mBinding.layoutDataFirst.visibility = if (switchSecondData) View.GONE else View.VISIBLE
        mBinding.layoutDataSecond.visibility = if (switchSecondData) View.VISIBLE else View.GONE
        mBinding.ivSwitch.setOnClickListener {
            Tracker.onClick(it)
            switchData()
        }
        // The switch button is only offered when a second title and a second value key exist
        if ((mBinding.tvTitleSecond.text?.length ?: 0) > 0
            && !valueKeySecond.isNullOrEmpty()) {
            mBinding.ivSwitch.visibility = View.VISIBLE
        }
    }

    /**
     * Flips the visible layout, persists the choice for this deviceTag, and tracks the click with
     * the title of the layout that is now visible.
     */
    private fun switchData() {
        switchSecondData = !switchSecondData
        mBinding.layoutDataFirst.visibility = if (switchSecondData) View.GONE else View.VISIBLE
        mBinding.layoutDataSecond.visibility = if (switchSecondData) View.VISIBLE else View.GONE
        CloseDynamicCardHelper.setTwoDataDisplayCardSwitch(deviceTag, switchSecondData)
        trackCustomEventName(
            "veh_dynamic_card_ride_click",
            if (switchSecondData)
                mBinding.tvTitleSecond.text.toString()
            else
                mBinding.tvTitle.text.toString(),
            getDeviceBean()
        )
    }

    private fun getTitleSecond(): String? {
        return getString(config.tips)
    }

    private fun getTitle2(): String? {
        return getString(config2?.title)
    }

    private fun getUnit2(): String? {
        return getUnit(config2?.unitConfig)
    }

    /**
     * The second card's color is applied on each attach, so it follows the night mode in effect at
     * that moment.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        getBackgroundColor2()?.let {
            setBackgroundColor2(it)
        }
    }

    private fun getBackgroundColor2(): Int? {
        // Night mode prefers colorDark and falls back to color. The value is formatted as hex:
        // when the top byte is zero, 0x3366CC becomes "#3366CC", which parseColor treats as
        // opaque; otherwise 0x803366CC stays "#803366CC" with its alpha.
        return (if (isNightMode())
            config2?.colorDark ?: config2?.color
        else
            config2?.color)?.let { Color.parseColor(it.toInt().let { c -> (if (c ushr 24 == 0) "#%06X" else "#%08X").format(c) }) }
    }

    override fun setBackgroundColor(color: Int) {
        mBinding.layoutCard.setBackgroundColor(color)
    }

    private fun setBackgroundColor2(color: Int) {
        mBinding.layoutCard2.setBackgroundColor(color)
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Extra values are only read from successful responses; failed requests leave the previous
        // text in place.
        if (config.requestSuccess) {
            updateServerValue2(config)
            updateServerValueSecond(config)
        }
    }

    /**
     * Returns null when the second config has no unitConfig, so the raw value is shown.
     * Non-numeric data also yields null.
     */
    private fun adaptServerValue2(data: Any): Number? {
        return if (config2?.unitConfig != null) {
            data.toString().toFloatOrNull()?.run {
                val adaptCurrentUnit = adaptCurrentUnit(this)
                // -1 means no decimal places are configured.
                val decimalPlaces = config2?.value?.transform?.decimalPlaces ?: -1
                // Without configured decimal places, keep as many as the raw value has
                val decimalPlaces2 = if (decimalPlaces == -1 && config2?.unitConfig != null) {
                    // With no configured places, the count of digits after "." in the raw text is
                    // used: "12.50" gives 2, so the converted value is rounded half-up to 2
                    // places.
                    val decimals = data.toString().split(".")
                    if (decimals.size > 1) {
                        decimals[1].length
                    } else {
                        -1
                    }
                } else {
                    decimalPlaces
                }
                if (decimalPlaces2 != -1) {
                    NumberUtils.halfUp(adaptCurrentUnit.toDouble(), decimalPlaces2).toFloat()
                } else {
                    // For raw "12", which has no dot, the converted value is returned as an Int
                    // when it is whole and as a Float otherwise.
                    adaptCurrentUnit.let {
                        it.toInt().let { int ->
                            if (it == int.toFloat()) int else it
                        }
                    }
                }
            }
        } else {
            null
        }
    }

    /**
     * A null requestConfig would read from the server cache instead; onRequestFinish always passes
     * the response. The value is converted with the primary adaptServerValue because it shares the
     * primary unit.
     */
    private fun updateServerValueSecond(requestConfig: RequestConfig?) {
        coroutineScope().launch(Dispatchers.Main) {
            val valueKey = valueKeySecond ?: return@launch
            val data = if (requestConfig != null) {
                requestConfig.run {
                    responseValueOf(valueKey)
                }
            } else {
                getFromServerCache(valueKey)
            }
            data?.let {
                onServeValueSecond(it, adaptServerValue(it))
            }
        }
    }

    /**
     * Reads the second card's own serverValue key, then converts with adaptServerValue2 using the
     * second card's unit rules.
     */
    private fun updateServerValue2(requestConfig: RequestConfig?) {
        coroutineScope().launch(Dispatchers.Main) {
            val config = config2 ?: return@launch
            val valueKey = config.serverValue?.valueKey ?: return@launch
            val data = if (requestConfig != null) {
                requestConfig.run {
                    responseValueOf(valueKey)
                }
            } else {
                getFromServerCache(valueKey)
            }
            data?.let {
                onServeValue2(it, adaptServerValue2(it))
            }
        }
    }

    /**
     * Int results stay Int, other numbers are widened to Double, and a null conversion falls back
     * to the raw data before formatDistance.
     */
    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        value = data
        Log.d(getTAG(this), "onServeValue: ${getTitle()} $adaptCurrentUnit")
        setValue(
            when (adaptCurrentUnit) {
                is Int -> adaptCurrentUnit
                is Number -> adaptCurrentUnit.toDouble()
                else -> data
            }
        )
    }

    private fun onServeValue2(data: Any, adaptCurrentUnit: Number?) {
        value2 = data
        Log.d(getTAG(this), "onServeValue2: ${getTitle2()} $adaptCurrentUnit")
        // The converted number is preferred. Raw data that still parses as a float is passed
        // through decimal(1, …), and anything else is shown as its text.
        val shown: Any = adaptCurrentUnit ?: data
        val number = shown.toString().toFloatOrNull()
        setValue2((if (number != null) decimal(1, number) else shown).toString())
    }

    private fun onServeValueSecond(data: Any, adaptCurrentUnit: Number?) {
        valueSecond = data
        Log.d(getTAG(this), "onServeValueSecond: ${getTitle()} $adaptCurrentUnit")
        setValueSecond(
            when (adaptCurrentUnit) {
                is Int -> adaptCurrentUnit
                is Number -> adaptCurrentUnit.toDouble()
                else -> data
            }
        )
    }

    /**
     * Null is ignored, so calling this before any data arrives leaves the "--" placeholder.
     */
    private fun setValue(value: Any?) {
        value ?: return
        setValue(formatDistance(value, getUnit()), getUnit())
    }

    private fun setValue2(value: String) {
        setValue2(value, getUnit2())
    }

    private fun setValueSecond(value: Any?) {
        value ?: return
        setValueSecond(formatDistance(value, getUnit()), getUnit())
    }

    /**
     * The unit view is hidden when the unit is null or blank, so unitless values take no space.
     */
    private fun setValue(text: CharSequence, unit: String?) {
        mBinding.tvValue.text = text
        mBinding.tvUnit.apply {
            if (!unit.isNullOrBlank()) {
                visibility = View.VISIBLE
                setText(unit)
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun setValueSecond(text: CharSequence, unit: String?) {
        mBinding.tvValueSecond.text = text
        mBinding.tvUnitSecond.apply {
            if (!unit.isNullOrBlank()) {
                visibility = View.VISIBLE
                setText(unit)
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun setValue2(text: CharSequence, unit: String?) {
        mBinding.tvValue2.text = text
        mBinding.tvUnit2.apply {
            if (!unit.isNullOrBlank()) {
                visibility = View.VISIBLE
                setText(unit)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Re-renders every stored raw value under the new unit. value2 is re-converted through
     * adaptServerValue2 because its rounding and conversion depend on the unit.
     */
    override fun onUnitChanged(unit: cn.valsaro.commonlibs.app.Unit) {
        super.onUnitChanged(unit)
        setValue(value)
        value2?.run {
            onServeValue2(this, adaptServerValue2(this))
        }
        setValueSecond(valueSecond)
    }
}

/*
 * Shows one tip card on the device detail page, fed either by the "/v6/vehicle/alert-info" server
 * response or by stop-mode changes from StopModeManager. Server tips win: the stop-mode listener
 * acts only while hasTipsFromServer is false. Every view change is posted to the card's message
 * queue, and setContainerPadding then reports the card height and visibility as a
 * TipsViewVisibleEvent on EventFlow. The listener is registered in init and removed when the view
 * is detached.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonres.widget.TipsCardView
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.DynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.motor.manager.ChangeListener
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.TipsViewVisibleEvent
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 详情页提示卡片控制器
 */
class DetailTipsViewV2Controller(
    context: Context,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val tipsCardView: TipsCardView
) : DynamicViewHolderImpl<CommonViewConfig>(
    context,tipsCardView,CommonViewConfig(),attachDeviceServerId,deviceTag
) {
    /**
     * 是否有来自服务端的提示
     */
    private var hasTipsFromServer : Boolean? = false


    /**
     * Both stay null until StopModeManager first reports "stop_mode" or "sleep", and the listener
     * waits on them.
     */
    private var isStopMode : Boolean? = null
    private var isSleepWhenStopMode : Boolean? = null

    private val listener = object : ChangeListener {
        override fun onValueChanged(name: String, isOpen: Boolean) {
            // A null or true value blocks the listener. The field starts as false, so stop-mode
            // tips can show before any server response arrives.
            if (hasTipsFromServer != false) return
            when (name) {
                "stop_mode" -> {
                    isStopMode = isOpen
                }

                "sleep" -> {
                    isSleepWhenStopMode = isOpen
                }
            }
            // 当进入停车待机模式时显示提示
            if (isStopMode == true) {
                try {
                    // Nothing is shown until a "sleep" value has arrived. For example, if
                    // "stop_mode" is true but "sleep" has not yet been reported, this returns
                    // without showing a tip.
                    val isOpenSleepMode = isSleepWhenStopMode ?: return
                    StopModeManager.getTip(isOpenSleepMode)?.let {
                        showTip(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (isStopMode == false) {
                tipsCardView.post {
                    tipsCardView.visibility = View.GONE
                }
                // Emitted straight away. Inside the event, the height is read in a later post,
                // after the hide above has run.
                setContainerPadding(false, true)
            }
        }
    }

    init {
        tipsCardView.cardViewChild.setBackgroundResource(R.mipmap.nb_bg_tips)
        tipsCardView.ivIcon.setImageResource(R.mipmap.ic_device_search_connect)
        // The click listener on the whole card is empty. Only the icon gets a real click action,
        // in showTip.
        tipsCardView.setOnClickListener {
        }
        // Paired with removeChangeListener in onViewDetachedFromWindow.
        StopModeManager.addChangeListener(listener)
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        if (config.requestSuccess) {
            when (config.cacheKey) {
                "/v6/vehicle/alert-info" -> {
                    try {
                        // The cached root data must be a JSON object with a "list" array. Any
                        // parse failure falls through to the catch, which hides the card and
                        // leaves hasTipsFromServer unchanged.
                        val tipJson = config.response?.getRootCacheData().toString()
                        val json = JSONObject(tipJson).getJSONArray("list").toString()

                        val gson = Gson()
                        val tipBeans: List<DetailTipsViewController.TipsBean>? =
                            gson.fromJson(json, object : TypeToken<List<DetailTipsViewController.TipsBean>>() {}.type)

                        // This becomes true for a non-empty list and false for an empty or null
                        // one. A false value lets stop-mode tips show again.
                        hasTipsFromServer = tipBeans?.isNotEmpty() == true

                        if (tipBeans.isNullOrEmpty()) {
                            // The padding event is sent only when the card is currently visible,
                            // so an already hidden card emits nothing.
                            if (tipsCardView.visibility == View.VISIBLE) {
                                setContainerPadding(false, true)
                            }
                            hideTipsCard()
                            return
                        }

                        // Only the first tip in the list is displayed.
                        tipBeans.getOrNull(0)?.let {
                            showTip(it)
                        }
                    } catch (e: Exception) {
                        if (tipsCardView.visibility == View.VISIBLE) {
                            setContainerPadding(false, true)
                        }
                        hideTipsCard()
                    }
                }
            }
        }
    }

    private fun hideTipsCard() {
        tipsCardView.post {
            tipsCardView.visibility = View.GONE
        }
    }

    private fun showTip(tipsBean: DetailTipsViewController.TipsBean) {
        val type = tipsBean.type
        tipsCardView.post {
            tipsCardView.visibility = View.VISIBLE

            tipsCardView.tvTips.text = tipsBean.title
            val jumpConfig = JumpConfig(tipsBean.url)
            // "vehicle_lock" tips open the lock dialog. Every other type navigates to the tip's
            // url through JumpConfig.
            tipsCardView.ivIcon.setOnClickListener {
                if (type == "vehicle_lock") {
                    showLockDialog(tipsBean.content, tipsBean.tel)
                } else {
                    DynamicConfigManager.getInstance().navigate(this, jumpConfig)
                }
            }
            val isStopMode = type == "stop_mode"
            val isWakeup = type == "wakeup_when_stop_mode"
            // The type icon is loaded only for the two stop-mode types, and only when the tip has
            // an icon. All other types hide it.
            if (isStopMode || isWakeup) {

                val iconView = tipsCardView.ivType
                if (!tipsBean.icon.isNullOrEmpty()) {
                    loadImage(tipsBean.icon, iconView, true)
                }
            } else {
                tipsCardView.ivType.visibility = View.GONE
            }

            // Visibility was set to VISIBLE at the start of this block, so this reports the card
            // as visible, with clipToPadding false.
            setContainerPadding(tipsCardView.visibility == View.VISIBLE, false)
        }
    }

    fun isHasTips(): Boolean? {
        return hasTipsFromServer
    }

    /**
     * forceHidden hides the card without emitting a padding event. Otherwise a null
     * hasTipsFromServer shows the card just as true does. Visibility is set right away here, not
     * posted.
     */
    fun setVisibleIfCan(forceHidden: Boolean = false){
        if (forceHidden) {
            tipsCardView.visibility = View.GONE
            return
        } else if (isHasTips() == false) {
            tipsCardView.visibility = View.GONE
        } else {
            tipsCardView.visibility = View.VISIBLE
        }
        setContainerPadding(tipsCardView.visibility == View.VISIBLE, true)
    }

    fun setContainerPadding(tipViewVisiable: Boolean, clipToPadding: Boolean) {
        // Posting first lets the height be read after layout. The event is then emitted on the
        // lifecycle owner's coroutine scope.
        tipsCardView.post {
            val height = tipsCardView.height
            lifecycleOwner.lifecycleScope.launch {
                EventFlow.emit(TipsViewVisibleEvent(height, tipViewVisiable, clipToPadding))
            }
        }
    }

    private fun showLockDialog(content: String?, tel: String?) {
        // With no phone number the button reads OK, but it still calls toAfterSales.
        @StringRes val leftButtonRes = if (tel.isNullOrEmpty()) {
            R.string.window_ok
        } else {
            R.string.contact_after_sales
        }
        NbAlertDialog.Builder(context)
            .setMessage(content ?: context.getString(R.string.motor_locked))
            .setPositiveButton(leftButtonRes) { _, _ ->
                toAfterSales(tel)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    private fun toAfterSales(phone: String?) {
        // In domestic builds the dialer opens only for a non-empty number, and startActivity
        // failures are swallowed. Other builds open the HelpService page with route RepairCenter.
        if (NBAppConfig.isDomestic()) {
            if (!phone.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                runCatching {
                    context.startActivity(intent)
                }
            }
        } else {
            val map = mutableMapOf(
                "route" to "RepairCenter"
            )
            DeviceApplication.toRNPage("HelpService", map)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        StopModeManager.removeChangeListener(listener)
    }

}

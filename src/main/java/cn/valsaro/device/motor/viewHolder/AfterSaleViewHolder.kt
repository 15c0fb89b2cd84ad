/*
 * Shows an after-sale service card that stays hidden until a request whose cache key matches this
 * view's configured response key succeeds. onRequestFinish parses the response's root cache data
 * as JSON into AfterSaleInfo inside the holder's coroutine scope, then posts the view updates.
 * Those updates reveal the card, show the order row only when there is an order title, and hand
 * setData one CardItem per listed service entry. A failed request never hides a card that an
 * earlier success made visible, and an unparseable response leaves the card untouched.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import android.view.View
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.navigate
import cn.valsaro.device.dynamic.config.trackClickEvent
import cn.valsaro.device.dynamic.viewHolder.DynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.widget.detail.AfterSaleCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import com.google.gson.Gson
import kotlinx.coroutines.launch

class AfterSaleViewHolder(context: Context, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String) :
    DynamicViewHolderImpl<CommonViewConfig>(context, AfterSaleCardView(context), config, attachDeviceServerId, deviceTag) {

    /**
     * The cast holds because the superclass constructor receives the AfterSaleCardView created in
     * this class's header.
     */
    private val afterSaleCardView = view as AfterSaleCardView

    init {
        afterSaleCardView.mBinding.tvTitle.text = title
        // The card and its arrow start hidden; only a parsed, successful response makes the card
        // visible.
        afterSaleCardView.visibility = View.GONE
        afterSaleCardView.mBinding.ivGo.visibility = View.GONE
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Other requests that finish for the same device are ignored here; only the one keyed by
        // the configured responseKey drives this card.
        if (config.cacheKey == this.config.serverValue?.responseKey) {
            if (!config.requestSuccess) {
                // On failure, a card already shown by an earlier success keeps its old content;
                // otherwise it is kept hidden.
                afterSaleCardView.post {
                    if (afterSaleCardView.visibility == View.VISIBLE) {
                        return@post
                    }
                    afterSaleCardView.visibility = View.GONE
                }
                return
            }
            this.scope().launch {
                // A missing response or missing root data ends the handling with no change to the
                // card.
                config.response?.getRootCacheData()?.toString()?.let { cacheData ->
                    var serviceCarInfo: AfterSaleInfo? = null
                    try {
                        serviceCarInfo = Gson().fromJson(cacheData, AfterSaleInfo::class.java)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                    serviceCarInfo?.let { carInfo ->
                        afterSaleCardView.post {
                            afterSaleCardView.visibility = View.VISIBLE
                            val orderTitle = carInfo.orderTitle
                            afterSaleCardView.mBinding.orderLayout.visibility =
                                if (!orderTitle.isNullOrEmpty()) View.VISIBLE
                                else View.GONE
                            val orderUrl = carInfo.orderJumpUrl
                            // The click listener is set only for a non-empty URL, so a listener
                            // from an earlier response stays in place when a later response has no
                            // URL.
                            if (!orderUrl.isNullOrEmpty()) {
                                afterSaleCardView.mBinding.orderLayout.setOnClickListener {
                                    navigate(
                                        afterSaleCardView.mBinding.orderLayout.context,
                                        orderUrl,
                                        deviceId,
                                        deviceTag,
                                        null
                                    )
                                }
                            }
                            // A null title keeps the previous text; an empty title is written but
                            // its row is hidden above.
                            if (orderTitle != null) {
                                afterSaleCardView.mBinding.tvOrder.text = orderTitle
                            }
                            // Each entry starts from a placeholder icon and title that are then
                            // overwritten, and the icon is picked for dark or light mode. The
                            // click tracking callback is attached only when the title resolves to
                            // non-null. A null list passes null to setData.
                            val serviceCarList = carInfo.list?.map {
                                AfterSaleCardView.CardItem(R.mipmap.ic_detail_airlock, R.string.unknown).apply {
                                    icon = if (context.isDarkMode()) it.darkIcon else it.lightIcon
                                    title = getString(it.title)
                                    routePath = it.url
                                    title?.let { serviceType ->
                                        clickCallback = {
                                            trackClickEvent(
                                                mapOf("click_type" to serviceType)
                                            )
                                        }
                                    }
                                }
                            }?.toMutableList()
                            afterSaleCardView.setData(serviceCarList)
                        }
                    }
                }
            }
        }
    }

}

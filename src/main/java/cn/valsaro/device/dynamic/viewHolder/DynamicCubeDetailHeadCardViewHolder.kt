/*
 * Drives the vehicle head card on a device detail page. It wraps a CubeDetailHeadCardView, ties a
 * DynamicDetailHead to the card's BLE status button, and creates battery and charging child
 * holders from the config's common extras. Tapping the device image plays a short press animation,
 * then opens SubDetailActivity. Connection callbacks and window attach switch the card between its
 * connected and disconnected looks. A successful request sets the light or dark images and fills
 * in the current device's missing image URLs and nickname.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.detail.SubDetailActivity
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.widget.detail.BleStatusButton.BleState
import cn.valsaro.device.widget.detail.CubeDetailHeadCardView
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 车身动画实现类
 */
open class DynamicCubeDetailHeadCardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: CubeDetailHeadCardView = CubeDetailHeadCardView(context),
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
    context,
    cardView,
    config,
    deviceServerId,
    deviceTag
) {

    /**
     * Declared above the init block so it already exists when initDetailHead runs, since Kotlin
     * runs property initializers and init blocks in source order.
     */
    private val detailHead = DynamicDetailHead()

    init {
        initDetailHead()
        initDeviceViewClick(context, deviceTag)
        initBtViewHolder(context, deviceServerId, deviceTag)
    }

    private fun initDetailHead() {
        with(detailHead) {
            // Binds the head to this holder's device bean and the card's status button before any
            // visibility is set.
            deviceBean = this@DynamicCubeDetailHeadCardViewHolder.getDeviceBean()
            bleStatusButton = cardView.getBleStateButton()

            // The starting visibility comes from the current link state, and the callback below
            // keeps it in step afterwards.
            bleStatusButton?.visibility = if (isBleConnected) View.VISIBLE else View.GONE

            btStateViewController?.apply {
                // The callback argument is ignored and the controller's current btState is read
                // instead, so the button shows only for CONNECTED.
                stateChangeCallback = { _ ->
                    // 状态 0~2 隐藏按钮，状态 3 显示按钮
                    when (btStateViewController?.btState) {
                        BleState.DISABLE, BleState.DISCONNECT, BleState.CONNECTING -> {
                            bleStatusButton?.visibility = View.GONE
                        }
                        BleState.CONNECTED -> {
                            bleStatusButton?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    private fun initDeviceViewClick(context: Context, deviceTag: String) {
        cardView.getDeviceView().setDebounceClickListener {
            // For a view at scale 1, both animators go 1 → 0.9 → 1, giving a brief shrink on
            // press.
            val vm1: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    it,
                    "scaleX",
                    it.scaleX,
                    0.90f * it.scaleY,
                    it.scaleY
                )
            val vm2: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    it,
                    "scaleY",
                    it.scaleY,
                    0.90f * it.scaleY,
                    it.scaleY
                )
            val animatorSet = AnimatorSet()
            animatorSet.apply {
                // The 200 ms duration applies to both animators because the set plays them
                // together.
                duration = 200
                play(vm1).with(vm2)
                addListener(object : AnimatorListenerAdapter() {
                    // Navigation waits until the animation ends, so the press effect is seen
                    // first. Tracking and opening happen only when the context is an Activity;
                    // otherwise the tap does nothing after the animation.
                    override fun onAnimationEnd(animation: Animator) {
                        if (context is Activity) {
                            trackInfoClick("车身", this@DynamicCubeDetailHeadCardViewHolder.getDeviceBean())
                            SubDetailActivity.open(
                                context,
                                cardView.getDeviceView(),
                                deviceTag
                            )
                        }
                    }
                })
            }
            animatorSet.start()
        }
        //拦截对卡片整体的事件
        cardView.getBinding().root.setOnClickListener(null)
    }

    /**
     * Each child holder gets its own CommonViewConfig that holds only the matching value from the
     * common extras. If the "soc" or "is_charging" key is missing, that child is not created.
     */
    private fun initBtViewHolder(context: Context, deviceServerId: Int, deviceTag: String) {
        //电量view
        config.getCommonExtra()?.valuesMap?.get("soc")?.let {
            // Shadows the holder's config property inside this block.
            val config = CommonViewConfig()
            config.value = it
            CubeHeadProgressViewHolder(context, config, deviceServerId, deviceTag, cardView)
        }

        config.getCommonExtra()?.valuesMap?.get("is_charging")?.let {
            val config = CommonViewConfig()
            config.value = it
            CubeHeadChargingViewHolder(context, config, deviceServerId, deviceTag, cardView)
        }
    }

    /**
     * Only the holder's own view is added, and any other child passed here is dropped.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == view) {
            super.addView(child, index, params)
        }
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        // Switches the card to its connected look once the base class has handled the connection.
        cardView.setDeviceConnected()
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        super.onConnectionStateChanged(state)
        // Only DISCONNECTED resets the card, so other non-connected states leave it as it was.
        if (state == ConnectionState.DISCONNECTED) {
            cardView.setDeviceDisconnected()
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // A failed request changes nothing here beyond what the super call did.
        if (!config.requestSuccess) {
            return
        }
        //请求成功后执行
        this.scope().launch(Dispatchers.Main) {
            // For example, in dark mode the image is read from "v6_dark_img_url" and the fallback
            // from "v6_dark_off_img_url".
            val (urlKey, errorUrlKey) = if (context.isDarkMode()) {
                Pair("v6_dark_img_url", "v6_dark_off_img_url")
            } else {
                Pair("v6_light_img_url", "v6_light_off_img_url")
            }
            val url = config.response?.value(urlKey)?.toString()
            val errorUrl = config.response?.value(errorUrlKey)?.toString()
            // Both URLs must be present. If either is empty, the card keeps its current image.
            if (!url.isNullOrEmpty() && !errorUrl.isNullOrEmpty()) {
                cardView.setImageResource(url, errorUrl)
            }

            val device = DeviceManager.getCurrentDeviceBean()
            device?.apply {
                // If either stored URL is empty, both are overwritten from the light and dark
                // keys, whatever the current theme, and then saved through DeviceManager.
                if (imgUrlVehicleIndex.isNullOrEmpty() || imgUrlDarkVehicleIndex.isNullOrEmpty()) {
                    imgUrlVehicleIndex = config.response?.value("v6_light_img_url")?.toString()
                    imgUrlDarkVehicleIndex = config.response?.value("v6_dark_img_url")?.toString()
                    DeviceManager.updateCurrentDeviceImg(this)
                }
                // The nickname is filled from the HTTP cache, keyed by the device tag, only when
                // it is not already set. It is not passed to DeviceManager here.
                if (authNickname.isNullOrEmpty()) {
                    val cacheKey = getDeviceTag(device)
                    authNickname =
                        HttpCacheClient.getCacheValue(cacheKey, "auth_nickname")?.toString()
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
        // The cached animation is applied directly. If there is no device bean or no cached
        // resource, the card keeps its current animation.
        this.scope().launch {
            //直接拿上次保存的动画
            val deviceBean = this@DynamicCubeDetailHeadCardViewHolder.getDeviceBean()
            if (deviceBean != null) {
                AnimResourceManager.loadCacheAnimResource(
                    context,
                    deviceBean
                )?.let {
                    cardView.setAnimResource(it)
                }
            }

            // Runs after the animation step, so the card's look matches the link state at attach
            // time.
            if (isBleConnected) {
                cardView.setDeviceConnected()
            } else {
                cardView.setDeviceDisconnected()
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Keeps detailHead's attach and detach calls paired with the card's window state.
        detailHead.onDetachFromWindow()
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the card after the base class handles it.
        cardView.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Forwards pause to the card after the base class handles it.
        cardView.onPause()
    }

}

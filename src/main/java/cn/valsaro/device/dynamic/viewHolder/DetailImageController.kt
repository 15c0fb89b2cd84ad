/*
 * Shows the vehicle picture on the device detail screen, sized from the screen size. The image URL
 * is picked by lock state and dark mode, taken from the request response or the HTTP cache. Each
 * response also pushes its light and dark URLs into DeviceManager. When the DeviceVideoView found
 * by tag returns an AnimResource, the static images are hidden and the video takes gestures.
 * Otherwise a looping vertical bob animation runs while a device is present. Lock, connection and
 * anim listeners are added when the view is attached and removed when it is detached.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.getDeviceTag
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.isTagEqual
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.detail.SubDetailActivity
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.widget.DeviceBgVideoView
import cn.valsaro.device.widget.DeviceImageLayout
import cn.valsaro.device.widget.DeviceVideoView
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val RATIO = 1.184f

open class DetailImageController constructor(
    parent: ViewGroup,
    config: CommonViewConfig,
    val deviceServerId: Int,
    deviceTag: String,
    val deviceImageLayout: DeviceImageLayout = DeviceImageLayout(parent.context).apply {
        /**
         * Example: a 1080-wide, 2340-high screen where 311dp is 933px. The cap is 2340-933 = 1407,
         * and 1080*1.184 = 1278.72, so the height is 1278. The width is 1278/1.184, truncated to
         * 1079, giving a margin of 0. The bottom offset is 1278*0.104, truncated to 132.
         */
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // 高度为屏宽的1.184倍，但不超过屏高减去311dp
        val device_image_height =
            (screenWidth * 1.184f).coerceAtMost((DisplayUtils.getScreenHeight(
                context
            ) - DisplayUtils.dp2px(311f)).toFloat()).toInt()
        val deviceWidth = (device_image_height / 1.184f).toInt()
        val deviceMarginLeft = (screenWidth - deviceWidth) / 2
        /**
         * Inside a FrameLayout the image is centred by gravity; any other parent gets the computed
         * start margin.
         */
        val lp = if (parent is FrameLayout) {
            FrameLayout.LayoutParams(
                deviceWidth,
                device_image_height
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        } else {
            ViewGroup.MarginLayoutParams(deviceWidth, device_image_height).apply {
                marginStart = deviceMarginLeft
            }
        }
        layoutParams = lp
        val deviceImgBottom = (device_image_height * 0.104f).toInt()
        deviceImageBottom = deviceImgBottom
    },
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    deviceImageLayout,
    config,
    deviceServerId,
    deviceTag
) {
    private var mCurrentImage: String? = null
    // The lock callback passes the negated flag to getImageName. isLock true therefore selects the
    // "_off_" URL key and the off platform image. It is skipped while an AnimResource is shown, so
    // the video is not covered.
    private val lockEvent: (isLock: Boolean) -> Unit = { isLock ->
        if (animResource == null) {
            scope().launch {
                val deviceTag = deviceTag
                HttpCacheClient.getCacheValue(deviceTag, getImageName(!isLock))?.let {
                    mCurrentImage = it.toString()
                    loadImageVerifyMd5(it.toString(), deviceImageLayout.deviceImage)
                }
            }
        }
    }

    private var imageAnim: Animation? = null

    private var videoBgView: DeviceBgVideoView? = null
    private var videoView: DeviceVideoView? = null

    private var mResponse: Response? = null

    /**
     * 在onViewDetachedFromWindow方法时移除回调
     */
    private val animResourceObservable: Observable<AnimResource> =
        LiveEventBus.get<AnimResource>("anim_ready")
    private val animResourceReady = Observer<AnimResource> {

    }
    private var animResource: AnimResource? = null

    // onPrepareSuccess reacts only to this controller's device tag. Any device leaving CONNECTED
    // refreshes the image, but only a matching tag cancels the bob animation.
    private val btConnectListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            if (device.isTagEqual(deviceTag)) {
                updateImage(mResponse)
                startImageAnimIfNeeded()
            }
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            super.onConnectionStateChanged(device, state, msg)
            if (state != ConnectionState.CONNECTED) {
                updateImage(mResponse)
                if (device.isTagEqual(deviceTag)) {
                    cancelImageAnim()
                }
            }
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig,
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // A failed request keeps the current image and the auth info as they are.
        if (!config.requestSuccess) return
        updateImage(config.response)
        updateAuthInfo()
    }

    private fun updateImage(response: Response?) {
        scope().launch(Dispatchers.Main) {
            // With no device, isLock defaults to true, so getImageName(false) picks the "_off_"
            // key.
            val isLock = device?.let { isLock(deviceTag) } ?: true
            val imageName = getImageName(!isLock)
            val img = response?.value(imageName)?.toString()
            // mCurrentImage and mResponse change only when the response has a non-empty URL. That
            // keeps the last good response, which reconnects and the video fallback reapply.
            if (!img.isNullOrEmpty()) {
                mCurrentImage = img
                mResponse = response
                if (animResource == null) {
                    loadImageVerifyMd5(img, deviceImageLayout.deviceImage)
                }
            }
            //更新DeviceManager里的图标
            DeviceManager.findDeviceByTag(
                deviceTag
            )?.also {
                val lightImg = response?.value("v6_light_img_url")?.toString()
                val darkImg = response?.value("v6_dark_img_url")?.toString()
                // Only URLs present in this response overwrite the stored device icons; missing
                // keys keep the older ones.
                if (lightImg != null) {
                    it.imgUrlVehicleIndex = lightImg
                }
                if (darkImg != null) {
                    it.imgUrlDarkVehicleIndex = darkImg
                }
                DeviceManager.updateCurrentDeviceImg(it)
            }
        }
    }

    /**
     *获取缓存里面的授权信息 刷新DeviceManager
     */
    private fun updateAuthInfo() {
        scope().launch(Dispatchers.Main) {
            val current = DeviceManager.getCurrentDeviceBean()
            // The nickname is filled from the cache only while it is still empty; a nickname
            // already set is never replaced.
            if (current != null && current.authNickname.isNullOrEmpty()) {
                current.authNickname =
                    HttpCacheClient.getCacheValue(current.getDeviceTag(), "auth_nickname")?.toString()
            }

        }
    }

    init {
        NbBluetoothClient.addConnectionListener(btConnectListener)
        // Clicks within 1500 ms of each other are merged. The detail screen opens with whichever
        // image URL was loaded last, which may be null.
        deviceImageLayout.setDebounceClickListener(1500) {
            trackInfoClick("车身", deviceBean)
            SubDetailActivity.open(context, it, deviceTag, imgUrl = mCurrentImage)
        }
    }

     private fun getImageName(isLock: Boolean): String {
        val imageName: String
        if (isLock) {
            deviceImageLayout.deviceBottomImage.setImageResource(R.mipmap.img_device_platform_on)
            imageName =
                if (context.isDarkMode())
                    "v6_dark_img_url"
                else
                    "v6_light_img_url"
        } else {
            deviceImageLayout.deviceBottomImage.setImageResource(R.mipmap.img_device_platform_off)
            imageName =
                if (context.isDarkMode())
                    "v6_dark_off_img_url"
                else
                    "v6_light_off_img_url"
        }
        return imageName
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The listener is also added in init, so it is removed first to keep it from being
        // registered twice. Detaching removes it again.
        NbBluetoothClient.removeConnectionListener(btConnectListener)
        NbBluetoothClient.addConnectionListener(btConnectListener)
        val isLock = isLock(deviceTag)
        // A null lock state counts as unlocked.
        lockEvent(isLock == true)
        registerLockEvent(context, lockEvent)
        //监听车辆动画配置信息准备完成
        animResourceObservable.observeForever(animResourceReady)

        // The context must be an Activity for these casts. Both video views are looked up by tag
        // in the window content and may be null, in which case their callbacks and playBg do
        // nothing.
        videoBgView =
            (context as Activity).findViewById<ViewGroup>(android.R.id.content).findViewWithTag<DeviceBgVideoView>(
                "DeviceBgVideoView"
            )

        videoBgView?.notSupportCallback = {
            animResource?.let { anim -> AnimResourceManager.savePhoneNotSupportState(anim) }
        }

        videoView =
            (context as Activity).findViewById<ViewGroup>(android.R.id.content).findViewWithTag<DeviceVideoView>(
                "DeviceVideoView"
            )

        NBlog.i("DetailImageController", "onViewAttachedToWindow: videoView = $videoView")

        // When the phone cannot play the animation, this records it and falls back to the static
        // image on the next frame. It clears animResource and removes the video view. It then
        // shows both images, restarts the bob and reapplies the last response. The null check
        // stops a second callback from repeating the fallback.
        videoView?.notSupportCallback = {
            NBlog.i("DetailImageController", "onViewAttachedToWindow: notSupportCallback")
            animResource?.let { anim -> AnimResourceManager.savePhoneNotSupportState(anim) }
            view.post {
                if (animResource == null) return@post
                animResource = null
                val parent = videoView?.parent
                if (parent is ViewGroup) {
                    parent.removeView(videoView)
                }
                startImageAnimIfNeeded()
                deviceImageLayout.deviceImage.isVisible = true
                deviceImageLayout.deviceBottomImage.isVisible = true
                videoView?.gestureDetectorView = null
                mResponse?.let { updateImage(it) }
            }

        }

        initResource()
    }

    private fun initResource() {
        val deviceBean = deviceBean
        NBlog.i("DetailImageController", "initResource: deviceBean = $deviceBean")
        scope().launch {
            if (deviceBean == null) {
                startImageAnimIfNeeded()
                return@launch
            }
            // A non-null resource means the video will show the vehicle. isInvisible keeps the
            // images' layout space while hiding them, and the image layout is handed to the video
            // for gestures.
            val resource = videoView?.setDeviceBean(deviceBean)
            NBlog.i("DetailImageController", "initResource: deviceBean = $deviceBean")
            if (resource != null) {
                animResource = resource
                deviceImageLayout.deviceImage.isInvisible = true
                deviceImageLayout.deviceBottomImage.isInvisible = true
                videoView?.gestureDetectorView = deviceImageLayout
            }
            //没有动态背景数据  然后才去做其他的
            startImageAnimIfNeeded()
        }
    }


    /**
     * 车子图片纵向传送带动画
     */
    fun startImageAnimIfNeeded() {
        if (animResource == null && device != null) {
            // Posted so the view is measured first. The offset is 3% of the height, for example
            // 1278 * 0.03 = 38.34 px, played back and forth for 1.3 s each way. A height of 0
            // gives no animation.
            view.post {
                val translateY = view.height * 0.03f
                if (translateY > 0) {
                    val translate = TranslateAnimation(0f, 0f, 0f, translateY).apply {
                        repeatMode = Animation.REVERSE
                        repeatCount = Animation.INFINITE
                        duration = 1_300L
                    }
                    imageAnim = translate
                    deviceImageLayout.startAnimation(translate)
                }
            }
        }
    }

    private fun cancelImageAnim() {
        imageAnim?.cancel()
        // Besides cancelling the animation, translationY is set to 0 so the layout sits at its
        // resting offset.
        deviceImageLayout.translationY = 0f
    }


    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        NbBluetoothClient.removeConnectionListener(btConnectListener)
        unregisterLockEvent(lockEvent)
        animResourceObservable.removeObserver(animResourceReady)
    }

    protected fun playBg(videoName: String?, keepRelativePosition: Boolean = false) {
        videoBgView?.playBg(videoName, keepRelativePosition)
    }
}

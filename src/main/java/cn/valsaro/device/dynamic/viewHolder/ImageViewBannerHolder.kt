/*
 * Shows a banner image that stays hidden until matching server data arrives. At construction it
 * loads the configured image while the view is still gone. When a request finishes whose cacheKey
 * equals this config's serverValue responseKey, the cached response is parsed into a BannerBean
 * inside a coroutine. The view changes are then posted to the view: it is shown, the dark or light
 * image is loaded, and a tap jump is set if a URL is present. updateVisible does nothing, so only
 * this request path can make the banner visible.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.valsaro.lib.imageloder.ImageLoadListener
import com.valsaro.lib.imageloder.ImageLoader
import kotlinx.coroutines.launch

class ImageViewBannerHolder(context: Context, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String) :
    DynamicViewHolderImpl<CommonViewConfig>(
        context, LayoutInflater.from(context).inflate(R.layout.layout_image_banner, null),
        config,
        attachDeviceServerId,
        deviceTag
    ) {
    private val imageView: ImageFilterView

    init {
        view.visibility = View.GONE
        imageView = view.findViewById(R.id.iv)
        loadImage(imageView)
    }

    /**
     * Left empty so that generic visibility rules cannot show or hide the banner before or after
     * its data arrives.
     */
    override fun updateVisible(value: Any?) {
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        val snapshotConfig = this.config
        // A null cacheKey never matches, even when responseKey is also null.
        if (config.cacheKey != null && config.cacheKey == this.config.serverValue?.responseKey) {
            coroutineScope().launch {
                try {
                    // With no cached data the JSON text is empty, and Gson returns null for empty
                    // input, which the null check below catches.
                    val jsonArray: String = config.response?.getRootCacheData()?.toString()?:""
                    val bannerBean = Gson().fromJson(jsonArray, BannerBean::class.java)
                    if (bannerBean != null) {
                        // Posting runs the view changes on the view's message queue, not on the
                        // coroutine.
                        view.post {
                            view.visibility = View.VISIBLE
                            loadImage(if (context.isDarkMode()) bannerBean.imageDark else bannerBean.image)
                            if (!bannerBean.jumpUrl.isNullOrBlank()) {
                                // The parsed jumpUrl is written into the config, so navigate() on
                                // tap uses it. A blank jumpUrl leaves the old jump and adds no
                                // click listener.
                                snapshotConfig.jump = JumpConfig(bannerBean.jumpUrl)
                                view.setOnClickListener {
                                    navigate()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Loading is skipped when the source is blank or the context is not a live Activity. A plain
     * non-Activity context counts as destroyed here.
     */
    fun loadImage(imageSrc: String?){
        if (imageSrc.isNullOrBlank() || isActivityDestroyed(context)) return

        val loadingLayout = view.findViewById<ShimmerFrameLayout>(R.id.loading_layout)
        ImageLoader.with(context)
            .load(imageSrc)
            .listener(object : ImageLoadListener {
                // The shimmer shows while loading, and every end state (failed, finished or verify
                // failed) hides it again.
                override fun onLoadStart() {
                    loadingLayout.showShimmer(true)
                }
                override fun onLoadFailed() {
                    loadingLayout.hideShimmer()
                }

                override fun onLoadFinish() {
                    loadingLayout.hideShimmer()
                }

                override fun onVerifyFailed() {
                    loadingLayout.hideShimmer()
                }

            })
            .into(imageView)
    }


    /**
     * A safe cast is used, so any context that is not an Activity yields true.
     */
    private fun isActivityDestroyed(context: Context): Boolean {
        val activity = context as? Activity
        return activity == null || activity.isFinishing || activity.isDestroyed
    }
}

/*
 * Drives a dashboard title view that shows weather for a device, tying the weather request to
 * window attachment and to the host lifecycle's resume. On resume the request config is looked up
 * by the configured response key. If that request has not yet succeeded, the location manager runs
 * for one second and then the request is issued. A successful result from onRequestFinish is
 * parsed into a WeatherBean, shown on the main thread and refreshed every ten minutes. A failed
 * result shows an error toast. Weather is only requested and shown when the app reports itself as
 * domestic.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.weather.WeatherBean
import cn.valsaro.device.widget.DashboardTitleView
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.map.NBMap
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class DashboardTitleViewController(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    val dashboardTitleView: DashboardTitleView = DashboardTitleView(context),
) : DynamicViewHolderImpl<CommonViewConfig>(context, dashboardTitleView, config, attachDeviceServerId, deviceTag) {

    /**
     * Posted on the view so that the periodic refresh can be cancelled with removeCallbacks using
     * this same instance.
     */
    private val requestRunnable = Runnable {
        requestWeather()
    }

    private fun requestWeather() {
        scope().launch {
            // Skips silently while either config is still null, for example before onResume has
            // resolved requestConfig.
            val deviceConfig = deviceConfig ?: return@launch
            val requestConfig = requestConfig ?: return@launch
            requestConfig.requestCacheException(deviceConfig, deviceTag, null, true, false, false, false)
        }
    }

    /**
     * Null until onResume finds it in HttpCacheClient or onRequestFinish stores a matching result;
     * its requestSuccess flag decides between a timed refresh and an immediate retry.
     */
    private var requestConfig: RequestConfig? = null

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        if (requestConfig?.requestSuccess == true && NBAppConfig.isDomestic()) {
            // Clearing first keeps at most one refresh from this runnable pending; 10 minutes is
            // 600,000 ms.
            view.removeCallbacks(requestRunnable)
            view.postDelayed(requestRunnable, TimeUnit.MINUTES.toMillis(10))
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // Dropping the pending refresh stops timed requests while the view is off screen.
        view.removeCallbacks(requestRunnable)
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            if (!NBAppConfig.isDomestic()) return
            if (requestConfig == null) {
                requestConfig = config.serverValue?.responseKey?.let { key ->
                    HttpCacheClient.getRequestConfig(deviceTag, key)
                }
            }
            val currentRequestConfig = requestConfig
            if (currentRequestConfig != null && !currentRequestConfig.requestSuccess) {
                val manager = NBMap.mapClient?.locationManager
                manager?.start()
                view.postDelayed({
                    manager?.stop()
                    requestWeather()
                }, 1000)
            }
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig,
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Results for other cache keys are ignored, so only this view's response key updates its
        // state.
        if (this.config.serverValue?.responseKey != config.cacheKey) return
        requestConfig = config
        if (config.requestSuccess) {
            runCatching {
                // Parsing runs inside runCatching, so a parse exception leaves the view unchanged
                // and schedules no refresh.
                val weatherBean = Gson().fromJson(config.response?.getRootCacheData()?.toString(), WeatherBean::class.java)
                if (NBAppConfig.isDomestic()) {
                    view.post {
                        dashboardTitleView.setWeather(weatherBean)
                    }
                    view.postDelayed(requestRunnable, TimeUnit.MINUTES.toMillis(10))
                }
                weatherBean
            }
        } else {
            view.post {
                config.exception?.let { it ->
                    ToastUtils.showErrorToast(
                        context,
                        convert(it, context)
                    )
                }
            }
        }
    }
}

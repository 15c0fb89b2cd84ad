/*
 * A singleton that builds a DeviceJava1ApiService through ApiServiceSource on the
 * NbJava1HttpClient instance and also implements that interface, so callers use the object itself.
 * Every method hands its arguments to the generated service. The exceptions are postPath and
 * postBodyPath, which first join the strategy's base URL to the given path with getPath.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.device.bean.ChargeCitySupportBean
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse

import retrofit2.Call

/**
 * The NbJava1HttpClient instance is the strategy behind both the inherited service and the
 * mRetrofitStrategy that getBaseUrl reads.
 */
object DeviceJava1ApiSource : ApiServiceSource<DeviceJava1ApiService>(
    DeviceJava1ApiService::class.java, NbJava1HttpClient.getInstance()), DeviceJava1ApiService {

    /**
     * The overrides cannot restate defaults, but Kotlin carries the interface defaults over, so
     * provider still becomes 1 when omitted on this object.
     */
    override fun wechatDeviceBindingStatus(sn: String, provider: Int) = service.wechatDeviceBindingStatus(sn, provider)

    override fun wechatDeviceBindTicket(sn: String, vehicleType: Int, provider: Int) = service.wechatDeviceBindTicket(sn, vehicleType, provider)

    override fun syncBlindBoxStatus(sn: String, uid: Long, resourceId: String) = service.syncBlindBoxStatus(sn, uid, resourceId)

    override fun getBlindBoxHistory(sn: String, uid: Long, page: Int, pageSize: Int) = service.getBlindBoxHistory(sn, uid, page, pageSize)

    override fun getDeviceAnimResource(
        sn: String,
        isVehOwner: Int,
        publicKey: String,
        color: String?
    )= service.getDeviceAnimResource(sn, isVehOwner, publicKey, color)


    override fun getAirlockCalibrationV2(
        sn: String,
        uid: String,
        blueId: String,
        manufacture: String,
        environment: Int,
        model: String
    ) = service.getAirlockCalibrationV2(sn, uid, blueId, manufacture, environment, model)

    /**
     * Suspends until the response arrives. Named arguments keep cityCode and cityName from being
     * swapped, since both are nullable Strings.
     */
    override suspend fun checkChargeCitySupport(
        cityCode: String?,
        cityName: String?,
    ): CommonServerResponse<ChargeCitySupportBean> {
        return service.checkChargeCitySupport(
            cityCode = cityCode,
            cityName = cityName
        )
    }

    /**
     * post, postBody and get hand the path to the service untouched.
     */
    override fun post(
        path: String,
        fields: Map<String, String>?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.post(path, fields, cacheControl, readTimeout)
    }

    override fun postBody(
        path: String,
        body: Any,
        contentType: String?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.postBody(path, body, contentType, cacheControl, readTimeout)
    }

    override fun postPath(
        path: String,
        fields: Map<String, String>?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        // getPath receives the current base URL and the relative path, and the service's postPath
        // is given the combined result.
        return service.postPath(getPath(getBaseUrl(), path), fields, cacheControl, readTimeout)
    }

    override fun postBodyPath(
        path: String,
        body: Any,
        contentType: String?,
        cacheControl: String?,
        readTimeout: Long?
    ): Call<String> {
        return service.postBodyPath(getPath(getBaseUrl(), path), body, contentType, cacheControl, readTimeout)
    }

    override fun get(
        path: String,
        params: Map<String, String>?
    ): Call<String> {
        return service.get(path, params)
    }

    private fun getBaseUrl(): String {
        // Read on every call rather than cached, so it always uses whatever baseUrl the strategy
        // holds at that moment.
        return mRetrofitStrategy.baseUrl
    }
}

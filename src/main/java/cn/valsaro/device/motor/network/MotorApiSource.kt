/*
 * Wraps the Retrofit service for one vehicle type and forwards most calls to `service`, adding the
 * instance's vehicle type, RSA-encrypted command bodies and status polling where needed. Control
 * calls (engine, trunk, bell, generic send) build a body, encrypt it with the asset public key and
 * Base64 it; when that yields nothing they return an error Observable without sending any request.
 * Engine changes, share acceptance and common operations then poll a status endpoint through
 * `retryWhen(RetryFunc(...))` until a success condition holds. Instances are cached per vehicle
 * type in the companion object behind a Mutex. The suspend `getInstance` resolves the host from
 * the dynamic device config and picks the V2 or V1 service interface.
 */
package cn.valsaro.device.motor.network

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import cn.valsaro.commonlibs.app.activeApiSwitch
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.RetryFunc
import cn.valsaro.device.appWidget.DeviceWidgetBean
import cn.valsaro.device.bean.CmdBean
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.motor.bean.AirlockTip
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.motor.bean.DeviceControlStatusV2
import cn.valsaro.device.motor.bean.DvrWifiInfoBean
import cn.valsaro.device.motor.bean.EngineStatus
import cn.valsaro.device.motor.bean.VehicleControlStatus
import cn.valsaro.device.motor.gear.GearInfoBean
import cn.valsaro.device.motor.gear.GearShareCodeBean
import cn.valsaro.device.motor.navi.LicenseParamsEncryptResult
import cn.valsaro.device.motor.sharedevice.bean.AcceptResponse
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import cn.valsaro.device.motor.thirdparts.ThirdPartsBean
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.NBResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.core.ServerRegion
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.tools.util.DeviceUtils
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.readAssetFile

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.valsaro.logger.NBlog

import io.reactivex.Observable

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import retrofit2.http.Field
import retrofit2.http.Header

/**
 * The unchecked cast lets a sub-interface such as MotorApiServiceV2 be passed as `serviceClass`
 * while the base class still sees `Class<MotorApiService>`. The class both builds the service
 * through ApiServiceSource and implements MotorApiService itself by delegating to that `service`.
 */
@Suppress("UNCHECKED_CAST")
class MotorApiSource(
    val strategy: RetrofitStrategy,
    private val vehicleType: Int,
    serviceClass: Class<out MotorApiService> =MotorApiService::class.java
) : ApiServiceSource<MotorApiService>(serviceClass as Class<MotorApiService>, strategy), MotorApiService {

    override fun getAuthInfo(vehicleType: Int, sn: String, ecu_pn: String?): Observable<CommonServerResponse<DeviceAuthInfoBean>> {
        // `doOnNext` changes the response object in place, so every downstream subscriber sees the
        // replaced `data`.
        return service.getAuthInfo(vehicleType, sn,ecu_pn).doOnNext{data ->
            if(data != null && data.code == "600011") {
                // For code "600011" the payload is swapped for `DeviceAuthInfoBean("-1")`, so
                // callers get a bean rather than whatever the server sent in that case.
                data.data = DeviceAuthInfoBean("-1")
            }
        }
    }

    /**
     * Convenience overload that fills in the vehicle type this instance was created for.
     */
    fun getAuthInfo(sn: String,ecu_pn: String?) = getAuthInfo(vehicleType, sn,ecu_pn)

    /**
     * Same pattern: the cached instance's vehicle type is supplied, so callers only pass the cache
     * header.
     */
    fun getAuthDevices(cacheControl: String?) = service.getAuthDevices(cacheControl, vehicleType)

    override fun getAuthDevices(cacheControl: String?, vehicleType: Int): Observable<CommonServerResponse<List<DeviceBean>>> {
        return service.getAuthDevices(cacheControl, vehicleType)
    }

    override fun updateDeviceInfo(vehicleType: Int, sn: String?, mac: String?, platform: String?): Observable<CommonServerResponse<JsonNull>> {
        return service.updateDeviceInfo(vehicleType, sn, mac, platform)
    }

    /**
     * Overload without `platform`; it calls a separate three-argument service method rather than
     * passing a default platform.
     */
    fun updateDeviceInfo(vehicleType: Int, sn: String?, mac: String?): Observable<CommonServerResponse<JsonNull>> {
        return service.updateDeviceInfo(vehicleType, sn, mac)
    }

    override fun post(path: String, fields: Map<String, String>): Observable<String> {
        // A fresh map is filled so the caller's `fields` map is never modified.
        val body: MutableMap<String, String> = HashMap()
        fields?.run {
            body.putAll(fields)
            // `vehicle_type` is written after `putAll`, so it overrides any caller value. For
            // example, {"a":"1","vehicle_type":"9"} on an instance with vehicleType 3 is sent as
            // {"a":"1","vehicle_type":"3"}.
            body["vehicle_type"] = "$vehicleType"
        }
        return service.post(path,body)
    }

    override fun get(path: String, params: Map<String, String>): Observable<String> {
        // Same merge as `post`, but the result is sent as query parameters, and `vehicle_type`
        // again wins over the caller's entry.
        val args: MutableMap<String, String> = HashMap()
        params?.run {
            args.putAll(params)
            args["vehicle_type"] = "$vehicleType"
        }
        return service.get(path,args)
    }

    override fun getEngineStatus(vehicleType: Int, sn: String?): Observable<CommonServerResponse<EngineStatus>> {
        return service.getEngineStatus(vehicleType, sn)
    }

    /**
     * Uses the instance's vehicle type; `checkOperationResult` polls through this overload.
     */
    fun getEngineStatus(sn: String?) = service.getEngineStatus(vehicleType, sn)

    override fun startEngine(vehicleType: Int, cmd: String?): Observable<NBResponse<Any>> {
        return service.startEngine(vehicleType, cmd)
    }

    override fun stopEngine(vehicleType: Int, cmd: String?): Observable<NBResponse<Any>> {
        return service.stopEngine(vehicleType, cmd)
    }

    override fun openBuck(vehicleType: Int, cmd: String?): Observable<NBResponse<Any>> {
        return service.openBuck(vehicleType, cmd)
    }

    override fun bellvehicle(vehicleType: Int, cmd: String?): Observable<NBResponse<Any>> {
        return service.bellvehicle(vehicleType, cmd)
    }

    override fun getCheckCode(vehicleType: Int, wnumber: String, pn: String?): Observable<CommonServerResponse<CheckCodeBean>> {
        return service.getCheckCode(vehicleType, wnumber,pn)
    }

    override fun getShareDevices(): Observable<CommonServerResponse<List<ShareDeviceBean>>> {
        return service.getShareDevices()
    }

    fun acceptShareDevice(
        shareDevice: ShareDeviceBean,
        loopCount: Int,
        loopInterval: Int
    ): Observable<AcceptResponse> {
        // `wnumber` and `dataId` are unwrapped with `!!` while the chain is being built, so a null
        // field throws at call time instead of arriving as an `onError`.
        return service.acceptShareDevice(shareDevice.wnumber!!, shareDevice.dataId!!)
            .flatMap { acceptResponse ->
                @Suppress("IMPLICIT_CAST_TO_ANY")
                if (TextUtils.equals(acceptResponse.code, NbResponseCode.SUCCESS) ||
                    TextUtils.equals(acceptResponse.code, "621206")) {
                    queryResult(shareDevice, loopCount, loopInterval)
                } else {
                    Observable.error(ServerException(acceptResponse.code, acceptResponse.desc))
                }
            }
    }

    private fun queryResult(shareDevice: ShareDeviceBean, loopCount: Int, loopInterval: Int): Observable<AcceptResponse> {
        // A response counts as done only when the code is SUCCESS and `blePairPassword` is
        // non-empty. Anything else emits a plain Throwable, which makes `retryWhen` re-run the
        // query, up to the limits given by `loopCount` and `loopInterval`.
        return queryAcceptResult(shareDevice.wnumber!!).flatMap { searchResponse ->
            if (NbResponseCode.SUCCESS == searchResponse.code &&
                !TextUtils.isEmpty(searchResponse.data.blePairPassword)) {
                Observable.just(searchResponse.data )
            } else {
                Observable.error( Throwable())
            }
        }.compose(NBSchedulers.IOToMainThreadSchedulers())
            .retryWhen(RetryFunc(loopCount, loopInterval))
    }

    override fun acceptShareDevice(wnumber: String, dataId: String): Observable<NBResponse<Any>> {
        return service.acceptShareDevice(wnumber, dataId)
    }

    override fun queryAcceptResult(wnumber: String): Observable<CommonServerResponse<AcceptResponse>> {
        return service.queryAcceptResult(wnumber)
    }

    override fun refuseShareDevice(wnumber: String, dataId: String): Observable<NBResponse<Any>> {
        return service.refuseShareDevice(wnumber, dataId)
    }

    override fun removeShareDevice(wnumber: String): Observable<NBResponse<Any>> {
        return service.removeShareDevice(wnumber)
    }

    override fun checkFirmwareUpdate(
        wnumber: String,
        envType: Int,
        parts: String?,
        download: Int?
    ): Observable<CommonServerResponse<List<FirmwareBundle.Firmware>>> {
        return service.checkFirmwareUpdate(wnumber, envType, parts, download)
    }

    fun getCheckCode(wnumber: String,pn: String? = null) = service.getCheckCode(vehicleType, wnumber,pn)

    /**
     * `defer` builds the command at subscription time, so each subscription or retry gets a fresh
     * `request_time`. With `lock = true` it sends "engine_stop" through `stopEngine`; with false
     * it sends "engine_start" through `startEngine`.
     */
    fun changeEngine(uid: String, sn: String, lock: Boolean, callback: (() -> Unit)? = null) =
        Observable.defer {
            //是否锁车
            val cmd = generateEngineOperationCmd(uid, sn, if (lock) "engine_stop" else "engine_start")
            if (TextUtils.isEmpty(cmd)) {
                Observable.error(Throwable("generate cmd failed"))
            } else {
                if (lock) {
                    stopEngine(vehicleType, cmd)
                } else {
                    startEngine(vehicleType, cmd)
                }
            }
        }.flatMap {
            if (it.code == NbResponseCode.SUCCESS) {
                // The callback fires as soon as the command is accepted, before the engine state
                // is confirmed. It can therefore run even if the polling that follows fails.
                callback?.invoke()
                // The expected state is the inverse of `lock`. For example, lock = true expects
                // `canRide()` to be false.
                checkOperationResult(sn, !lock)
            } else Observable.error(ServerException(it.code, it.desc))
        }

    /**
     * Encrypts the "buck" operation and emits true once the server returns SUCCESS. Unlike
     * `changeEngine`, there is no status polling afterwards.
     */
    fun openTrunk(uid: String, sn: String) =
        Observable.defer {
            val cmd = generateEngineOperationCmd(uid, sn, "buck")
            if (TextUtils.isEmpty(cmd)) {
                Observable.error(Throwable("generate cmd failed"))
            } else {
                openBuck(vehicleType, cmd)
            }
        }.flatMap {
            if (it.code == NbResponseCode.SUCCESS) {
                Observable.just(true)
            } else Observable.error(ServerException(it.code, it.desc))
        }


    private fun checkOperationResult(sn: String, engineEnable: Boolean) = getEngineStatus(sn)
        .flatMap {
            // A null `data` compares as null, never equal to a Boolean, so it counts as a failure
            // and is retried.
            if (NbResponseCode.SUCCESS == it.code && it.data?.canRide() == engineEnable) {
                Log.d("chiemy", "call: getEngineStatus success")
                Observable.just(true)
            } else {
                Log.d("chiemy", "call: getEngineStatus failed")
                Observable.error(Throwable())
            }
        }.retryWhen(RetryFunc(10, 1000))

    fun bellVehicle(uid: String, sn: String): Observable<NBResponse<Any>> {
        // Not deferred: the command and its `request_time` are fixed when this method is called,
        // not when the Observable is subscribed.
        val cmd = generateEngineOperationCmd(uid, sn, "bell")
        return if (TextUtils.isEmpty(cmd)) {
            Observable.error(Throwable("generate cmd failed"))
        } else {
            bellvehicle(vehicleType, cmd)
        }
    }

    fun getBackgroundSettingGif(
        cacheControl: String? = CacheControlStrategy.forceNetwork()
    ): Observable<CommonServerResponse<ArrayList<String>>> {
        // Defaults to a forced network fetch and fixed query values: "and" as osType,
        // `Build.MANUFACTURER` for the model argument and "deblocking" as the type.
        return getBackgroundSettingGif(cacheControl, "and", Build.MANUFACTURER, "deblocking")
    }

    override fun getBackgroundSettingGif(
        cacheControl: String?,
        osType: String?,
        model: String?,
        type: String?
    ): Observable<CommonServerResponse<ArrayList<String>>> {
        return service.getBackgroundSettingGif(cacheControl, osType, model, type)
    }

    override fun updateNoticeAgreement(
        wnumber: String,
        phoneModel: String,
        type: Int
    ): Observable<NBResponse<Any>> {
        return service.updateNoticeAgreement(wnumber, phoneModel, type)
    }

    fun updateNoticeIllegalBatAgreement(
        wnumber: String
    ): Observable<NBResponse<Any>> {
        // Sends agreement type 3 with the current device model from DeviceUtils.
        return service.updateNoticeAgreement(wnumber, DeviceUtils.getModel(), 3)
    }

    override fun getDeviceWidgetInfo(sn_str: String): Observable<CommonServerResponse<List<DeviceWidgetBean>>> {
        return service.getDeviceWidgetInfo(sn_str)
    }

    override fun transferBatteryToOther(
        vehicleType: Int,
        wnumber: String?,
        batterySN: String?,
        useBatteryVehicleSN: String?
    ): Observable<CommonServerResponse<JsonNull>> {
        return service.transferBatteryToOther(vehicleType,wnumber, batterySN, useBatteryVehicleSN)
    }

    override fun airlockTips(
        @Header("Cache-Control") cacheControl: String?,
        @Field("wnumber") wnumber: String,
        @Field("approach_unlock_version") airlockVersion: String
    ): Observable<CommonServerResponse<List<AirlockTip>>> {
        return service.airlockTips(cacheControl, wnumber, airlockVersion)
    }

    override fun saveHidBrPhoneInfo(
        sn: String,
        mac: String
    ): Observable<CommonServerResponse<Any>> {
        return service.saveHidBrPhoneInfo(sn, mac)
    }

    override fun encryptNaviLicenseParams(sn: String, uid: String): Observable<CommonServerResponse<LicenseParamsEncryptResult>> {
        return service.encryptNaviLicenseParams(sn, uid)
    }

    override fun getNaviLicense(sn: String, uid: String): Observable<CommonServerResponse<LicenseParamsEncryptResult>>{
       return service.getNaviLicense(sn, uid)
    }

    override fun getControlStatus(sn: String, uid: String, type: String): Observable<CommonServerResponse<VehicleControlStatus>> {
        return service.getControlStatus(sn, uid, type)
    }

    override suspend fun checkPartsBinding(pn: String?,sn: String?,uid: String?,tpMac: String?): CommonServerResponse<Any> {
        return service.checkPartsBinding(pn,sn,uid,tpMac)
    }

    override fun commonSendV1(uid: String, sn: String, cmdBody: String): Observable<CommonServerResponse<CmdBean>> {
        // Uses segmented RSA encryption, unlike `generateEngineOperationCmd`, which calls
        // `rsaEncrypt`. A null `publicKey` skips `run` and leaves `cmd` null. Any exception is
        // printed and also turns into null.
        val cmd = try {
            publicKey?.run {
                Base64.encodeToString(EncryptionUtils.rsaSegmentedEncrypt(cmdBody, this), Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A null or empty `cmd` becomes an error Observable and no request is made. The work runs
        // eagerly when the method is called, not on subscription.
        return if (cmd.isNullOrEmpty()) {
            Observable.error(Throwable("generate cmd failed"))
        } else {
            NBlog.i("MotorApiSource", "commonSendV1 cmd:${cmd}")
            service.commonSendV1(uid, sn, cmd)
        }
    }

    override fun commonSend(uid: String, sn: String, cmdBody: String): Observable<CommonServerResponse<CmdBean>> {
        // Same encryption and failure handling as `commonSendV1`; the only difference is which
        // service endpoint receives the command.
        val cmd = try {
            publicKey?.run {
                Base64.encodeToString(EncryptionUtils.rsaSegmentedEncrypt(cmdBody, this), Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return if (cmd.isNullOrEmpty()) {
            Observable.error(Throwable("generate cmd failed"))
        } else {
            NBlog.i("MotorApiSource", "commonSend cmd:${cmd}")
            service.commonSend(uid, sn, cmd)
        }
    }

    @Deprecated(message = "使用V2版接口查询", replaceWith = ReplaceWith("service.checkStatusV2(uid, sn, cmdNum)"))
    override fun checkStatus(uid: String, sn: String, cmdNum: String): Observable<CommonServerResponse<Int>> {
        return service.checkStatus(uid, sn, cmdNum)
    }

    override fun checkStatusV2(uid: String, sn: String, cmdNum: String): Observable<CommonServerResponse<DeviceControlStatusV2>> {
        return service.checkStatusV2(uid, sn, cmdNum)
    }

    override suspend fun getCameraWifiInfo(wnumber: String?): CommonServerResponse<DvrWifiInfoBean> {
        return service.getCameraWifiInfo(wnumber)
    }

    override fun getPartInfoByPN(
        sn: String,
        vehicleType: Int,
        pn: String
    ): Observable<CommonServerResponse<ThirdPartsBean>> {
        return service.getPartInfoByPN(sn, vehicleType, pn)
    }

    override fun checkPartBindState(sn: String, pn: String, partType: String): Observable<CommonServerResponse<Boolean>> {
        return service.checkPartBindState(sn, pn, partType)
    }

    //公共查询
    fun checkCommonOperationResult(uid: String, sn: String, cmdNum: String, waitResponse: Boolean) = checkStatusV2(uid, sn, cmdNum).flatMap {
        // A non-SUCCESS code fails. When `waitResponse` is true, an empty or missing
        // `respData.index` also fails. Otherwise only `status == 3` is emitted, and every other
        // status is an error.
        if (NbResponseCode.SUCCESS != it.code) {
            Observable.error(ServerException(it.code, "code error"))
        } else if (waitResponse && it.data?.respData?.index.isNullOrEmpty()) {
            Observable.error(ServerException(it.code, "respData empty"))
        } else if (it.data?.status == 3) {
            Observable.just(it.data)
        } else {
            Observable.error(ServerException(it.code, "error status: ${it.data?.status}"))
        }
    }.retryWhen(RetryFunc(15, 1000)).timeout(30L, TimeUnit.SECONDS)


    override fun getGearShareCode(
        wnumber: String?,
        vehicleType: Int,
        title: String?,
        version: String?,
        content: String?
    ): Observable<CommonServerResponse<GearShareCodeBean>> {
        return service.getGearShareCode(wnumber, vehicleType, title, version, content)
    }

    override fun getGearInfo(
        vehicleType: Int,
        version: String?,
        code: String?
    ): Observable<CommonServerResponse<GearInfoBean>> {
        return service.getGearInfo(vehicleType, version, code)
    }

    /*-----------------------------------一些私有工具和定义-----------------------------------*/

    private fun generateEngineOperationCmd(uid: String, sn: String, operation: String): String? {
        // The plain body holds uid, sn, operation and `request_time` in whole seconds. For
        // example, 12345678 ms becomes 12345.
        val json = JsonObject()
        json.addProperty("uid", uid)
        json.addProperty("sn", sn)
        json.addProperty("operation", operation)
        json.addProperty("request_time", System.currentTimeMillis()/1000)

        val originBody = json.toString()
        // Stays null when `publicKey` is null or encryption throws. Callers check for an empty
        // result and report "generate cmd failed".
        var cmd: String? = null
        try {
            publicKey?.run {
                cmd = Base64.encodeToString(
                    EncryptionUtils.rsaEncrypt(originBody, this),
                    Base64.DEFAULT
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cmd
    }

    companion object {
        /**
         * Values are nullable because a failed lookup stores null. The `?: let` branch in
         * `getInstance` treats a stored null like a missing key, so the next call tries to build
         * the instance again.
         */
        private val apiSourceMap = HashMap<Int, MotorApiSource?>()
        /**
         * Serializes cache access so two coroutines cannot each build an instance for the same
         * vehicle type. The lock is held for the whole config lookup.
         */
        private val apiSourceMapLock = Mutex()

        /**
         * Read from the app assets only on first access and then reused by every instance. All
         * encryption paths skip work and fail when it is null.
         */
        val publicKey by lazy {
            readAssetFile(BaseApplication.appContext, "rsa_public_key.pem")
        }
        /**
         * Runs on `Dispatchers.IO`, so callers may suspend from the main thread while the config
         * lookup and any asset read happen off it.
         */
        suspend fun getInstance(vehicleType: Int): MotorApiSource? = withContext(Dispatchers.IO){
            apiSourceMapLock.withLock {
            apiSourceMap[vehicleType]?.run {
                this
            }?: let {
                // A missing device config or host config yields a null instance, which the caller
                // receives as null.
                val newInstance = DynamicConfigManager.instance.getDeviceConfigWithServerId(vehicleType)?.run {
                    val serverConfig = getHostConfig()
                    serverConfig?.let { hostConfig ->
                        val serverRegion = object : ServerRegion {
                            override fun getTestUrl(): String = hostConfig.testHost
                            override fun getFormalUrl(): String = hostConfig.host
                            override fun getName(): String = ""
                        }

                        // Passes the global `activeApiSwitch`, so the chosen service interface is
                        // fixed when the instance is cached.
                        getInstance(serverRegion, vehicleType, activeApiSwitch)
                    }
                }
                apiSourceMap[vehicleType] = newInstance
                newInstance
            }
            }
        }

        /**
         * Always creates a new, uncached instance. `activeApiSwitch` picks MotorApiServiceV2 over
         * MotorApiService, and `NBAppConfig.isTestServer` is handed to MotorHttpClient along with
         * the region.
         */
        fun getInstance(serverRegion: ServerRegion, vehicleType: Int, activeApiSwitch: Boolean): MotorApiSource {
            val service = if (activeApiSwitch) {
                MotorApiServiceV2::class.java
            } else {
                MotorApiService::class.java
            }
            return MotorApiSource(
                MotorHttpClient(
                    serverRegion,
                    NBAppConfig.isTestServer
                ),
                vehicleType,
                serviceClass = service
            )
        }
    }
}

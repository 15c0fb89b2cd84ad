/*
 * Builds per-vehicle-type SPS API clients and drives remote engine start and stop. A command is
 * RSA-encrypted and Base64-encoded, sent to the server, and then tracked by polling engine status
 * with the returned cmdNum until the command is confirmed or the retries run out. Sources are
 * built from a host config looked up through DynamicConfigManager and cached in a companion map
 * guarded by a mutex. changeEngineByNet is the entry point and must be called from a coroutine,
 * since it suspends while awaiting the Rx observables and between polls.
 */
package cn.valsaro.device.sps.network

import android.text.TextUtils
import android.util.Base64
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.core.ServerRegion
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.readAssetFile
import com.google.gson.JsonObject
import com.valsaro.logger.NBlog
import io.reactivex.Observable
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * vehicleType is added to every generic get and post as vehicle_type, while the typed engine calls
 * pass straight through to service. The serviceClass cast lets a caller supply any subtype of
 * SpsApiService.
 */
class SpsApiSource constructor(
    val strategy: RetrofitStrategy,
    private val vehicleType: Int,
    serviceClass: Class<out SpsApiService> =  SpsApiService::class.java
) : ApiServiceSource<SpsApiService>(serviceClass as Class<SpsApiService>, strategy), SpsApiService {

    companion object {
        // Cached sources per vehicle type; a null entry marks a type without host config
        private val apiSourceMap: MutableMap<Int, SpsApiSource?> = HashMap()
        /**
         * A coroutine Mutex keeps the check-then-create sequence in getInstance atomic, so
         * concurrent callers for one vehicle type share a single lookup.
         */
        private val apiSourceMapLock = Mutex()

        /**
         * Returns a cached non-null source if there is one. Otherwise it reads the device config
         * by server id, wraps testHost and host in an anonymous ServerRegion, stores the result
         * (possibly null) and returns it. A stored null does not satisfy the ?.let check, so the
         * next call repeats the config lookup.
         */
        suspend fun getInstance(vehicleType: Int): SpsApiSource? = withContext(Dispatchers.IO) {
            apiSourceMapLock.withLock {
            apiSourceMap[vehicleType]?.let { return@withContext it }
            val config =
                DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleType)
            val hostConfig = config?.getHostConfig()
            val result = if (hostConfig != null) {
                getInstance(object : ServerRegion {
                    override fun getName(): String {
                        return ""
                    }
                    override fun getTestUrl(): String {
                        return hostConfig.testHost
                    }
                    override fun getFormalUrl(): String {
                        return hostConfig.host
                    }
                }, vehicleType)
            } else {
                null
            }
            apiSourceMap[vehicleType] = result
            return@withContext result
            }
        }

        /**
         * NBAppConfig.isTestServer() is read once here and handed to SpsHttpClient together with
         * the region.
         */
        fun getInstance(serverRegion: ServerRegion, vehicleType: Int): SpsApiSource {
            return SpsApiSource(SpsHttpClient(serverRegion, NBAppConfig.isTestServer()), vehicleType)
        }

        /**
         * Read from assets on first access only; while this is null, generateEngineOperationCmd
         * returns null and no command is sent.
         */
        val publicKey: String? by lazy {
            readAssetFile(BaseApplication.getAppContext(), "rsa_public_key.pem")
        }
    }

    /**
     * Copies the fields into a new map, so the caller's map is left untouched. A caller-supplied
     * vehicle_type key is overwritten by this source's own value.
     */
    override fun post(path: String, fields: Map<String, String>): Observable<String> {
        val params = HashMap<String, String>()
        if (fields != null) {
            params.putAll(fields)
        }
        params["vehicle_type"] = vehicleType.toString()
        return service.post(path, params)
    }

    override fun get(path: String, params: Map<String, String>): Observable<String> {
        val map = HashMap<String, String>()
        if (params != null) {
            map.putAll(params)
        }
        map["vehicle_type"] = vehicleType.toString()
        return service.get(path, map)
    }

    override fun getEngineStatus(
        sn: String,
        cmdNum: String
    ): Observable<CommonServerResponse<SpsEngineResponse>> {
        return service.getEngineStatus(sn, cmdNum)
    }

    override fun startEngine(cmd: String): Observable<CommonServerResponse<SpsPowerResponse>> {
        return service.startEngine(cmd)
    }

    override fun stopEngine(cmd: String): Observable<CommonServerResponse<SpsPowerResponse>> {
        return service.stopEngine(cmd)
    }

    /**
     * lock=true sends engine_stop and then polls until the engine reports disabled; lock=false
     * sends engine_start and expects it enabled. This fails on an empty command, a transport
     * error, a non-SUCCESS code (as ServerException with code and desc), or a blank cmdNum.
     */
    suspend fun changeEngineByNet(uid: String?, sn: String?, type: String?, lock: Boolean): Result<Boolean> {
        val cmd = generateEngineOperationCmd(uid, sn, if (lock) "engine_stop" else "engine_start")
        if (cmd == null || TextUtils.isEmpty(cmd)) {
            NBlog.d(getTAG(), "changeEngineByNet cmd is null")
            return Result.failure(Throwable("generate cmd failed"))
        }

        val response = try {
            val observable = if (lock) stopEngine(cmd) else startEngine(cmd)
            // awaitSingle suspends until the first emission; an error is caught and returned as
            // Result.failure instead of propagating.
            observable.awaitSingle()
        } catch (e: Throwable) {
            return Result.failure(e)
        }

        if (response.code != NbResponseCode.SUCCESS) {
            return Result.failure(ServerException(response.code, response.desc))
        }
        val cmdNum = response.data?.cmdNum
        return if (cmdNum.isNullOrBlank()) {
            Result.failure(Throwable("cmdNum is null"))
        } else {
            checkOperationResult(sn, cmdNum, type, !lock)
        }
    }

    private suspend fun checkOperationResult(sn: String?, cmdNum: String, type: String?, engineEnable: Boolean): Result<Boolean> {
        // Worked example: an ordinary type makes 10 polls with 9 waits of 3000 ms, about 27 s of
        // delay. sps_acc_ssv makes 60 polls with 59 waits, about 177 s.
        val maxRetries = if (type == "sps_acc_ssv") 60 else 10
        val intervalMs = 3000L

        for (i in 0 until maxRetries) {
            val response = try {
                // Any request error ends polling at once, with no further attempts.
                getEngineStatus(sn.orEmpty(), cmdNum).awaitSingle()
            } catch (e: Throwable) {
                return Result.failure(e)
            }

            val responseData = response.data
            if (response.code == NbResponseCode.SUCCESS && responseData != null) {
                NBlog.d(getTAG(), "checkOperationResult engineEnable=" + engineEnable + " resp=" + responseData)
                // All three checks must pass. A non-SUCCESS code or null data counts as a miss,
                // and polling continues.
                if (responseData.isCommandCompleted() && responseData.isCommandAcceptedOk() && responseData.isEngineStateMatched(engineEnable)) {
                    return Result.success(true)
                }
            }

            // The final attempt returns before delaying, so no wait follows the last poll.
            if (i >= maxRetries - 1) {
                NBlog.d(getTAG(), "checkOperationResult failed after $maxRetries retries")
                return Result.failure(Throwable("checkOperationResult failed after $maxRetries retries"))
            }

            delay(intervalMs)
        }

        NBlog.d(getTAG(), "checkOperationResult failed")
        return Result.failure(Throwable("checkOperationResult failed"))
    }

    private fun generateEngineOperationCmd(uid: String?, sn: String?, operation: String): String? {
        val mJsonObject = JsonObject().apply {
            addProperty("uid", uid)
            addProperty("sn", sn)
            addProperty("operation", operation)
            // request_time is in Unix seconds.
            addProperty("request_time", System.currentTimeMillis() / 1000)
        }
        val mStrCmd = mJsonObject.toString()
        // Both catch blocks only print the trace and fall through to null, which the caller
        // reports as "generate cmd failed".
        try {
            val key = publicKey
            if (key != null) {
                val cmdBytes = EncryptionUtils.rsaEncrypt(mStrCmd, key)
                return Base64.encodeToString(cmdBytes, Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

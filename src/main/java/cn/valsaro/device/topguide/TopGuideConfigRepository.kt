/*
 * Keeps per-device top guide tab configs, keyed by the device's wnumber, in a memory map backed by
 * an AES-encrypted JSON file, plus a memory-only map of banner skeleton sizes. init loads the file
 * into memory and then, if a UID is present, takes the cached auth device list and requests
 * configs in batches. Each call merges the successful results into memory and rewrites the whole
 * map to the file. Queries read memory, load the file when memory is empty, and start a background
 * fetch for a missing device. Analytics events for tab use and for each request outcome go out
 * from here too.
 */
package cn.valsaro.device.topguide

import android.util.Base64
import android.util.Log

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isEleBike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.network.TopGuideApiSource
import cn.valsaro.device.topguide.bean.BannerSkeletonSize
import cn.valsaro.device.topguide.bean.BatchEntranceSnParam
import cn.valsaro.device.topguide.bean.TopGuideTabConfig
import cn.valsaro.tools.util.FileUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.logger.NBlog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton, so both maps are shared by every caller and written from coroutines on IO threads;
 * ConcurrentHashMap lets other threads read them while that happens.
 */
object TopGuideConfigRepository {

    /**
     * SupervisorJob keeps one failed launched coroutine from cancelling the scope or its siblings;
     * the scope is never cancelled, so it lives as long as the process.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Used as the whole file name directly under filesDir; writeConfig, readConfig and clearCache
     * all build the same path from it.
     */
    private const val CACHE_FILE_NAME_SUFFIX = "device_top_guide_cache.json"

    /**
     * Entries are replaced per device on each successful fetch and removed only by clearCache.
     */
    private val memoryCache = ConcurrentHashMap<String, TopGuideTabConfig>()

    /**
     * Filled only by fetchBannerConfig and never persisted, so it is empty after a restart and the
     * getters fall back to BannerSkeletonSize defaults.
     */
    private val memoryBannerSkeletonSizeCache = ConcurrentHashMap<String, BannerSkeletonSize>()

    /**
     * Computed once, on the first encrypt or decrypt; the default lazy mode is synchronized, so
     * concurrent first calls share one digest.
     */
    private val keyIvPair: Pair<ByteArray, ByteArray> by lazy {
        generateKeyAndIv("YOUR_CACHE_KEY_SEED")
    }

    // SHA-256 of the seed: first 16 bytes are the AES key, last 16 bytes the IV
    private fun generateKeyAndIv(seed: String): Pair<ByteArray, ByteArray> {
        val sha256 = MessageDigest.getInstance("SHA-256")
        val hash = sha256.digest(seed.toByteArray(Charsets.UTF_8))
        // A 16-byte key selects AES-128.
        val key = hash.copyOf(16)
        val iv = hash.copyOfRange(16, 32)
        return Pair(key, iv)
    }

    /**
     * UTF-8 bytes are AES/CBC encrypted with PKCS5 padding and then Base64 encoded. For example, a
     * 20-byte string pads to 32 bytes of ciphertext, which is 44 Base64 characters plus the line
     * break that DEFAULT adds.
     */
    internal fun encrypt(data: String): String {
        val (key, iv) = keyIvPair
        val secretKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
        val encryptedBytes = cipher.doFinal(data.toByteArray(Charsets.UTF_8))

        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }


    /**
     * Reverses encrypt with the same key and IV. Malformed Base64 throws IllegalArgumentException,
     * and corrupted or foreign data usually fails padding in doFinal; readConfig catches both
     * through runCatching.
     */
    internal fun decrypt(encryptedData: String): String {
        val (key, iv) = keyIvPair
        val secretKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        val decodedBytes = Base64.decode(encryptedData, Base64.DEFAULT)
        val decryptedBytes = cipher.doFinal(decodedBytes)
        return String(decryptedBytes, Charsets.UTF_8)
    }

    /**
     * The maximum number of devices per request. For example, 250 devices become chunks of 100,
     * 100 and 50, which is three requests.
     */
    private const val BATCH_SIZE = 100

    /**
     * Fire-and-forget. The file is loaded into memory before any network call, so queries made
     * soon after start see the persisted data. When the UID is empty, only the file is loaded.
     */
    fun init() {

        ioScope.launch {
            val configCache = readConfig()
            configCache?.forEach {
                // If the file holds the same wnumber twice, the later entry wins.
                memoryCache[it.wnumber] = it
            }
            //log
            NBlog.d("TopGuideTabConfig", "init configCache: $configCache")


            //如果已登录
            val accountProvider =
                ProviderManager.getProvider<AccountProvider>("/account/provider/account")
            val uid = accountProvider.getUID()

            if (uid.isNotEmpty()) {
                // Each list the observable emits starts its own fetch; errors are only logged.
                DeviceManager.getAuthDeviceListFromCache().subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<List<DeviceBean>> {
                        override fun onSubscribe(d: Disposable) {
                            //NO-OP
                        }

                        override fun onError(e: Throwable) {
                            NBlog.e(
                                "TopGuideConfigRepository",
                                "init,fetch auth device list error: ${e.message}"
                            )
                        }

                        override fun onComplete() {
                            //NO-OP
                        }

                        override fun onNext(deviceList: List<DeviceBean>) {
                            // onNext runs on an Rx thread, so a coroutine is launched to call the
                            // suspend fetch.
                            ioScope.launch {
                                // The UID is read again because the user may log out between
                                // subscribing and the list arriving; this shadows the outer uid.
                                val uid = accountProvider.getUID()
                                if (uid.isNotEmpty()) {
                                    NBlog.d(
                                        "TopGuideConfigRepository",
                                        "init"
                                    )
                                    fetchAndCacheEntranceConfigs(uid, deviceList)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * 请求接口，缓存所有设备
     */
    suspend fun fetchAndCacheEntranceConfigs(
        uid: String,
        deviceList: List<DeviceBean>,
        type: String = "list",
        onSuccess: ((TopGuideTabConfig) -> Unit)? = null
    ) {
        // The pipeline is: filter the devices, chunk them into batches of BATCH_SIZE, call the API
        // per batch, collect the successes, then merge them into memory and persist. A failed
        // batch does not stop the batches after it.
        NBlog.d(
            "TopGuideConfigRepository",
            "fetchAndCacheEntranceConfigs"
        )
        //海外则不请求接口
        if (NBAppConfig.isOverseas()) {
            // Overseas builds return here, before memory or the file is touched.
            return
        }

        //设备列表为空
        if (deviceList.isNullOrEmpty()) return

        //设备类型过滤
        val filterDeviceList = deviceList.filter {
            // Type 0 means none of motor, e-bike or electric bike, and the API is never asked
            // about such devices.
            convertDeviceType(it) != 0
        }

        if (filterDeviceList.isEmpty()) {
            return
        }

        //sn过滤
        val paramList = filterDeviceList
            .filter { !it.wnumber.isNullOrEmpty() }
            .map { convertBatchEntranceSnParam(it) }
            .filter { it.deviceType != 0 }

        if (paramList.isNullOrEmpty()) return

        // 本次请求成功的数据，最后覆盖到内存缓存中
        val entranceConfigs = LinkedHashMap<String, TopGuideTabConfig>()
        val iterator = paramList.chunked(BATCH_SIZE).iterator()
        while (iterator.hasNext()) {
            val batch = iterator.next()
            // This JSON goes only into analytics; the request body is serialized again below from
            // the same batch.
            val snParamsJson = Gson().toJson(batch)
            var errorMsg: Throwable? = null
            val batchCache = runCatching {
                NBlog.d(
                    "TopGuideConfigRepository",
                    "batch:$batch"
                )

                trackTopGuideConfig("request", type, snParamsJson)

                val data = Gson().toJson(batch)
                TopGuideApiSource.getTopGuideConfig(uid, data)
            }.onFailure {
                errorMsg = it
            }.getOrNull()?.apply {
                data?.showEntranceList?.forEach { item ->
                    entranceConfigs[item.wnumber] = item
                    onSuccess?.invoke(item)
                }
                trackTopGuideConfig(
                    "onSuccess", type, snParamsJson, "responseData" to (data?.let {
                        try {
                            JSONObject(Gson().toJson(it))
                        } catch (e: JSONException) {
                            NBlog.e("TopGuideConfigRepository", "Failed to convert response data to JSONObject: $e")
                            JSONObject().put("error", e.toString())
                        }
                    } ?: JSONObject().put("msg", "resp.data is null"))
                )
            }
            // errorMsg is set only in onFailure, so this block runs only for thrown exceptions.
            // Memory is refilled from the file, while items from earlier successful batches stay
            // in entranceConfigs and are applied at the end.
            errorMsg?.apply {
                NBlog.e(
                    "TopGuideConfigRepository",
                    "all,uid:$uid,batch:$batch,fetchAndCacheEntranceConfigs onFailure error: $errorMsg"
                )
                trackTopGuideConfig("onFailure", type, snParamsJson, "error" to errorMsg.toString())
                //读到缓存数据
                readConfig()?.forEach {
                    memoryCache[it.wnumber] = it
                }
            }
        }
        // Applied only after every batch. Entries for devices missing from the responses are kept,
        // not removed.
        memoryCache.putAll(entranceConfigs)
        // The whole memory map is written, including entries that came from the file; a write
        // failure is only logged.
        writeConfig(memoryCache.values)
    }


    /**
     *  更新tab入口数据缓存
     */
    fun refreshCacheEntranceConfig(uid: String, deviceList: List<DeviceBean>?) {
        // Fire-and-forget; a null list does nothing.
        ioScope.launch {
            deviceList?.let {
                Log.d(
                    "TopGuideConfigRepository",
                    "refreshCacheEntranceConfig"
                )
                fetchAndCacheEntranceConfigs(uid, deviceList)
            }
        }
    }


    /**
     * Returns whatever memory holds right now. A missing device starts a background single fetch
     * and gets null; for example, the first query for a new device returns null and a later query
     * returns the fetched config.
     */
    suspend fun queryDeviceTopGuideConfig(
        uid: String,
        deviceBean: DeviceBean
    ): TopGuideTabConfig? {
        Log.d(
            "TopGuideConfigRepository",
            "queryDeviceTopGuideConfig"
        )
        val wnumber = deviceBean.wnumber

        if (wnumber.isNullOrEmpty()) {
            return null
        }

        // An empty memory cache (before init has read the file, or after clearCache) is loaded
        // from the file first; a device still missing then is fetched below.
        if (!isCacheValid()) {
            ensureMemoryCacheLoaded()
        }

        // Each call that finds no entry launches its own fetch, so repeated calls before the first
        // fetch completes send repeated requests.
        if (memoryCache[wnumber] == null) {
            ioScope.launch {
                fetchAndCacheEntranceConfig(uid, deviceBean)
            }
        }

        return memoryCache[wnumber]
    }

    /**
     * 请求接口
     */
    suspend fun fetchTopGuideConfig(uid: String, deviceBean: DeviceBean) {
        // Runs sequentially: the tab config first, then the banner, which is the only path that
        // fills the banner size map.
        Log.d(
            "TopGuideConfigRepository",
            "fetchTopGuideConfig"
        )
        val wnumber = deviceBean.wnumber

        if (wnumber.isNullOrEmpty()) {
            return
        }
        fetchAndCacheEntranceConfig(uid, deviceBean)
        fetchBannerConfig(uid, deviceBean)
    }

    /**
     * 单个请求
     * @param uid 用户id
     * @param deviceBean 设备
     * @param onSuccess 回调
     */
    suspend fun fetchAndCacheEntranceConfig(
        uid: String,
        deviceBean: DeviceBean,
        onSuccess: ((TopGuideTabConfig) -> Unit)? = null
    ) {
        // Wraps the device in a one-element list; "single" only tags the analytics events.
        fetchAndCacheEntranceConfigs(
            uid,
            listOf(deviceBean),
            type = "single",
            onSuccess = onSuccess
        )
    }

    /**
     * The file is overwritten with the Gson JSON of the collection. The returned Result is ignored
     * by both callers; failures only reach the log.
     */
    private suspend fun writeConfig(
        topGuideTabConfigs: Collection<TopGuideTabConfig>
    ): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val file =
                    File(DeviceApplication.context.filesDir, CACHE_FILE_NAME_SUFFIX)
                val content = Gson().toJson(topGuideTabConfigs)
                val success =
                    FileUtils.save(file, encrypt(content))
                NBlog.i(
                    "TopGuideConfigRepository",
                    "writeConfig save: $success size=${topGuideTabConfigs.size}"
                )
            }.onFailure {
                NBlog.e("TopGuideConfigRepository", "writeConfig error: ${it.message}")
            }
        }
    }

    /**
     * Returns null when the file is missing or when reading, Base64 decoding, decryption or JSON
     * parsing throws.
     */
    private suspend fun readConfig(): List<TopGuideTabConfig>? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val file =
                    File(
                        DeviceApplication.context.filesDir,
                        CACHE_FILE_NAME_SUFFIX
                    )
                if (file.exists()) {
                    val data = FileUtils.readFile(file.absolutePath)?.toString(Charsets.UTF_8)
                    val decodeData = decrypt(data ?: "")
                    val typeReference = object : TypeToken<List<TopGuideTabConfig>>() {}
                    Gson().fromJson<List<TopGuideTabConfig>>(decodeData, typeReference.type)
                } else {
                    null
                }
            }.onFailure {
                NBlog.e("TopGuideConfigRepository", "readConfig error: ${it.message}")
            }.getOrNull()
        }
    }

    /**
     * Reads the file only when memory is completely empty; a partly filled memory is never merged
     * with the file.
     */
    private suspend fun ensureMemoryCacheLoaded() {
        if (memoryCache.isNotEmpty()) {
            return
        }
        readConfig()?.forEach {
            memoryCache[it.wnumber] = it
        }
    }

    /**
     * Valid means only non-empty; no age or per-device check is made.
     */
    private fun isCacheValid(): Boolean {
        return memoryCache.isNotEmpty()
    }

    fun getTopGuideTabConfig(sn: String?): TopGuideTabConfig? {
        // Reads memory only and never loads the file or fetches, so it returns null until init or
        // a fetch has filled the entry.
        return if (sn == null || memoryCache.isNullOrEmpty()) null else memoryCache[sn]
    }

    //66会员的展示逻辑在isHasMember这个字段上
    fun isEnableVip66(sn: String?): Boolean {
        // Returns false when the device has no config.
        return getTopGuideTabConfig(sn)?.isHasMember ?: false
    }

    fun getOnlySystemSkinShow(wnumber: String?): Int {
        // Returns 0 when the device has no config.
        return getTopGuideTabConfig(wnumber)?.onlySystemSkinShow ?: 0
    }

    fun getSystemSkinShow(wnumber: String?): Int {
        // Returns 0 when the device has no config.
        return getTopGuideTabConfig(wnumber)?.systemSkinShow ?: 0
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        // Only the tab configs and their file are removed; the banner size map keeps its entries.
        memoryCache.clear()
        val file =
            File(
                DeviceApplication.context.filesDir,
                CACHE_FILE_NAME_SUFFIX
            )
        if (file.exists()) {
            file.delete()
        }
    }


    fun trackRouteSwitchTabEvent(
        navigate: String,
        parameters: JSONObject
    ) {
        // The JSONObject is passed through as a value.
        AnalyticsClient.track(
            "RouteSwitchTabEvent",
            mapOf(
                "navigate" to navigate,
                "parameters" to parameters
            )
        )
    }

    fun trackInterEvent(instrumentTypeId: Int, tabName: String) {
        AnalyticsClient.track("inter", mutableMapOf<String, Any>(
            "pg_id" to "dev",
            "obj_id" to "Tab",
            "tab_nm" to tabName
        ).apply {
            // Non-positive ids are left out, so the 0 that getInstrumentTypeId returns for an
            // unknown device is never sent.
            if (instrumentTypeId > 0) {
                put("tft_typ_id", instrumentTypeId)
            }
        })
    }

    fun trackStopEvent(tabName: String, duration: Long) {
        AnalyticsClient.track(
            "stop",
            mapOf(
                "pg_id" to "dev",
                "obj_id" to "Tab",
                "tab_nm" to tabName,
                "dur_tm" to duration
            )
        )
    }

    fun trackExpo(instrumentTypeId: Int, list: List<TopGuideTab>) {
        // For example, tabs named "a" and "b" give "a,b".
        val tabName = list.joinToString(separator = ",") {
            it.trackTabName
        }
        AnalyticsClient.track(
            "expo", mutableMapOf<String, Any>(
                "pg_id" to "dev",
                "tab_sts" to tabName
            ).apply {
                if (instrumentTypeId > 0) {
                    put("tft_typ_id", instrumentTypeId)
                }
            }
        )
    }

    fun getBannerSkeletonWidth(wnumber: String): Int {
        NBlog.d(
            "TopGuideConfigRepository",
            "getBannerSkeletonWidth,wnumber:$wnumber，memoryBannerSkeletonSizeCache：$memoryBannerSkeletonSizeCache"
        )
        // An empty or uncached wnumber gets the width of a default BannerSkeletonSize.
        if (wnumber.isEmpty()) {
            return BannerSkeletonSize().bannerWidth
        }
        val bannerSkeletonSize = memoryBannerSkeletonSizeCache[wnumber] ?: BannerSkeletonSize()

        return bannerSkeletonSize.bannerWidth
    }

    fun getBannerSkeletonHeight(wnumber: String): Int {
        NBlog.d(
            "TopGuideConfigRepository",
            "getBannerSkeletonHeight,wnumber:$wnumber,memoryBannerSkeletonSizeCache：$memoryBannerSkeletonSizeCache"
        )
        // An empty or uncached wnumber gets the height of a default BannerSkeletonSize.
        if (wnumber.isEmpty()) {
            return BannerSkeletonSize().bannerHeight
        }
        val bannerSkeletonSize = memoryBannerSkeletonSizeCache[wnumber] ?: BannerSkeletonSize()

        return bannerSkeletonSize.bannerHeight
    }

    fun getInstrumentTypeId(wnumber: String?): Int {
        NBlog.d(
            "TopGuideConfigRepository",
            "getInstrumentTypeId,wnumber:$wnumber,memoryBannerSkeletonSizeCache：$memoryBannerSkeletonSizeCache"
        )
        if (wnumber.isNullOrEmpty()) {
            return 0
        }
        // Reads the tab config map, not the banner map the log line prints.
        return memoryCache[wnumber]?.instrumentTypeId ?: 0
    }

    /**
     * A null response data leaves any earlier entry in place; failures are only logged.
     */
    private suspend fun fetchBannerConfig(uid: String, deviceBean: DeviceBean) {
        if (uid.isEmpty()) {
            return
        }
        val wnumber = deviceBean.wnumber

        if (wnumber.isNullOrEmpty()) {
            return
        }

        runCatching {
            NBlog.d(
                "TopGuideConfigRepository",
                "fetchBannerConfig,wnumber:$wnumber"
            )

            TopGuideApiSource.getBannerConfig(uid, wnumber)
        }.onSuccess {
            it?.data?.let {
                memoryBannerSkeletonSizeCache[wnumber] = it

                //log
                NBlog.d(
                    "TopGuideConfigRepository",
                    "fetchBannerConfig,onSuccess，bannerSkeletonSize:$it"
                )
            }
        }.onFailure {
            NBlog.e(
                "TopGuideConfigRepository",
                "fetchBannerConfig,uid:$uid,wnumber:$wnumber,fetchBannerConfig onFailure error: $it"
            )
        }
    }

    //  bean转 接口需要的deviceType
    private fun convertDeviceType(bean: DeviceBean): Int {
        // Checked in this order, so a bean matching several flags takes the first code. Codes 1 to
        // 3 go to the API as deviceType.
        val deviceType = when {
            bean.isMotor -> 1
            bean.isEleBike-> 2
            bean.isEbike -> 3
            else -> {
                Log.d("TopGuideConfigRepository", "vehicleType:${bean.vehicleType}, getConfig():${bean.config}, model:${bean.model}, DeviceBean:${bean}")
                0
            }
        }
        return deviceType
    }

    private fun convertBatchEntranceSnParam(bean: DeviceBean): BatchEntranceSnParam {
        // isShareDevice is sent as isCommonUser.
        return BatchEntranceSnParam(
            wnumber = bean.wnumber ?: "",
            isCommonUser = bean.isShareDevice,
            deviceType = convertDeviceType(bean)
        )
    }

    private fun trackTopGuideConfig(
        action: String,
        type: String,
        snParamJson: String,
        extra: Pair<String, Any>? = null,
    ) {
        // The batch JSON is parsed back into a JSONArray, which works because Gson writes a List
        // as an array; extra adds one more key when given.
        AnalyticsClient.track("TopGuideConfig", mutableMapOf(
            "action" to action,
            "type" to type,
            "snParams" to JSONArray(snParamJson)
        ).apply {
            if (extra != null) {
                put(extra.first, extra.second)
            }
        })
    }

}

/*
 * Extends CommonHttpClient with lookup tables that map host names to server codes, a shared JWT H5
 * host and setters for request body parameters. The setters write into the BodyParametersProvider
 * singleton, so the values live there and not in this client. The init block registers a
 * RetrofitStrategy listener: a URL change refreshes the H5 hosts and a region change refreshes the
 * region parameter. It also runs both refreshes once and subscribes to NetworkConfigClient so a
 * change to the custom SSL socket setting resets pooled connections. getServerCode reads the test
 * or the formal table according to isTestServer.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context
import android.text.TextUtils
import android.util.Log
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.core.ServerRegion
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * 请求客户端管理类
 */
open class NbHttpClient(serverRegion: ServerRegion, useTestServer: Boolean) :
    CommonHttpClient(serverRegion, useTestServer) {

    companion object {

        /**
         * Each region key is put into a formal host name and also supplies the middle two digits
         * of that host's code.
         */
        private val regionCodeMap = mapOf(
            "bj" to "01",
            "sg" to "02",
            "ore" to "03",
            "fra" to "04",
            "mos" to "05"
        )

        /**
         * Each environment key goes into a test host name, always with the bj suffix, and also
         * supplies the middle two digits of that host's code.
         */
        private val environmentCodeMap = mapOf(
            "debug" to "01",
            "dev" to "02",
            "hotfix" to "03",
            "release" to "04"
        )

        // 正式服对应的code
        private val formalServerCodeMap = regionCodeMap.map {
            // toHttpUrl parses the URL so that only the host part is stored, which matches what
            // getServerCode receives; a malformed URL would throw. The table is collected into a
            // mutable map so that addFormalServerCode can extend it.
            val host = "https://api-jhcx-v6-${it.key}.vendor.example/".toHttpUrl().host
            // The code is "002", then the region digits, then "0" for formal servers; for example
            // "sg" gives host api-jhcx-v6-sg.vendor.example with code "002020".
            host to "002${it.value}0"
        }.toMap(mutableMapOf())

        // 测试服对应的code
        private val testServerCodeMap = environmentCodeMap.map {
            val host = "https://api-jhcx-v6-${it.key}-bj.vendor.example/".toHttpUrl().host
            // Test codes use the same layout but end in "1"; for example "dev" gives "002021".
            host to "002${it.value}1"
        }.toMap(mutableMapOf())

        /**
         * Default JWT H5 host, shared by every instance; changeH5Url replaces it only when the
         * current region returns a non-null URL.
         */
        var H5_BASE_JWT_URL = "api5-h5-app-bj.vendor.example"

        /**
         * Built eagerly when the companion is first used, so its init-block listeners are
         * registered at that point with the BJ formal setup.
         */
        val instance = NbHttpClient(NbServerRegion.BJ, false)

        @JvmName("instanceOf")
        fun getInstance(): NbHttpClient = instance

        /**
         * The path is cacheDir/post/v6; this only builds the File and does not create any
         * directory.
         */
        fun getCacheDir(context: Context) = File(File(context.cacheDir, "post"), "v6")

        /**
         * Putting in a host that is already present replaces the built-in code for it; the last
         * call wins.
         */
        fun addFormalServerCode(map: Map<String, String>) {
            formalServerCodeMap.putAll(map)
        }

        fun addTestServerCode(map: Map<String, String>) {
            testServerCodeMap.putAll(map)
        }
    }

    /**
     * Captured at construction, so the listener can tell when the live customSsl value
     * differs from it; the listener then updates it.
     */
    override var useCustomSslSocket = customSsl

    private val networkConfigListener = object : NetworkConfigClient.NetworkConfigListener {
        override fun onConfigChanged(config: NetworkConfig?) {
            Log.d("NbHttpClient", "onConfigChanged: useCustomSslSocket = $useCustomSslSocket, customSsl = $customSsl")
            // Only the "custom_sslsocket" config matters, and only when its effective value
            // differs from the captured one. Then the value is updated, the pooled connections for
            // baseUrl are dropped and the cached server is cleared.
            if (config?.name == "custom_sslsocket" && useCustomSslSocket != customSsl) {
                useCustomSslSocket = customSsl
                // Removes the pool stored for baseUrl, so connections opened under the previous
                // SSL setting are no longer held in this map.
                connectionPoolMap.remove(baseUrl)
                clearCacheServer()
            }
        }
    }

    /**
     * Delegates to the companion so the instance and the static call resolve to the same
     * directory.
     */
    override fun getCacheDir(context: Context) = Companion.getCacheDir(context)

    init {
        val onChangeListener = object : RetrofitStrategy.OnChangeListener {
            override fun onUrlChange(oldUrl: String?, newUrl: String?) {
                // The JWT host is recomputed from the current region on every URL change, but
                // H5_BASE_URL takes the new URL only when it is non-null.
                changeH5Url()
                if (newUrl != null) {
                    NbH5UrlHelper.H5_BASE_URL = newUrl
                }
            }

            override fun onRegionChange(oldRegion: String?, newRegion: String?) {
                // A region change only refreshes the region body parameter; the JWT host is left
                // as it was.
                updateRegionParam()
            }
        }

        addChangeListener(onChangeListener)

        // Runs once at construction so the body parameters and the JWT host match the starting
        // region before any change event arrives.
        updateRegionParam()
        changeH5Url()

        // networkConfigListener is declared above this block, so it is already initialized when it
        // is added here.
        NetworkConfigClient.addListener(networkConfigListener)
    }

    /**
     * Throws ClassCastException if the base class reports a region that is not an NbServerRegion.
     */
    override fun getCurrentServerRegion(): NbServerRegion = super.getCurrentServerRegion() as NbServerRegion

    /**
     * 判断是否为支持的地区
     */
    override fun isSupportRegion(region: ServerRegion) =
        region is NbServerRegion && NbServerRegion.values().any { TextUtils.equals(it.getName(), region.getName()) }

    // 根据指定 host 获取 服务器 code
    override fun getServerCode(host: String): String? {
        // Returns null for any host missing from the chosen table, including a formal host looked
        // up while isTestServer is true.
        return if (isTestServer) testServerCodeMap[host] else formalServerCodeMap[host]
    }

    fun setUid(uid: String) {
        BodyParametersProvider.getInstance().setUid(uid)
    }

    fun setDeviceId(deviceId: String) {
        BodyParametersProvider.getInstance().setDeviceId(deviceId)
    }

    fun setClientVersion(clientVersion: Int) {
        BodyParametersProvider.getInstance().setClientVersion(clientVersion)
    }

    fun setSystemVersion(systemVersion: String) {
        BodyParametersProvider.getInstance().setSystemVersion(systemVersion)
    }

    fun setLanguage(language: String) {
        BodyParametersProvider.getInstance().setLanguage(language)
    }

    fun updateRegionParam() {
        // Sends the getName() of whatever region the base class currently reports.
        BodyParametersProvider.getInstance().setRegion(currentServerRegion.getName())
    }

    private fun changeH5Url() {
        // Test servers use getTestJWTH5Url and the others use getJWTH5Url; a null result keeps the
        // previous host.
        H5_BASE_JWT_URL = (if (isTestServer)
            currentServerRegion.getTestJWTH5Url() else
            currentServerRegion.getJWTH5Url()) ?: H5_BASE_JWT_URL
    }

    /**
     * Public entry point to the private changeH5Url.
     */
    fun updateH5Url() {
        changeH5Url()
    }

    fun getH5BaseJwtUrl() = H5_BASE_JWT_URL

    fun setToken(token: String) {
        // The token is stored as the generic parameter "access_token"; setCountryCode stores its
        // value under "login_country".
        BodyParametersProvider.getInstance().setParams("access_token", token)
    }

    fun setCountryCode(ISOCode: String) {
        BodyParametersProvider.getInstance().setParams("login_country", ISOCode)
    }

    /**
     * Recomputed on every read: it is true only when the config exists, its applyServers contains
     * "common" and isWorkingTime() holds; a null applyServers counts as false.
     */
    private val customSsl: Boolean
        get() {
            val customSslsocketConfig = NetworkConfigClient.customSslsocketConfig
            return customSslsocketConfig != null &&
                customSslsocketConfig.applyServers?.contains("common") == true &&
                customSslsocketConfig.isWorkingTime()
        }
}

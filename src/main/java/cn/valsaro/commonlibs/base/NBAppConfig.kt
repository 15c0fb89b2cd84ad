/*
 * Process-wide app configuration held in a singleton. Fields start with built-in defaults, init
 * copies any matching meta-data entries from the app's own manifest over them, and the rest of the
 * app reads the fields or the function-form accessors. init should run before any reads, otherwise
 * only the defaults are seen; calling it again re-applies the manifest values. roadMapEnable and
 * showDebugFunction derive their answers from the raw config JSON and the comma-separated function
 * list captured during init.
 */
package cn.valsaro.commonlibs.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.valsaro.commonlibs.nbnet.NbHttpHostEnvType
import org.json.JSONObject

/**
 * app相关配置参数设置
 */
object NBAppConfig {
    const val LITTLE_LOVE = "little_love"
    const val MOTOR_NO_FORCE_UPDATE = "motor_no_force_update"

    // 内部测试的标识
    const val internalTestTag = "rn_upgrade"

    //埋点日志反馈开关
    const val feedbackEnable = false

    // 第三方调试开关
    const val thirdPartsDev = false
    val thirdPartsDevPort = 0

    // 水印开关
    const val watermarkEnable = false

    /**
     * 获取我是否启用了测试服务器?
     *
     * @return 我是否启用了测试服务器?
     */
    var isTestServer = false
    /**
     * 获取微信支付Id
     *
     * @return 微信支付Id
     */
    var wxPayId: String? = null
        /**
         * Set only from the manifest during init; it stays null when the WX_PAY_ID entry is
         * absent.
         */
        private set
    /**
     * Gets NB服务器的地址
     *
     * @return NB服务器地址
     */
    var nbTestServerAddress: String? =
            "https://api-test.example/"
        set(nbTestServerAddress) {
            field = nbTestServerAddress
        }
    var nbNewTestServerAddress: String? = "https://gateway-dev.example/"
        set(nbNewTestServerAddress) {
            field = nbNewTestServerAddress
        }
    var nbJavaTestServerAddress: String = "https://gateway-test.example"
        set(nbJavaTestServerAddress) {
            field = nbJavaTestServerAddress
        }
    /**
     * 是不是国内渠道?
     *
     * @return 我是不是国内渠道?
     */
    var isDomestic = true
        private set
    /**
     * 我应该开启ble debug?
     *
     * @return 我应该开启ble debug
     */
    var isDebugBluetooth = false
        private set
    /**
     * 获取Bugsnag的releaseStage
     *
     * @return Bugsnag的releaseStage
     */
    var bugsnagReleaseStage: String? = null
        private set
    /**
     * Raw JSON text from the CONFIG meta-data entry, parsed afresh on each roadMapEnable call.
     */
    var configJson: String? = null
    /**
     * @return isSupportDynamicBranch
     */
    var isSupportDynamicBranch = false
    /**
     * @return defaultDynamicBranchName
     */
    var defaultDynamicBranchName: String? = null
    /**
     * @return isSupportRnBranch
     */
    var isSupportRnBranch = false
        set(supportRnBranch) {
            field = supportRnBranch
        }
    /**
     * @return defaultRnBranchName
     */
    var defaultRnBranchName = ""
    val defaultRnEnv = ""
    /**
     * Filled from SHOW_DEBUG_FUNCTIONS; until then it is null, which makes showDebugFunction
     * return false for every name.
     */
    private var hideFunctionNames: List<String>? = null

    /**
     * Starts as the PRODUCTION type and is replaced only by a non-null NB_HTTP_HOST_ENV_TYPE
     * string from the manifest.
     */
    var nbHttpHostEnvType = NbHttpHostEnvType.PRODUCTION.type

    // The same values in the call form that some callers use.
    @JvmName("isTestServerValue") fun isTestServer() = isTestServer
    @JvmName("isDomesticValue") fun isDomestic() = isDomestic
    @JvmName("isOverseasValue") fun isOverseas() = isOverseas
    @JvmName("isSupportRnBranchValue") fun isSupportRnBranch() = isSupportRnBranch
    @JvmName("isSupportDynamicBranchValue") fun isSupportDynamicBranch() = isSupportDynamicBranch
    @JvmName("nbHttpHostEnvTypeValue") fun getNbHttpHostEnvType() = nbHttpHostEnvType
    @JvmName("configJsonValue") fun getConfigJson() = configJson
    @JvmName("nbTestServerAddressValue") fun getNbTestServerAddress() = nbTestServerAddress
    @JvmName("nbNewTestServerAddressValue") fun getNbNewTestServerAddress() = nbNewTestServerAddress
    @JvmName("nbJavaTestServerAddressValue") fun getNbJavaTestServerAddress() = nbJavaTestServerAddress
    @JvmName("defaultRnEnvValue") fun getDefaultRnEnv() = defaultRnEnv
    @JvmName("defaultRnBranchNameValue") fun getDefaultRnBranchName() = defaultRnBranchName
    @JvmName("defaultDynamicBranchNameValue") fun getDefaultDynamicBranchName() = defaultDynamicBranchName

    /**
     * 初始化应用配置
     *
     * @param context
     */
    fun init(context: Context) {
        // Any exception is swallowed, so the config keeps whatever values it already had. This
        // includes the NullPointerException from metaData!! when the manifest has no meta-data.
        try {
            val metaConfig = ManifestMetaData[context]
            populateConfigFromManifest(metaConfig.metaData!!)
        } catch (ignored: Exception) {

        }
    }

    /**
     * 从manifest填充配置数据
     *
     * @param data manifest元数据
     */
    private fun populateConfigFromManifest(data: Bundle) {
        // Each key is copied only when present, so an absent entry keeps the field's current value
        // instead of resetting it.
        if (data.containsKey(MF_TEST_WX_PAY_ID)) {
            wxPayId = data.getString(MF_TEST_WX_PAY_ID)
        }
        if (data.containsKey(MF_TEST_SERVER)) {
            isTestServer = data.getBoolean(MF_TEST_SERVER)
        }
        if (data.containsKey(MF_NB_HTTP_HOST_ENV_TYPE)) {
            nbHttpHostEnvType =
                data.getString(MF_NB_HTTP_HOST_ENV_TYPE)
                    ?: nbHttpHostEnvType
        }
        if (data.containsKey(MF_NB_TEST_SERVER_ADDRESS)) {
            // An empty string counts as unset, so the built-in test address is kept.
            if (!TextUtils.isEmpty(data.getString(MF_NB_TEST_SERVER_ADDRESS))) {
                this.nbTestServerAddress = data.getString(MF_NB_TEST_SERVER_ADDRESS)
            }
        }
        if (data.containsKey(MF_NB_NEW_TEST_SERVER_ADDRESS)) {
            val nbTestServerAddress = data.getString(MF_NB_NEW_TEST_SERVER_ADDRESS)
            if (!TextUtils.isEmpty(nbTestServerAddress)) {
                this.nbNewTestServerAddress = nbTestServerAddress
            }
        }
        if (data.containsKey(MF_NB_JAVA_TEST_SERVER_ADDRESS)) {
            val nbTestServerAddress = data.getString(MF_NB_JAVA_TEST_SERVER_ADDRESS)
            if (!TextUtils.isEmpty(nbTestServerAddress)) {
                // The !! cannot fail here because isEmpty has already rejected null.
                this.nbJavaTestServerAddress = nbTestServerAddress!!
            }
        }
        if (data.containsKey(MF_NB_IS_DOMESTIC)) {
            isDomestic = data.getBoolean(MF_NB_IS_DOMESTIC)
        }
        if (data.containsKey(MF_NB_DEBUG_BLUETOOTH)) {
            // Bundle.getBoolean returns the given default when the stored value is not a boolean,
            // so a mistyped entry reads as false.
            isDebugBluetooth = data.getBoolean(MF_NB_DEBUG_BLUETOOTH, false)
        }
        if (data.containsKey(MF_NB_SHOW_DEBUG_FUNCTIONS)) {
            val showDebugFunctions =
                data.getString(MF_NB_SHOW_DEBUG_FUNCTIONS)
            Log.d("NBAppConfig", "populateConfigFromManifest: showDebugFunctions = $showDebugFunctions")
            if (showDebugFunctions != null) {
                // Splits on commas exactly, without trimming: "a,b" gives [a, b], but "a, b" gives
                // [a, " b"], which would not match "b".
                hideFunctionNames = showDebugFunctions.split(",")
                Log.d("NBAppConfig", "populateConfigFromManifest: hideFunctionNames = $hideFunctionNames")
            }
        }
        if (data.containsKey(MF_NB_BUGSNAG_RELEASE_STAGE)) {
            bugsnagReleaseStage = data.getString(MF_NB_BUGSNAG_RELEASE_STAGE)
        }
        if (data.containsKey(MF_NB_CONFIG)) {
            configJson = data.getString(MF_NB_CONFIG)
        }
        if (data.containsKey(MF_NB_DYNAMIC_BRANCH_SUPPORT)) {
            isSupportDynamicBranch = data.getBoolean(MF_NB_DYNAMIC_BRANCH_SUPPORT)
        }
        if (data.containsKey(MF_NB_DYNAMIC_BRANCH_NAME)) {
            defaultDynamicBranchName = data.getString(MF_NB_DYNAMIC_BRANCH_NAME)
        }
        // isSupportRnBranch and defaultRnBranchName are only logged here; no manifest key sets
        // them in this method.
        Log.d(
            "NBAppConfig",
            "populateConfigFromManifest isSupportDynamicBranch: $isSupportDynamicBranch" +
                ", defaultDynamicBranchName: " + defaultDynamicBranchName +
                ", isSupportRnBranch: " + isSupportRnBranch +
                ", defaultRnBranchName: " + defaultRnBranchName
        )
    }

    /**
     * Computed on every read, so it tracks the latest isDomestic.
     */
    val isOverseas: Boolean
        get() = !isDomestic

    fun showDebugFunction(functionName: String?): Boolean {
        if (hideFunctionNames == null) {
            return false
        }
        // Matches whole names against the list; a null name never matches because the list holds
        // only split strings.
        return hideFunctionNames!!.contains(functionName)
    }

    /**
     * True: 启用road map
     * False: 禁用road map
     */
    fun roadMapEnable(): Boolean {
        try {
            // A null configJson makes !! throw and invalid JSON makes the constructor throw; both
            // end in the catch, which returns false. For example, {"map":{"road_map":true}} yields
            // true, while a missing map object or road_map key yields false.
            val jsonObject = JSONObject(configJson!!).optJSONObject("map")
            return jsonObject?.optBoolean("road_map") ?: false
        } catch (ignored: Throwable) {
        }

        return false
    }

    //AndroidManifest.xml中meta-data属性的常量定义
    private const val VALSARO_NAMESPACE = "com.valsaro.android" //name命名空间头部
    /**
     * Full keys take the form "com.valsaro.android.<NAME>", matching the android:name of each
     * meta-data entry.
     */
    private const val MF_TEST_WX_PAY_ID = "$VALSARO_NAMESPACE.WX_PAY_ID"
    private const val MF_TEST_SERVER = "$VALSARO_NAMESPACE.TEST_SERVER"
    private const val MF_NB_HTTP_HOST_ENV_TYPE = "$VALSARO_NAMESPACE.NB_HTTP_HOST_ENV_TYPE"
    private const val MF_NB_TEST_SERVER_ADDRESS = "$VALSARO_NAMESPACE.TEST_SERVER_ADDRESS"
    private const val MF_NB_NEW_TEST_SERVER_ADDRESS = "$VALSARO_NAMESPACE.NEW_TEST_SERVER_ADDRESS"
    private const val MF_NB_JAVA_TEST_SERVER_ADDRESS = "$VALSARO_NAMESPACE.JAVA_TEST_SERVER_ADDRESS"

    private const val MF_NB_IS_DOMESTIC = "$VALSARO_NAMESPACE.IS_DOMESTIC"
    private const val MF_NB_DEBUG_BLUETOOTH = "$VALSARO_NAMESPACE.DEBUG_BLUETOOTH"
    private const val MF_NB_SHOW_DEBUG_FUNCTIONS = "$VALSARO_NAMESPACE.SHOW_DEBUG_FUNCTIONS"
    /**
     * Unlike the other keys, this one is outside VALSARO_NAMESPACE, so the value comes from the
     * com.bugsnag.android.RELEASE_STAGE meta-data entry.
     */
    private const val MF_NB_BUGSNAG_RELEASE_STAGE = "com.bugsnag.android.RELEASE_STAGE"
    private const val MF_NB_CONFIG = "$VALSARO_NAMESPACE.CONFIG"
    private const val MF_NB_DYNAMIC_BRANCH_SUPPORT = "$VALSARO_NAMESPACE.DYNAMIC_BRANCH_SUPPORT"
    private const val MF_NB_DYNAMIC_BRANCH_NAME = "$VALSARO_NAMESPACE.DYNAMIC_BRANCH_NAME"
}

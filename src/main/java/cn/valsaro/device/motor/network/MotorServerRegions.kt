package cn.valsaro.device.motor.network

import cn.valsaro.commonlibs.app.getActiveApiSwitch
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.device.motor.MotorDeviceModels
import cn.valsaro.lib.network.core.ServerRegion

/**
 * A server region enum class that defines domain endpoints for different product lines (device types)
 * and regions (Inland or Overseas). Enum constant definitions specify
 * associated formal and test hosts, along with other metadata used by the network strategy.
 *
 * @param testHost The base URL for the test environment, used when the test server is active
 * @param host The base URL for the production environment
 * @param defType The default vehicle type used when no vehicle type is given for an API source
 * @param hostKey A per-product/region key used by the host manager to resolve a custom formal/test host
 */
enum class MotorServerRegions(
    private val testHost: String,
    private val host: String,
    val defType: Int,
    private val hostKey: String,
) : ServerRegion {

    InlandMotor(
        testHost = "https://region1-staging.example/",
        host = "https://region1.example/",
        defType = MotorDeviceModels.SteelDust.id,
        hostKey = "steeldust",
    ),
    /**
     * Shares hostKey with InlandMotor, so one configured host override applies to both regions.
     */
    OverseasMotor(
        testHost = "https://region2-staging.example/",
        host = "https://region2.example/",
        defType = MotorDeviceModels.MotorE.id,
        hostKey = "steeldust",
    ),
    InlandMebike(
        testHost = "https://region3-staging.example/",
        host = "https://region3.example/",
        defType = MotorDeviceModels.Mebike.id,
        hostKey = "ebike",
    ),
    OverseasMebike(
        testHost = "https://region4-staging.example/",
        host = "https://region4.example/",
        defType = MotorDeviceModels.MotorC.id,
        hostKey = "ebike",
    ),
    InlandEbike(
        testHost = "https://region5-staging.example/",
        host = "https://region5.example/",
        defType = MotorDeviceModels.Ebike.id,
        hostKey = "assisted_ebike",
    ),
    OverseasEbike(
        testHost = "https://region6-staging.example/",
        host = "https://region6.example/",
        defType = MotorDeviceModels.Ebike.id,
        hostKey = "assisted_ebike",
    );

    override fun getName(): String = name

    /**
     * A host configured in NbHttpHostManager for hostKey takes precedence; a null or empty value
     * falls back to the built-in host.
     */
    override fun getFormalUrl(): String {
        val productHost = NbHttpHostManager.getProductHost(hostKey)
        return if (productHost.isNullOrEmpty()) host else productHost
    }

    /**
     * The test host follows the same rule: a configured non-empty value overrides testHost.
     */
    override fun getTestUrl(): String {
        val configuredTestHost = NbHttpHostManager.getTestHost(hostKey)
        return if (configuredTestHost.isNullOrEmpty()) testHost else configuredTestHost
    }

    /**
     * Holds one MotorApiSource per vehicle type for this region. The test-server flag and API
     * switch are read when an entry is first built and stay fixed for that entry.
     */
    private val cache = HashMap<Int, MotorApiSource>()

    /**
     * A call without an argument uses defType, so it shares the cache entry with an explicit call
     * for that id.
     */
    fun getMotorApiSource(vehicleType: Int = defType): MotorApiSource {
        return cache.getOrPut(vehicleType) {
            MotorApiSource(
                MotorHttpClient(
                    this,
                    NBAppConfig.isTestServer()
                ),
                vehicleType,
                // The remote API switch selects which service interface is used
                if (getActiveApiSwitch()) MotorApiServiceV2::class.java else MotorApiService::class.java
            )
        }
    }
}

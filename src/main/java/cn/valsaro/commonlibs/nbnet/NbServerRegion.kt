/*
 * Enumerates server regions and resolves each region's base URLs for the API, H5 and Java gateway
 * hosts. Most getters first ask NbHttpHostManager for a configured host and fall back to a
 * built-in or NBAppConfig address when the answer is null or empty. Test fallbacks choose by
 * NBAppConfig.isDomestic. Production fallbacks are mostly keyed by the region name.
 */
package cn.valsaro.commonlibs.nbnet

import android.text.TextUtils
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.lib.network.core.ServerRegion
import java.util.Locale

/**
 * locale is a separate short code, such as ORE → "us", and is used only by the Java2 and MCloud
 * lookups and the "cn" checks.
 */
enum class NbServerRegion(val locale: String) : ServerRegion {
    BJ("cn"), SG("sg"), ORE("us"), FRA("eu"), MOS("ru");

    companion object {
        /**
         * Matching ignores case: "sg" and "SG" both give SG. An empty name or an unknown one such
         * as "xx" returns null, and the unknown case prints the exception's stack trace.
         */
        fun findByName(name: String): NbServerRegion? {
            var result: NbServerRegion? = null
            if (!TextUtils.isEmpty(name)) {
                try {
                    result = valueOf(name.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
            return result
        }
    }

    override fun getTestUrl(): String? {
        // The host manager answer is used only when non-empty; otherwise the NBAppConfig test
        // address is used for every region.
        return NbHttpHostManager.getTestHost(NbHttpHost.PHP, getName()).takeIf { !it.isNullOrEmpty() }
            ?: NBAppConfig.getNbTestServerAddress()
    }

    override fun getFormalUrl(): String? {
        return NbHttpHostManager.getProductHost(NbHttpHost.PHP, getName()).takeIf { !it.isNullOrEmpty() }
            ?: "https://api-jhcx-v6-${getName()}.vendor.example/"
    }

    /**
     * This is the lowercased constant name, for example ORE gives "ore". It differs from locale,
     * which is "us".
     */
    override fun getName(): String {
        return name.lowercase(Locale.ENGLISH)
    }

    fun getH5Url(): String? {
        return "https://api6-${getName()}.vendor.example/"
    }

    fun getTestH5Url(): String? {
        return "https://api6-test.vendor.example/"
    }

    fun getJWTH5Url(): String? {
        return getH5V1Url()
    }

    fun getTestJWTH5Url(): String? {
        return getH5V1TestUrl()
    }

    fun getH5V1TestUrl(): String? {
        return NbHttpHostManager.getTestHost(
            NbHttpHost.WEB_URL_V1, getName()
        ).takeIf { !it.isNullOrEmpty() } ?: if (NBAppConfig.isDomestic()) {
            "https://api5-h5-app-test-bj.vendor.example/"
        } else {
            "https://api5-h5-app-test-sg.vendor.example/"
        }
    }

    fun getH5V1Url(): String? {
        return NbHttpHostManager.getProductHost(
            NbHttpHost.WEB_URL_V1, getName()
        ).takeIf { !it.isNullOrEmpty() } ?: "https://api5-h5-app-${getName()}.vendor.example/"
    }

    fun getH5V2TestUrl(): String? {
        return NbHttpHostManager.getTestHost(
            NbHttpHost.WEB_URL_V2, getName()
        ).takeIf { !it.isNullOrEmpty() } ?: if (NBAppConfig.isDomestic()) {
            "https://h5-test-bj.vendor.example/"
        } else {
            "https://h5-test-sg.vendor.example/"
        }
    }

    fun getH5V2Url(): String? {
        return NbHttpHostManager.getProductHost(
            NbHttpHost.WEB_URL_V2, getName()
        ).takeIf { !it.isNullOrEmpty() } ?: "https://h5-${getName()}.vendor.example/"
    }

    fun getH5ServiceTestUrl(): String? {
        return NbHttpHostManager.getTestHost(
            NbHttpHost.WEB_URL_SERVICE, getName()
        ).takeIf { !it.isNullOrEmpty() } ?: if (NBAppConfig.isDomestic()) {
            "https://test-mobile-service.vendor.example/"
        } else {
            "https://test-mobile-service-os.vendor.example/"
        }
    }

    fun getH5ServiceUrl(): String? {
        // No region name is passed here, so every region gets the same service host.
        return NbHttpHostManager.getProductHost(NbHttpHost.WEB_URL_SERVICE)
            .takeIf { !it.isNullOrEmpty() } ?: if (NBAppConfig.isDomestic()) {
            "https://support-m.vendor.example/"
        } else {
            "https://service-m.partner.example/"
        }
    }

    //Java1服务器地址
    fun getJava1TestUrl(): String? {
        return NbHttpHostManager.getTestHost(NbHttpHost.JAVA1, getName()).takeIf { !it.isNullOrEmpty() }
            ?: NBAppConfig.getNbNewTestServerAddress()
    }

    fun getJava1FormalUrl(): String? {
        return NbHttpHostManager.getProductHost(NbHttpHost.JAVA1).takeIf { !it.isNullOrEmpty() }
            ?: if (locale == "cn") {
                CNNX
            } else {
                EU
            }
    }

    //Java2服务器地址
    fun getJava2TestUrl(): String? {
        // The empty literal always takes the ifEmpty branch, so reg is always locale. For ORE this
        // gives "us" rather than "ore".
        val reg = "".ifEmpty { locale }
        return NbHttpHostManager.getTestHost(NbHttpHost.JAVA2, reg).takeIf { !it.isNullOrEmpty() }
            ?: NBAppConfig.getNbJavaTestServerAddress()
    }

    fun getJava2FormalUrl(): String? {
        val reg = "".ifEmpty { locale }
        return NbHttpHostManager.getProductHost(NbHttpHost.JAVA2, reg)
            .takeIf { !it.isNullOrEmpty() } ?: if (locale == "cn") {
            "https://cn-cbu-gateway.vendor.example/"
        } else {
            "https://$reg-oms-gateway.vendor.example/"
        }
    }

    /**
     * No host manager lookup is done here. For FRA this returns the "eu" gateway built from
     * locale.
     */
    fun getJavaMCloudFormalUrl(): String? {
        return if (locale == "cn") {
            CNNX
        } else {
            "https://$locale-oms-gateway.vendor.example/"
        }
    }
}

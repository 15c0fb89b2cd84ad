/*
 * Supplies the single BJ IoT region. It picks the domestic or overseas URL by calling
 * NBAppConfig.isDomestic() on every request for a URL, so the result follows that setting at call
 * time.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.lib.network.core.ServerRegion

import java.util.Locale

enum class NbIotServerRegion : ServerRegion {
    BJ {
        override fun getTestUrl(): String {
                return if (NBAppConfig.isDomestic()) {
                    "https://iot-test-bj.service.example/v6/dev/"
                } else {
                    "https://iot-fra.service.example/test/"
                }
            }
        override fun getFormalUrl(): String {
                return if (NBAppConfig.isDomestic()) {
                    "https://iot-bj.service.example/v6/"
                } else {
                    "https://iot-fra.service.example/v6/"
                }
            }

    };

    override fun getName(): String {
        // Locale.ENGLISH keeps the lowercase result independent of the device locale, giving "bj".
        return name.lowercase(Locale.ENGLISH)
    }
}

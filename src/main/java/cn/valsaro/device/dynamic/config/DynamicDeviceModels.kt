/*
 * Maps device model names to enum constants, each of which builds the detail fragment for a
 * DeviceBean and says whether the network device name may be edited. findByName turns a raw name
 * into a constant: a null or empty name gives Def, and an unknown name gives Unsupported. matchs
 * compares a constant's lowercased name with a DynamicDeviceConfig's modelIgnoreCase. MOTOR and
 * ASSISTED_EBIKE pick one of two fragments through isUseTopGuideMode. MOTOR, ASSISTED_EBIKE and
 * SPS are the only constants that allow name editing.
 */
package cn.valsaro.device.dynamic.config

import cn.valsaro.device.balance.CoolPlayDeviceDetailFragment
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.cube.CubeDeviceDetailFragment
import cn.valsaro.device.dynamic.detail.CommonDeviceDetailFragment
import cn.valsaro.device.dynamic.detail.DynamicDeviceDetailFragment
import cn.valsaro.device.motor.MotorDeviceDetailFragment
import cn.valsaro.device.motor.MotorDeviceDetailV2Fragment
import cn.valsaro.device.scooter.ScooterDeviceDetailFragment
import cn.valsaro.device.sps.SpsDeviceDetailFragment
import cn.valsaro.device.topguide.isUseTopGuideMode
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

import java.util.Locale

enum class DynamicDeviceModels {

    /**
     * 默认设备
     */
    Def {
        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CommonDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 电机
     */
    MOTOR {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            // Both motor fragments take the same bean, and isUseTopGuideMode decides per device
            // which one is built, so the choice is made again on every call.
            return if (isUseTopGuideMode(deviceBean)) MotorDeviceDetailV2Fragment(deviceBean) else MotorDeviceDetailFragment(deviceBean)
        }

        override fun editNetworkDeviceNameEnable(): Boolean {
            return true
        }
    },

    BALANCE {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CoolPlayDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 卡丁车
     */
    KART {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CoolPlayDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 护卫者
     */
    ARMOR {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CoolPlayDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 滑板车
     */
    SCOOTER {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return ScooterDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 空气滑板车
     */
    SCOOTER_AIR {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return ScooterDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 碎纸机
     */
    SHREDDER {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CoolPlayDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 独轮车
     */
    UNICYCLE {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CoolPlayDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 电动音响
     */
    SPEAKER {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return ScooterDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * CUBE
     */
    CUBE {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CubeDeviceDetailFragment(deviceBean)
        }

    },

    /**
     * 助力车
     */
    ASSISTED_EBIKE {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            // Uses the same two-way choice as MOTOR, so both models share the motor detail
            // screens.
            return if (isUseTopGuideMode(deviceBean)) MotorDeviceDetailV2Fragment(deviceBean) else MotorDeviceDetailFragment(deviceBean)
        }

        override fun editNetworkDeviceNameEnable(): Boolean {
            return true
        }
    },

    SPS {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return SpsDeviceDetailFragment(deviceBean)
        }

        override fun editNetworkDeviceNameEnable(): Boolean {
            return true
        }
    },

    ULOCK {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return ScooterDeviceDetailFragment(deviceBean)
        }
    },

    /**
     * 越野车
     */
    WILD {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return ScooterDeviceDetailFragment(deviceBean)
        }
    },

    OTHER {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return ScooterDeviceDetailFragment(deviceBean)
        }
    },

    /**
     * 不在以上设备类型中的, 不支持的
     */
    Unsupported {

        override fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*> {
            return CommonDeviceDetailFragment(deviceBean)
        }

    };

    fun matchs(config: DynamicDeviceConfig?): Boolean {
        val modelIgnoreCase = config?.modelIgnoreCase
        return if (modelIgnoreCase != null) {
            name.lowercase(Locale.ENGLISH) == modelIgnoreCase
        } else {
            false
        }
    }

    /**
     * Every constant must implement this, and each implementation constructs a new fragment bound
     * to the given bean.
     */
    abstract fun createDetailUi(deviceBean: DeviceBean): DynamicDeviceDetailFragment<*>

    /**
     * Defaults to false, so renaming is allowed only by the constants that override this.
     */
    open fun editNetworkDeviceNameEnable(): Boolean = false

    companion object {
        /**
         * Uppercases the name with Locale.ENGLISH and looks it up by exact constant name, so
         * "scooter_air" gives SCOOTER_AIR. Def and Unsupported contain lowercase letters, so no
         * uppercased name selects them directly; they come only from the empty check and the
         * fallback.
         */
        fun findByName(name: String?): DynamicDeviceModels {
            if (name.isNullOrEmpty()) {
                return Def
            }
            // This is the fallback when valueOf throws IllegalArgumentException for a name that is
            // not a constant; the stack trace is printed and Unsupported is returned.
            var model = Unsupported
            try {
                model = DynamicDeviceModels.valueOf(name.uppercase(Locale.ENGLISH))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return model
        }
    }
}

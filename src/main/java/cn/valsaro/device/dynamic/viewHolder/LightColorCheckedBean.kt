/*
 * Holds optional CheckBean values for the enabled and disabled states.
 */
package cn.valsaro.device.dynamic.viewHolder

data class LightColorCheckedBean(
        val enable:CheckBean? = null,
        val disable:CheckBean? = null
)

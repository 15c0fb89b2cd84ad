/*
 * Sets DynamicConfigManager's unitMetric to true for metric units and to false for any other unit.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

class UnitChangeListener : UnitManager.UnitListener {
    override fun onUnitChanged(unit: Unit) {
        DynamicConfigManager.getInstance().unitMetric = unit == Unit.METRIC
    }
}

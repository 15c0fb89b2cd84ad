/*
 * Posts an IntelligentSwitchEvent carrying the given status through NBEvent.
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.event.IntelligentSwitchEvent
import cn.valsaro.commonlibs.event.NBEvent

/**
 * 发送智能开关event事件
 */
suspend fun sendIntelligentSwitchEvent(intelligentStatus: Int) {
        NBEvent.send(IntelligentSwitchEvent(intelligentStatus))
    }

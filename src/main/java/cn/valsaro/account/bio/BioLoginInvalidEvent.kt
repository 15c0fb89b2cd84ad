package cn.valsaro.account.bio

import cn.valsaro.commonlibs.event.IEvent

/**
 * 生物登录失效事件
 */
class BioLoginInvalidEvent : IEvent {
}

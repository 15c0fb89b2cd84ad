package cn.valsaro.support.message

/**
 * Marker type of the events that MessageEventFlow carries.
 */
interface IMessageEvent

/*
 * A sealed marker for navigation events; NaviEventFlow carries only this type.
 */
package cn.valsaro.device.motor.navi.event

sealed interface INaviEvent

/*
 * Marker type for every event carried by the NBEvent bus.
 */
package cn.valsaro.commonlibs.event

interface IEvent

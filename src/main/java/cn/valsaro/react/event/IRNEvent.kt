/*
 * Marker type for every event EventFlow carries; it declares no members.
 */
package cn.valsaro.react.event

interface IRNEvent

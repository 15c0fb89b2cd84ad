/*
 * LiveEventBus key on which detail fragments receive the head_bg string map.
 */
package cn.valsaro.device.dynamic

const val EVENT_DETAIL_HEAD_BG_MAP = "event_detail_head_bg_map"

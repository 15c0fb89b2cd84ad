/*
 * Defines the string key for the config-load retry event.
 */
package cn.valsaro.device.dynamic.viewHolder

const val EVENT_LOAD_CONFIG_RETRY = "event_load_config_retry"

/*
 * Shared string keys for firmware-success events and map sharing, compiled into the Java class
 * DeviceProviderKt.
 */
@file:JvmName("DeviceProviderKt")

package cn.valsaro.commonlibs.route

const val EVENT_FIRMWARE_UPDATE_SUCCESS = "event_firmware_update_success"
const val ACTION_MAP_SHARE = "action_map_share"

const val EXTRA_MAP_SHARE_PLACE = "map_share_end_place"

package com.valsaro.track.ui

/**
 * Intent extra keys. Senders must use these exact strings.
 */
const val EXTRA_VEHICLE_TYPE = "vehicleType"
const val EXTRA_SN = "sn"
private const val MIN_DISTANCE = 0.2f
private const val TIME_EVENT_NAME = "view_track_detail_staytime"

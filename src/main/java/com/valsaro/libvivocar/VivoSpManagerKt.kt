/*
 * Preference key under which VivoSpManager keeps the comma-joined list of car macs.
 */
package com.valsaro.libvivocar

internal const val KEY_AVAILABLE_CAR_MAC = "available_car_mac"

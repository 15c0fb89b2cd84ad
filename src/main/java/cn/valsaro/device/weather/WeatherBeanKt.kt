/*
 * Shared "HH:mm" parser for forecast hours; SimpleDateFormat is not thread-safe.
 */
package cn.valsaro.device.weather

import java.text.SimpleDateFormat

internal val formate = SimpleDateFormat("HH:mm")

/*
 * Status strings that BluetoothService.getBleConnectStatus returns for the connected and
 * disconnected cases.
 */
@file:JvmName("BluetoothServiceKt")

package com.valsaro.libble

internal const val  STATUS_CONNECTED = "connected"

internal const val  STATUS_DISCONNECTED = "disconnected"

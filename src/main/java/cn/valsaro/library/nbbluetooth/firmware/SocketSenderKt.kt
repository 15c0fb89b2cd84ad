/*
 * Integer codes for socket channels and protocols; setProtocol maps the protocol codes.
 */
@file:JvmName("SocketSenderKt")

package cn.valsaro.library.nbbluetooth.firmware

const val SOCKET_CHANNEL_BLE = 1
const val SOCKET_CHANNEL_WIFI = 2
const val SOCKET_PROTOCOL_A5 = 1
const val SOCKET_PROTOCOL_B5 = 2


/*
 * Declares the public AA55 protocol key and a file-private log tag.
 */
@file:JvmName("BleProtocolAA55Kt")

package cn.valsaro.library.nbbluetooth.protocol

const val PROTO_AA55 = "AA55"

private const val TAG = "AA55Parser"

/*
 * Defines the default cmd byte for Message, exposed to Java as MessageKt.
 */
@file:JvmName("MessageKt")

package com.valsaro.blelibrary

const val CMD_START_5B: Byte = 0x5B

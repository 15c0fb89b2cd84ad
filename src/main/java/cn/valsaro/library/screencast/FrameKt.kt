/*
 * Shared codes for frame types, I/P/B frame kinds and the packet type; FrameSender wraps incoming
 * data with PACK_TYPE_DATA.
 */
@file:JvmName("FrameKt")

package cn.valsaro.library.screencast

const val FRAME_TYPE_AUDIO = 0x01

/**
 * 关键帧
 */
const val FRAME_TYPE_KEY_FRAME = 0x2

const val FRAME_TYPE_NOT_KEY_FRAME = 0x3

const val FRAME_TYPE_CONFIGURATION = 0x4

const val FRAME_TYPE_IMG = 0x5

const val FRAME_TYPE_DATA = 0X6

const val I_FRAME = 1
const val P_FRAME = 2
const val B_FRAME = 3

const val PACK_TYPE_DATA = 0X01

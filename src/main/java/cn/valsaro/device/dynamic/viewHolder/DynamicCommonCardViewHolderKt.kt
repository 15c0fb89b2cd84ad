/*
 * Declares two log tag constants that are private to this file.
 */
@file:JvmName("DynamicCommonCardViewHolderKt")

package cn.valsaro.device.dynamic.viewHolder

private const val TAG = "DynamicCommonCardViewHolder"

private const val TAG_AIRLOCK = "AirlockCard"

/*
 * Generic Gson helper that parses a JSON string into the reified type T.
 */
@file:JvmName("TimelineModuleKt")

package cn.valsaro.react.modules

import com.google.gson.Gson

inline fun <reified T> fromJson(json: String): T = Gson().fromJson(json, T::class.java)

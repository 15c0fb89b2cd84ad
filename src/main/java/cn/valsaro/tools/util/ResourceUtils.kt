package cn.valsaro.tools.util

import android.annotation.SuppressLint
import android.content.Context

/*
 * Resources looked up by name (the app builds names such as "moment_share" at run time); an id of 0
 * or a null text means there is no such resource.
 */

@SuppressLint("DiscouragedApi")
fun Context.getStringIdByName(name: String): Int = resources.getIdentifier(name, "string", packageName)

@JvmName("getStringIdByNameOf")
fun getStringIdByName(context: Context, name: String): Int = context.getStringIdByName(name)

fun Context.getStringByName(name: String): String? =
    getStringIdByName(name).takeIf { it != 0 }?.let { getString(it) }

@JvmName("getStringByNameOf")
fun getStringByName(context: Context, name: String): String? = context.getStringByName(name)

@SuppressLint("DiscouragedApi")
fun getDrawableIdByName(context: Context, name: String): Int =
    context.resources.getIdentifier(name, "drawable", context.packageName)

/*
 * Defines what every bridge module provides: a React context and release(). Its lenient
 * ReadableMap readers accept strings where JavaScript may send numbers or booleans, and return the
 * fallback on a missing key or any read error instead of throwing. toBundle recursively converts a
 * whole map into an Android Bundle.
 */
package cn.valsaro.react.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import android.os.Bundle
import cn.valsaro.commonlibs.util.putResolvedArrayValue

interface NBNativeModule {
    var reactContext: ReactApplicationContext

    fun release()

    // 兼容 Boolean 类型的解析
    fun ReadableMap.optBoolean(key: String, fallback: Boolean = false): Boolean {
        return try {
            if (!hasKey(key)) return fallback
            val type = getType(key)
            when {
                type == ReadableType.Boolean -> getBoolean(key)
                type == ReadableType.String -> {
                    val strValue = getString(key)
                    when {
                        strValue.equals("true", ignoreCase = true) -> true
                        strValue.equals("false", ignoreCase = true) -> false
                        else -> fallback
                    }
                }
                else -> fallback
            }
        } catch (e: Exception) {
            fallback
        }
    }

    // optInt 方法兼容字符串和数字
    fun ReadableMap.optInt(key: String, fallback: Int = 0): Int {
        return try {
            if (!hasKey(key)) return fallback
            val type = getType(key)
            when {
                type == ReadableType.Number -> getInt(key)
                type == ReadableType.String -> getString(key)!!.toDouble().toInt()
                else -> fallback
            }
        } catch (e: Exception) {
            fallback
        }
    }

    // optString方法兼容字符串和数字
    fun ReadableMap.optString(key: String, fallback: String = ""): String {
        return try {
            if (!hasKey(key)) return fallback
            val type = getType(key)
            when (type) {
                ReadableType.String -> getString(key) ?: fallback
                ReadableType.Boolean -> getBoolean(key).toString()
                ReadableType.Number -> getDouble(key).toString()
                else -> fallback
            }
        } catch (e: Exception) {
            fallback
        }
    }
}

/**
 * 文件说明
 *
 * 描 述：扩展react-native原生层Bundle常量相关方法
 */

fun ReadableMap.toBundle(): Bundle {
    // Numbers are stored as Int when the Int read equals the Double, so 3.0 becomes 3 while 2.5
    // stays 2.5. Null values are stored as a null String. Nested maps recurse, and arrays go
    // through putResolvedArrayValue.
    val bundle = Bundle()
    val keyIterator = keySetIterator()

    while (keyIterator.hasNextKey()) {
        val key = keyIterator.nextKey()
        when (getType(key)) {
            ReadableType.Null -> bundle.putString(key, null)
            ReadableType.Boolean -> bundle.putBoolean(key, getBoolean(key))
            ReadableType.Number -> {
                val number = getDouble(key)
                val intNumber = getInt(key)
                if (number == intNumber.toDouble()) {
                    bundle.putInt(key, intNumber)
                } else {
                    bundle.putDouble(key, number)
                }
            }
            ReadableType.String -> bundle.putString(key, getString(key))
            ReadableType.Map -> bundle.putBundle(key, getMap(key)?.toBundle())
            ReadableType.Array -> bundle.putResolvedArrayValue(key, getArray(key)?.toArrayList())
        }
    }

    return bundle
}

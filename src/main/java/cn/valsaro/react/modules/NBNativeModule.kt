package cn.valsaro.react.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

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
                // A numeric string is parsed as a double, then truncated toward zero. For example,
                // "3.9" gives 3 and "-2.5" gives -2. A non-numeric or null string gives fallback
                // through the catch.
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
                // A null string value gives fallback.
                ReadableType.String -> getString(key) ?: fallback
                ReadableType.Boolean -> getBoolean(key).toString()
                // Numbers are read as doubles, so 5 comes back as "5.0".
                ReadableType.Number -> getDouble(key).toString()
                else -> fallback
            }
        } catch (e: Exception) {
            fallback
        }
    }
}

package cn.valsaro.react.modules

import android.os.Bundle
import cn.valsaro.commonlibs.util.putResolvedArrayValue
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

/**
 * 文件说明
 *
 * 描 述：扩展react-native原生层Bundle常量相关方法
 */

fun ReadableMap.toBundle(): Bundle {
    // Nested maps recurse into nested Bundles; arrays go through putResolvedArrayValue.
    val bundle = Bundle()
    val keyIterator = keySetIterator()

    while (keyIterator.hasNextKey()) {
        val key = keyIterator.nextKey()
        when (getType(key)) {
            // A null value is stored as a null String so the key still exists in the Bundle.
            ReadableType.Null -> bundle.putString(key, null)
            ReadableType.Boolean -> bundle.putBoolean(key, getBoolean(key))
            ReadableType.Number -> {
                val number = getDouble(key)
                val intNumber = getInt(key)
                // Whole numbers go in as Int, others as Double: 3.0 is stored as Int 3, while 3.5
                // stays the Double 3.5.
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

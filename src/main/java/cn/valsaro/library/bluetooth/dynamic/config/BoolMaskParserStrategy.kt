/*
 * Wraps another parse strategy and adjusts its Boolean output. When params are non-null and a mask
 * is set, the mask is added as a last parameter. When revert is true, any Boolean is inverted,
 * whether it is returned or sent through onParseBoolean. The caller's callback is kept in a field
 * so that the inner callback can forward to it.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.config.CommandParser.IParseStrategy.ParseCallback
import cn.valsaro.library.bluetooth.dynamic.config.CommandParser.IParseStrategy.SimpleParseCallback
import java.util.Arrays

/**
 * 解析bool值，可根据掩码和revert参数对数据进行转换
 *
 *
 */
class BoolMaskParserStrategy(
    val strategy: CommandParser.IParseStrategy,
    val mask: Int? = null,
    val revert: Boolean
) : CommandParser.IParseStrategy {
    private var tempCallback: ParseCallback? = null

    override fun parse(data: ByteArray, params: Array<String>?, callback: ParseCallback?): Any? {
        tempCallback = callback
        val result = if (params == null) {
            strategy.parse(data, params, mCallBack)
        } else {
            if (mask != null) {
                // For example, params ["a"] with mask 4 become ["a", "4"].
                val array = Arrays.copyOf(params, params.size + 1)
                array[params.size] = mask.toString()
                strategy.parse(data, array, mCallBack)
            } else {
                strategy.parse(data, params, mCallBack)
            }
        }

        // Non-Boolean results, including null, are returned unchanged.
        return if (result is Boolean) {
            if (revert) {
                if (result) {
                    false
                } else {
                    true
                }
            } else {
                result
            }
        } else {
            result
        }
    }

    /**
     * Forwards to the callback stored by the latest parse call, and forwards nothing when that
     * callback was null.
     */
    private val mCallBack: ParseCallback = object : SimpleParseCallback() {
        override fun onParseBoolean(value: Int, result: Boolean) {
            tempCallback?.apply {
                onParseBoolean(value, if (revert) !result else result)
            }
        }
    }
}

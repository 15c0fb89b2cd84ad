/*
 * Reads one configured value out of a byte payload using two comma-separated rule strings. The
 * parse field names a ParseStrategy constant followed by positional params (start offset, end or
 * width, then a rate, a rule or a mask). getStrategy turns that into a strategy, wrapping
 * toBoolean and masked toInt/toUInt, and parse runs it on the data. Numeric results then pass
 * through getValue, which rounds to decimalPlaces and caps at maxValue; the callback also receives
 * a unit-converted value. The calculate field can supply a constant that replaces the reading, or
 * a comparison rule for toBoolean that Operator evaluates. Nothing is cached, so every call splits
 * the strings again.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.utils.getNumberDecimalDigits
import cn.valsaro.library.nbbluetooth.getInt
import cn.valsaro.library.nbbluetooth.getIntAt
import cn.valsaro.library.nbbluetooth.getIntByLength
import cn.valsaro.library.nbbluetooth.getShortAt

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Arrays

import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Filled from JSON through the SerializedName keys. The shown methods only read parse, mask,
 * calculate, decimalPlaces and reverse.
 */
data class CommandParser(
    /**解析规则*/
    @SerializedName("parse") val parse:String?,
    /**
     * 一个参数多个值的mask
     * */
    @SerializedName("mask") val mask:Int?,
    /** 计算规则：策略,表达式,参数*/
    @SerializedName("calculate") val calculate: String?,
    @SerializedName("decimal_places") val decimalPlaces: Int? = -1,
    @SerializedName("s_data") val data: Short? = null,
    @SerializedName("s_mask")var sMask: Short?,
    @SerializedName("reverse") val reverse:Boolean?
) {

    private val TAG: String = "CommandRelativeConfig"

    /**
     * Splits without trimming, so spaces around a field stay in place. Each strategy trims its own
     * params, but the strategy name is matched untrimmed, so " toInt" falls through to NOT_SUPPORT
     * by way of the catch in getStrategy.
     */
    private fun getMArray(): Array<String>? =
        parse?.let { if (it.isNotEmpty() && !it.isBlank()) it.split(",").toTypedArray() else null }

    /**
     * Drops the strategy name: "toInt,0,2,0.1" gives ["0","2","0.1"]. Index 0 is the start, index
     * 1 the end or width, and index 2 the rate or rule.
     */
    private fun getParams(): Array<String>? {
        val array = getMArray() ?: return null
        return Arrays.copyOfRange(array, 1, array.size)
    }

    /**
     * Rebuilt on every call. Comparisons with == against ParseStrategy constants match only the
     * plain enum results; toBoolean, and toInt/toUInt with a mask, come back as new
     * BoolMaskParserStrategy or IntMaskParserStrategy instances. A null or blank parse, or an
     * unknown first field, gives NOT_SUPPORT.
     */
    fun getStrategy(): IParseStrategy = parse?.let {
        if (it.isBlank()) {
            ParseStrategy.NOT_SUPPORT
        } else {
            val array = getMArray() ?: return ParseStrategy.NOT_SUPPORT
            try {
                val valueOf = ParseStrategy.valueOf(array[0])
                when (valueOf) {
                    // toBoolean is wrapped even when mask is null, and a null reverse is passed as
                    // false.
                    ParseStrategy.toBoolean -> BoolMaskParserStrategy(valueOf, mask, reverse ?: false)
                    ParseStrategy.toInt -> if (mask == null) valueOf else IntMaskParserStrategy(valueOf, mask)
                    ParseStrategy.toUInt -> if (mask == null) valueOf else IntMaskParserStrategy(valueOf, mask)
                    else -> valueOf
                }
            } catch (e: Exception) {
                ParseStrategy.NOT_SUPPORT
            }
        }
    } ?: ParseStrategy.NOT_SUPPORT


    /**
     * Non-number results (String, Boolean, the NOT_SUPPORT constant) are returned unchanged, and
     * Number results go through getValue. maxValue caps the result. unitConfig changes only the
     * adaptUnitResult handed to the callback, never the returned value.
     */
    fun parse(
        data: ByteArray,
        callback: IParseStrategy.ParseCallback? = null,
        maxValue: Float? = null,
        roundNumberIfNeeded: Boolean? = false,
        unitConfig:UnitConfig? = null): Any? {

        // Used only on numeric paths. value is the rounded and capped reading, and adaptUnitResult
        // is the converted one, rounded again to decimalPlaces because the converter's output has
        // not been rounded. Without unitConfig the two are equal.
        fun function(originValue: Float, result: Float ) {
            val decimalPlaces = decimalPlaces ?: -1

            val value = getValue(result, maxValue)
            var adaptUnitResult = value
            if (unitConfig != null){
                adaptUnitResult = (DynamicConfigManager.instance.unitConverter(value, unitConfig) as Number).toFloat()
                if (decimalPlaces != -1) {
                    adaptUnitResult = halfUp(adaptUnitResult.toDouble(), decimalPlaces).toFloat()
                }
            }
            callback?.onParseFloat(originValue, value, adaptUnitResult)

        }

        // calculate 为 toInt 且表达式是常量时，直接返回该常量
        if (calculateStrategy() == ParseStrategy.toInt) {
            val calculateExpr = calculateExpr()
            val value = calculateExpr?.toFloatOrNull()
            if (value != null) {
                function(value, value)
                // This return comes before the rounding and capping at the end of parse, so only
                // the callback sees the getValue result for the constant.
                return value
            }
        }

        // Numeric strategies send onParseFloat through function, so the caller's callback receives
        // rounded, capped and unit-converted values. No other callback method is forwarded to the
        // caller on this path.
        var result = if (getStrategy() == ParseStrategy.toInt || getStrategy() == ParseStrategy.toUInt || getStrategy() is IntMaskParserStrategy) {
            val calculateExpr = calculateExpr()
            val value = calculateExpr?.toFloatOrNull()
            if (value == null) {
                getStrategy().parse(data, getParams(), object : IParseStrategy.SimpleParseCallback() {
                    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
                        function(originValue, result)
                    }

                })
            } else {
                // Reached only when calculate starts with toBoolean and its second field is
                // numeric, because a numeric toInt expression has already returned above. The data
                // is not read in this case.
                function(value, value)
                value
            }
        } else {
            // Other strategies report straight to the caller's callback, so what it receives is
            // neither rounded by decimalPlaces nor unit-converted.
            getStrategy().parse(data, getParams(), callback)
        }

        if (result != null) {
            // getValue rounds half up and clamps to maxValue, so 2.7 becomes 3 here; any other
            // Number comes back as Float.
            if (roundNumberIfNeeded == true && result is Number && decimalPlaces == 0) {
                result = getValue(result as Number, maxValue).toInt()
            } else if (result is Number) {
                result = getValue(result as Number, maxValue)
            }
        }
        return result
    }

    /**
     * Rounds first, then caps, and applies only an upper bound. With decimalPlaces 1 and maxValue
     * 2.0, the input 2.06 becomes 2.1 and then 2.0.
     */
    private fun getValue(v: Number, maxValue: Float?): Float {
        val decimalPlaces = decimalPlaces ?: -1

        var value = if (decimalPlaces != -1) {
            halfUp(v.toDouble(), decimalPlaces).toFloat()
        } else {
            v.toFloat()
        }
        maxValue?.run {
            value = min(value, maxValue)
        }

        return value
    }

    /**
     * Scales, rounds with roundToInt (ties go toward positive infinity) and scales back. With
     * scale 1, 1.25 becomes 12.5, then 13, then 1.3, while -1.25 becomes -1.2. A scaled value
     * beyond the Int range saturates at Int.MAX_VALUE or Int.MIN_VALUE, and NaN throws.
     */
    fun halfUp(value: Double, scale: Int): Double {
        val multiplier = 10.0.pow(scale)
        return (value * multiplier).roundToInt() / multiplier
    }

    /**
     * Split without trimming. calculateStrategy and calculateExpr match the first field exactly.
     */
    fun getMCalculateArray(): Array<String>? =
        calculate?.split(",")?.toTypedArray()

    /**
     * Null when calculate is null. Otherwise the first field must name a ParseStrategy constant.
     */
    fun calculateStrategy(): ParseStrategy? = getMCalculateArray()?.getOrNull(0)?.let { ParseStrategy.valueOf(it) }

    /**
     * Returns the trimmed second field only for toBoolean or toInt calculations with at least two
     * fields. "toInt, 12.5" gives "12.5", while "toUInt,3" and a bare "toInt" give null.
     */
    fun calculateExpr(): String? =
        if ((getMCalculateArray()?.size ?: 0) >= 2) {
            val bool =
                getMCalculateArray()?.get(0) == "toBoolean" || getMCalculateArray()?.get(0) == "toInt"
            if (bool) {
                getMCalculateArray()?.getOrNull(1)?.trim()
            } else {
                null
            }
        } else {
            null
        }

    /**
     * The third field is the comparison rule used by Operator.bool: "toBoolean,x,>=3" gives ">=3".
     */
    fun calculateParams(): String? =
        getMCalculateArray()?.getOrNull(2)?.trim()

    /**
     * Reads the rate that ParseStrategy.toInt multiplies by, which is the fourth field of parse
     * ("toInt,0,2,0.1" gives 0.1). It returns 1 when a mask makes getStrategy return
     * IntMaskParserStrategy, for any other strategy, and when the field is missing or non-numeric.
     */
    fun toIntScale():Float{
        return if (getStrategy() == ParseStrategy.toInt){
            (getParams()?.getOrNull(2)?.trim())?.toFloatOrNull()?:1f
        }else{
            1f
        }
    }

    /**
     * Each strategy reads params by position, returns its result and reports it through the
     * matching callback method. A null callback only drops the report.
     */
    interface IParseStrategy {

        /**
         * @param data 解析数据
         * @return 可能返回Integer,float,boolean,字符串或者版本号，取决于解析策略
         */
        fun parse(data: ByteArray, params: Array<String>?, callback: ParseCallback?): Any?

        interface ParseCallback {
            fun onParseString(result: String?)
            fun onParseNotSupport()
            fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float)
            fun onParseBoolean(value: Int, result: Boolean)
            fun onParseUInt(result: Float)
            fun onParseVersion(version: Int)
            fun onParseVersion(version: Long)
            fun onParseTime(value: Float, timeStr: String?)
        }

        /**
         * Every method is a no-op, so parse and toTime can override only onParseFloat.
         */
        abstract class SimpleParseCallback : ParseCallback {
            override fun onParseString(result: String?) {
            }

            override fun onParseNotSupport() {
            }

            override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
            }

            override fun onParseBoolean(value: Int, result: Boolean) {
            }

            override fun onParseUInt(result: Float) {
            }

            override fun onParseVersion(version: Int) {
            }

            override fun onParseVersion(version: Long) {
            }

            override fun onParseTime(value: Float, timeStr: String?) {
            }

        }
    }


    /**
     *  当操作符为二字符时，一定要把二字符的放前面,如 >= 放 >前
     */
    enum class Operator(val operator: String) {
        NotEqual("!=") {
            override fun compare(val1: Number, val2: Number): Boolean = !(val1.toDouble() == val2.toDouble())

        },
        Equal("==") {
            override fun compare(val1: Number, val2: Number): Boolean = val1.toDouble() == val2.toDouble()

        },
        LargeEqual(">=") {
            override fun compare(val1: Number, val2: Number): Boolean = val1.toDouble() >= val2.toDouble()

        },
        LessEqual("<=") {
            override fun compare(val1: Number, val2: Number): Boolean = val1.toDouble() <= val2.toDouble()

        },
        Less("<") {
            override fun compare(val1: Number, val2: Number): Boolean = val1.toDouble() < val2.toDouble()

        },
        Large(">") {
            override fun compare(val1: Number, val2: Number): Boolean = val1.toDouble() > val2.toDouble()

        };

        /**
         * Both sides are widened to Double, so an Int reading compares by value with an Int or
         * Float threshold.
         */
        abstract fun compare(val1: Number, val2: Number): Boolean

        companion object {
            /**
             * Returns the first constant in declaration order whose symbol appears anywhere in the
             * rule. Two-character symbols come first so that ">=5" is taken as LargeEqual and not
             * Large.
             */
            fun getOperator(compareRule: String): Operator? {
                Operator.values().forEach {
                    if (compareRule.contains(it.operator)) return it
                }
                return null
            }

            /**
             * Evaluates calculate's rule only for toBoolean calculations. value is read with
             * Integer.decode, so "0x05", "#5" and "5" all give 5, while "010" is read as octal 8.
             * With calculate "toBoolean,x,>=3" and value "0x05" the result is true. Any decode or
             * rule failure gives null.
             */
            fun bool(parse:CommandParser,value:String):Boolean?{
                return try {
                    if (parse.calculateStrategy() == ParseStrategy.toBoolean){
                        parse.calculateParams()?.let { bool(it, Integer.decode(value.trim())) }
                    }
                    else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            /**
             * Removes all whitespace, picks the operator, deletes every occurrence of its symbol
             * and decodes the rest as the threshold. " >= 0x10 " becomes ">=0x10", which gives
             * LargeEqual with threshold 16. A rule with no operator gives null, and a threshold
             * such as "1.5" throws inside and also gives null.
             */
            fun bool(compareRule: String, value: Number): Boolean? {
                return try {
                    val trim = compareRule.trim()
                    val newRule = Regex("\\s*").replace(trim, "")
                    val operator = getOperator(newRule)
                    operator?.compare(
                        value,
                        operator.operator.let {
                            Integer.decode(newRule.replace(it, "")) ?: return null
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

        }
    }

    /**
     * The constant name is the first field of parse, and missing params fall back to defaults that
     * differ per strategy. Strategies that read offsets with toInt throw NumberFormatException on
     * non-numeric offsets.
     */
    enum class ParseStrategy : IParseStrategy {
        /*ASCII編碼字串*/
        toASCIIString {
            override fun parse(data: ByteArray, params: Array<String>?, callback: IParseStrategy.ParseCallback?): Any? {
                // Only the copy and the decode are inside runCatching. A negative start, or a
                // start past the clamped end, gives null, which is still reported through
                // onParseString. The end is clamped to data.size, so "toASCIIString,0,20" on 8
                // bytes decodes all 8 as UTF-8.
                val startAt = params?.getOrNull(0)?.trim()?.toInt() ?: 0
                val endAt = params?.getOrNull(1)?.trim()?.toInt() ?: 4
                val bytes2ASCIIStr = kotlin.runCatching {
                    String(
                        data.copyOfRange(startAt, min(data.size, endAt)),
                        charset("UTF-8")
                    )
                }.getOrNull()
                callback?.onParseString(bytes2ASCIIStr)
                return bytes2ASCIIStr
            }
        },
        // 14 字节且首字节最高位为 1 时按 Pn16 解析，否则按 ASCII 字符串解析
        toPn {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any? {
                val startAt = params?.getOrNull(0)?.trim()?.toInt() ?: 0
                val endAt = params?.getOrNull(1)?.trim()?.toInt() ?: 14

                // Masking with 0x7f.inv() keeps only bit 7 of the byte at startAt, so the test is
                // true exactly when that byte is 0x80..0xFF.
                val isTop = ((data.getOrNull(startAt) ?: (0).toByte()).toInt() and 0x7f.inv()).toByte() == (-128).toByte()

                // An out-of-range startAt is read as byte 0, so isTop is false and the text path
                // is taken. The 14 is the width endAt - startAt, not an end offset, so "toPn,2,16"
                // also qualifies.
                return if (endAt - startAt == 14 && data.isNotEmpty() && isTop){
                    val pnStr = Pn16ParseImpl().parse(data, startAt, endAt)
                    callback?.onParseString(pnStr)
                    pnStr
                }else{
                    toASCIIString.parse(data,params,callback)
                }
            }
        },
        toInt {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any? {
                // The second param picks the width instead of marking an end offset. Exactly 2
                // reads a short at startAt through getShortAt, and any other value, 4 by default,
                // reads through getIntAt.
                val startAt = params?.getOrNull(0)?.trim()?.toInt() ?: 0
                val endAt = params?.getOrNull(1)?.trim()?.toInt() ?: 4

                val rateStr = params?.getOrNull(2)?.trim()
                val bits = rateStr?.toFloatOrNull() ?: 1f

                val int = if (endAt == 2) {
                    data.getShortAt(startAt).toInt()
                } else {
                    data.getIntAt(startAt)
                }
                val originValue = int.toFloat()
                val decimalDigits = getNumberDecimalDigits(bits.toString().toDouble())
                val value = BigDecimal(originValue.toDouble()).multiply(BigDecimal(bits.toDouble())).setScale(decimalDigits, RoundingMode.HALF_DOWN)
                val result = value.toFloat()
                // result and adaptUnitResult are identical here, because unit conversion happens
                // only in CommandParser.parse.
                callback?.onParseFloat(originValue, result,result)
                return result
            }
        },
        toUInt {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any? {
                val startAt = params?.getOrNull(0)?.trim()?.toInt() ?: 0
                val endAt = params?.getOrNull(1)?.trim()?.toInt() ?: 4
                val rateStr = params?.getOrNull(2)?.trim()
                val bits = rateStr?.toFloatOrNull() ?: 1f

                // The masks read the bytes as unsigned: a short 0xFFFF gives 65535 instead of -1,
                // and an int 0xFFFFFFFF gives 4294967295. A Float holds about 24 bits of
                // precision, so large 32-bit readings lose their low digits.
                val originValue = (if (endAt == 2) {
                    data.getShortAt(startAt).toLong() and 0xffffL
                } else {
                    data.getIntAt(startAt).toLong() and 0xffffffffL
                }).toFloat()
                val decimalDigits = getNumberDecimalDigits(bits.toString().toDouble())
                val value = BigDecimal(originValue.toDouble()).multiply(BigDecimal(bits.toDouble())).setScale(decimalDigits, RoundingMode.HALF_DOWN)
                val result = value.toFloat()
                callback?.onParseFloat(originValue, result,result)
                return result
            }
        },
        toBoolean {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any? {

                // Params are start, length, rule and an optional mask. Without a rule it returns
                // null and calls nothing; with a rule but a missing start or length it returns
                // false. "toBoolean,3,1,>0,0x04" reads with getInt(3, 4) and is true when bit 2 of
                // that reading is set.
                params?.getOrNull(2)?.let { rule ->
                    val startAt = params.getOrNull(0)?.trim()?.toInt()
                    val length = params.getOrNull(1)?.trim()?.toInt()
                    if (startAt != null && length != null) {
                        val raw = if (length == 2) {
                            data.getShortAt(startAt).toInt()
                        } else {
                            data.getInt(startAt, startAt + length)
                        }

                        val maskStr = params.getOrNull(3)?.trim()

                        // The mask goes through Integer.decode, so hex such as "0x04" works, and
                        // it is applied before the comparison. onParseBoolean still receives the
                        // unmasked raw value.
                        val value = maskStr?.run { raw and Integer.decode(maskStr) } ?: raw

                        val result = Operator.bool(rule, value)

                        if (result != null) {
                            callback?.onParseBoolean(raw, result)
                        }
                        return result
                    } else {
                        return false
                    }
                }
                return null
            }
        },
        toFwVersion {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any {
                // Start and length must both be integers, otherwise 0 is returned before any
                // callback. The returns inside let leave parse directly because let is inline.
                val longVersion = params?.getOrNull(0)
                    ?.trim()?.toIntOrNull()?.let { startByte->
                        params.getOrNull(1)?.trim()?.toIntOrNull()?.let { length->
                            data.getIntByLength(startByte,length)
                        } ?: return 0
                    } ?: return 0

                callback?.onParseVersion(longVersion)
                return longVersion
            }
        },
        // 把秒数格式化为时间字符串
        toTime{
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any? {
                // Reuses toInt with the same params, so the rate scales the seconds. The callback
                // gets the unscaled raw reading together with the formatted scaled time, and the
                // return value is the formatted string.
                val value = toInt.parse(data,params,object :IParseStrategy.SimpleParseCallback(){
                    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
                        callback?.onParseTime(originValue,secondsToStr(result.toLong()))
                    }
                })
                return  if (value is Float){
                    secondsToStr(value.toLong())
                }else{
                    null
                }
            }

            // Zero or negative gives "00:00". Minutes and seconds wrap at 60 and hours have no
            // cap: 125 gives "02:05", 3725 gives "01:02:05" and 90000 gives "25:00:00".
            fun secondsToStr(seconds: Long): String {
                val value = seconds *1000
                return if (value <= 0) {
                    "00:00"
                } else {
                    val result = value / 1000
                    val sec = result % 60
                    val min = result / 60 % 60
                    // 超过59分钟要按小时显示
                    val hour = result / 3600 //换成小时
                    if (hour > 0) {
                        String.format("%02d:%02d:%02d", hour, min, sec)
                    } else String.format("%02d:%02d", min, sec)
                }
            }
        },
        toHexString {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any? {
                // Start and end are used only when at least two params exist; a single param is
                // ignored and 0..4 applies. The end is clamped to data.size, and a start at or
                // past it gives an empty string.
                val startAt = params?.takeIf { it.size >= 2 }?.run {
                    this[0].trim().toInt()
                } ?: 0

                val endAt = params?.takeIf { it.size >= 2 }?.run {
                    this[1].trim().toInt()
                } ?: 4
                val endIndexAt = min(data.size, endAt)
                val hexString = StringBuilder()
                (startAt until endIndexAt).forEach {
                    // %02X formats a Byte as unsigned, so -1 prints "FF" and the bytes 0x1A, 0xFF
                    // give "1AFF".
                    hexString.append(String.format("%02X", data[it]))
                }
                callback?.onParseString(hexString.toString())
                return hexString.toString()

            }
        },
        /**
         * 版本号格式：[1] [0] [2..3] [4..5] 依次拼成 %d%02d%04d%04d
         * */
        toVersionLong {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any {
                // A numeric start and end spanning at least six bytes are required, otherwise 0 is
                // returned. Only the first six bytes of the range are used.
                val startAt = params?.getOrNull(0)?.trim()?.toIntOrNull() ?: return 0
                val endAt = params.getOrNull(1)?.trim()?.toIntOrNull() ?: return 0
                if (endAt - startAt < 6) {
                    return 0
                }

                val arr = data.copyOfRange(startAt, endAt)
                if (arr.size < 6) {
                    return 0
                }

                val arr0 = arr[1].toInt() and 0xff
                val arr1 = arr[0].toInt() and 0xff
                val arr2 = (arr[2].toInt() and 0xff) or ((arr[3].toInt() and 0xff) shl 8)
                val arr4 = (arr[4].toInt() and 0xff) or ((arr[5].toInt() and 0xff) shl 8)
                // Bytes 02 01 03 00 10 00 give 1, 2, 3 and 16, which format as "10200030016". %04d
                // pads but never truncates, so a 16-bit field above 9999 makes the number longer.
                val version = String.format("%d%02d%04d%04d", arr0, arr1, arr2, arr4).toLongOrNull() ?: 0L
                callback?.onParseVersion(version)
                return version
            }
        },
        /** 把不在0..9内的元素设置为空格*/
        toDigitString {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any {
                val startAt = params?.getOrNull(0)?.trim()?.toInt() ?: 0
                val endAt = params?.getOrNull(1)?.trim()?.toInt() ?: 4

                // Compares raw byte values, not characters. Bytes 1, 2, 0x31 give "12 " because
                // 0x31 is outside 0..9. The end is clamped to data.size.
                return data.copyOfRange(startAt, min(data.size, endAt))
                    .map {
                        if (it in 0..9) {
                            it.toInt().digitToChar()
                        } else {
                            ' '
                        }
                    }
                    .joinToString("")
                    .apply { callback?.onParseString(this) }
            }
        },
        NOT_SUPPORT {
            override fun parse(
                data: ByteArray,
                params: Array<String>?,
                callback: IParseStrategy.ParseCallback?
            ): Any {
                // Returns the constant itself rather than null, so CommandParser.parse passes it
                // back unchanged as a non-Number result.
                callback?.onParseNotSupport()
                return this
            }
        }
    }
}

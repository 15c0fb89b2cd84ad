/*
 * Wraps another parse strategy, masks its integer result and applies the scale afterwards, so
 * scaling acts on the masked value rather than the raw one.
 */
package cn.valsaro.library.bluetooth.dynamic.config

class IntMaskParserStrategy(
    val strategy: CommandParser.IParseStrategy,
    val mask: Int
) : CommandParser.IParseStrategy {

    override fun parse(
        data: ByteArray,
        params: Array<String>?,
        callback: CommandParser.IParseStrategy.ParseCallback?
    ): Any {

        val oldScale = params?.getOrNull(2)
        var scale = 1f
        oldScale?.let {
            // The wrapped strategy must see scale 1 so the mask hits unscaled bits; the finally
            // block restores the caller's scale even if parsing throws.
            params?.set(2, "1")
            scale = it.toFloatOrNull() ?: 1f
        }
        val rawValue = try {
            // The wrapped strategy must return a Float here, or the cast throws.
            strategy.parse(data, params, null) as Float
        } finally {
            oldScale?.let { params?.set(2, it) }
        }
        // E.g. raw 300.0 with mask 0xFF gives 44, then scale 0.5 gives 22.0.
        val parseValue: Number = (rawValue.toInt() and mask)
            .let { if(scale==1f) it else it * scale }
        callback?.onParseFloat(rawValue, parseValue.toFloat(), parseValue.toFloat())
        return parseValue
    }
}

/*
 * Shows and sets an energy recovery level kept in bits 9 and 8 of a 16-bit flag. Each parsed value
 * selects the option whose value equals the extracted level, both for display and in the option
 * dialog. A dialog click rewrites only those two bits of the last known flag, sends the result
 * with the configured command and queries again after 500 ms.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption

class DirtBikeEnergyRecoveryViewHolder(
    context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String
) : DynamicJumpViewHolder<CustomSwitcherConfig>(
    context, config, deviceServerId, deviceTag
) {

    companion object {
        private const val LEVEL_STRONG: Short = 0x300     // bit[9:8]=11
        private const val LEVEL_MIDDLE: Short = 0x200     // bit[9:8]=10
        private const val LEVEL_WEAK: Short = 0x100       // bit[9:8]=01
        private const val LEVEL_CLOSE: Short = 0x000      // bit[9:8]=00
        private const val LEVEL_MASK: Short = 0x300       // bit[9:8]=11 mask
        private const val QUERY_DELAY_MS = 500L
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        getSelectOption(originValue, result)?.let { optionSelected(it) }
    }

    override fun getSelectOptionInDialog(originValue: Float, result: Float): ListOption? =
        getSelectOption(originValue, result)

    private fun getSelectOption(originValue: Float, result: Float): ListOption? {
        // Example: originValue 677 (0x2A5) masked with 0x300 gives 0x200, shifted by 8 gives 2,
        // which matches the option with value 2.0.
        val level = (originValue.toInt() and LEVEL_MASK.toInt()) shr 8
        return config.on?.alert?.options?.firstOrNull { it.value == level.toFloat() }
    }

    override fun onOptionDialogItemClick(option: ListOption) {
        // No command is sent while mFlag is null.
        val currentFlag = mFlag ?: return
        val cmd = config.on?.command ?: return
        val optionValue = option.value ?: return
        // Option values 0 to 3 map to close, weak, middle and strong; any other value ignores the
        // click.
        val levelBits = when (optionValue) {
            0F -> LEVEL_CLOSE   // 关
            1F -> LEVEL_WEAK    // 弱
            2F -> LEVEL_MIDDLE  // 中
            3F -> LEVEL_STRONG  // 强
            else -> return
        }
        val newFlag = currentFlag.applyLevel(levelBits)
        sendOptionCommand(cmd, newFlag)
        query(QUERY_DELAY_MS)
    }

    /**
     * Clears bits 9 and 8 and sets the new level, keeping every other bit, e.g. 0x2A5 with
     * LEVEL_STRONG gives 0x3A5.
     */
    private fun Short.applyLevel(levelBits: Short): Short =
        ((this.toInt() and 0x300.inv()) or levelBits.toInt()).toShort()
}

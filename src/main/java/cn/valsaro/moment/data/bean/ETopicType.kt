/*
 * Two topic kinds, with a lookup by position.
 */
package cn.valsaro.moment.data.bean

/**
 * <pre>
 *     desc   : 话题类型
 * </pre>
 */
enum class ETopicType {

    VEHICLE, OTHER;

    companion object {
        /**
         * Searches values() linearly: VEHICLE is 0 and OTHER is 1, so any other number, such as 2,
         * throws IllegalArgumentException.
         */
        fun valueOf(ordinal: Int): ETopicType {
            return values().find { it.ordinal == ordinal }
                ?: throw IllegalArgumentException("the ordinal not in ETopicType!")
        }
    }
}

/*
 * Sub-types with the string value that PersonalInfoFlowEvent sends in its properties.
 */
package cn.valsaro.moment.track

enum class EHotSubType(val value: String) {
    /**
     * 智能好贴专区
     */
    Intelligent("1"),
    Newest("2")
}

/*
 * Wraps a TabConfigResponse as an info item tagged LABELCARD.
 */
package cn.valsaro.moment.data.bean

data class LabelCardBean(
    val response: TabConfigResponse
) : Info() {
    /**
     * Runs after Info's constructor, so the tag is set before any caller can read it.
     */
    init {
        eInfoType = EInfoType.LABELCARD
    }
}

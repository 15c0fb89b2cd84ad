/*
 * Wraps a tab configuration response as an Info item whose type is always set to YYTOP at
 * construction.
 */
package cn.valsaro.moment.data.bean

data class TopicBean(val response: TabConfigResponse) : Info() {
    init {
        eInfoType = EInfoType.YYTOP
    }
}

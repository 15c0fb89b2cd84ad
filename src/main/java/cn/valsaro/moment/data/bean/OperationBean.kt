/*
 * Wraps a TabConfigResponse as an info item tagged YYFEA.
 */
package cn.valsaro.moment.data.bean

data class OperationBean(
    val response: TabConfigResponse
) : Info() {
    init {
        eInfoType = EInfoType.YYFEA
    }
}

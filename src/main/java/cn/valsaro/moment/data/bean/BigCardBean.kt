/*
 * Wraps a tab config response as an Info tagged BIGCARD at construction.
 */
package cn.valsaro.moment.data.bean

data class BigCardBean(
    val response: TabConfigResponse,
) : Info() {
    init {
        this.eInfoType = EInfoType.BIGCARD
    }
}

/*
 * Wraps a tab config response as an Info tagged YY at construction.
 */
package cn.valsaro.moment.data.bean

data class BannerBean(
    val response: TabConfigResponse,
) : Info() {
    init {
        this.eInfoType = EInfoType.YY
    }
}

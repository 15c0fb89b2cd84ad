/*
 * Wraps a TabConfigResponse as an Info, tagging its type SMALLCARD on construction.
 */
package cn.valsaro.moment.data.bean

data class SmallCardBean(val response: TabConfigResponse) : Info() {
    init {
        eInfoType = EInfoType.SMALLCARD
    }
}

/*
 * Wraps a RoadBook response as an Info, tagging its type ROADBOOK on construction.
 */
package cn.valsaro.moment.data.bean

data class RoadBookBean(val response: RoadBook) : Info() {
    init {
        eInfoType = EInfoType.ROADBOOK
    }
}

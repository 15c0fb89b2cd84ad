/*
 * Builds a named tracking event that records obj_id, pg_id and btn_nm as properties.
 */
package cn.valsaro.moment.track

import cn.valsaro.commonlibs.TrackEvent

/**
 * 定义AI运营埋点
 */
class AIEvent(name: String, objId: String, pgId: String, btnNm: String)
    : TrackEvent(name) {

    init {
        addProperty("obj_id", objId)
        addProperty("pg_id", pgId)
        addProperty("btn_nm", btnNm)
    }
}

/*
 * Wraps network calls as Kotlin Flows. Each call turns an RxJava source into a Flow with asFlow
 * and passes it through catchError. loadCircleList and getTab then unwrap each response with
 * extract, while recall and noticeRead emit the response as received.
 */
package cn.valsaro.moment.flow

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.bean.CircleRes
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.util.catchError
import cn.valsaro.moment.util.extract

import com.google.gson.Gson

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

object FlowRepository {
    fun loadCircleList(
        key: String,
        page: Int = 1,
        vehicleType: Int = 0,
        options:HashMap<String,String> = hashMapOf()
    ): Flow<CircleRes> {
        // Defaults ask for page 1, vehicleType 0 and no extra options; the !! throws if the
        // upstream emits null.
        return MomentApiSourceNew.getList(vehicleType, page,options).asFlow().catchError()
            .map { it!!.extract() }
    }

    fun recall(): Flow<CommonServerResponse<Any>> {
        return MomentApiSource.recall().asFlow().catchError()
    }

    fun noticeRead(circleIds: List<String>): Flow<Any> {
        // The ids are sent as a JSON array string; for example, ids a and b become ["a","b"].
        val gson = Gson().toJson(circleIds)
        return MomentApiSource.readNotice(gson!!).asFlow().catchError()
    }

    fun getTab(): Flow<List<Tab>> {
        return MomentApiSource.getTab().asFlow().catchError().map { it!!.extract() }
    }
}

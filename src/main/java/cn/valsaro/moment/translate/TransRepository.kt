/*
 * Sends a batch of texts for translation: each item becomes a JSON object in one array, which is
 * passed as a string to MomentApiSource.getTranslate. The Rx result is turned into a Flow, passed
 * through catchError and mapped with extract.
 */
package cn.valsaro.moment.translate

import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.util.catchError
import cn.valsaro.moment.util.extract
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import org.json.JSONArray
import org.json.JSONObject

object TransRepository {

    fun translate(originalDataList: List<TransOriginalData>): Flow<TransResponse> {
        val jsonArray = JSONArray()
        for (data in originalDataList) {
            val jsonObject = JSONObject()
            jsonObject.put("text", data.text)
            jsonObject.put("from", data.from)
            // Hyphens in the target code become underscores; from is sent as given, and type is
            // not sent.
            jsonObject.put("to", data.to.replace("-", "_")) // ca-ES -> ca_ES
            jsonArray.put(jsonObject)
        }
        return MomentApiSource
            .getTranslate(jsonArray.toString())
            .asFlow()
            .catchError()
            .map { it.extract() }

    }
}

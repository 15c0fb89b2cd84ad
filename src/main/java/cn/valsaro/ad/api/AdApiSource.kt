/*
 * Serves ad configuration requests through a singleton that both extends the generic service
 * source and implements the API interface, so callers can use it directly as an AdApiService. Each
 * call is forwarded to the Retrofit-backed service that the base class exposes. A private helper
 * can instead build a canned response from an inline JSON string with Gson.
 */
package cn.valsaro.ad.api

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Built once on first access; at that point the `as` cast throws ClassCastException if the client
 * instance is not a RetrofitStrategy.
 */
object AdApiSource :  ApiServiceSource<AdApiService>(
    AdApiService::class.java,
    NbHttpClient.getInstance() as RetrofitStrategy
),AdApiService {
    override suspend fun getAdConfig(
        type: String,
        updateTime:Long
    ): CommonServerResponse<JsonObject> {
        // Overrides inherit the interface defaults, so calling this with no arguments sends type
        // open_screen and updateTime 0.
        return service.getAdConfig(type,updateTime)
    }

    /**
     * Returns the same shape as a live call: a data object holding a timestamp and an info list of
     * two entries with orderNum 1 and 2, plus code "1".
     */
    private fun mockData(): CommonServerResponse<JsonObject> {
        val config =
            "{\n" +
                    "  \"data\": {\n" +
                    "    \"timestamp\": 1690250947,\n" +
                    "    \"info\": [\n" +
                    "      {\n" +
                    "        \"redirectUrl\": \"app://host.example/jumpToPage?source\\u003d\\u0026destination\\u003d\\u0026alertType\\u003dalert\\u0026shouldUpgrade\\u003dtrue\\u0026parameters\\u003d%7B%22source_type%22%3A%22%22%2C%22url%22%3A%22%22%2C%22feed_id%22%3A%221%22%7D\",\n" +
                    "        \"mainScreenUrl\": \"https://pic57.photophoto.cn/20201215/0013026060492354_b.jpg\",\n" +
                    "        \"largeScreenUrl\": \"https://pic57.photophoto.cn/20201215/0013026060492354_b.jpg\",\n" +
                    "        \"shortScreenUrl\": \"https://pic57.photophoto.cn/20201215/0013026060492354_b.jpg\",\n" +
                    "        \"foldScreenUrl\": \"https://pic57.photophoto.cn/20201215/0013026060492354_b.jpg\",\n" +
                    "        \"startTime\": 1690250946,\n" +
                    "        \"endTime\": 1722152443,\n" +
                    "        \"orderNum\": 1\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"redirectUrl\": \"app://host.example/jumpToPage?source\\u003d\\u0026destination\\u003d\\u0026alertType\\u003dalert\\u0026shouldUpgrade\\u003dtrue\\u0026parameters\\u003d%7B%22source_type%22%3A%22%22%2C%22url%22%3A%22%22%2C%22feed_id%22%3A%221%22%7D\",\n" +
                    "        \"mainScreenUrl\": \"https://media.giphy.com/media/3oKIP96VswizmYabPa/giphy.gif\",\n" +
                    "        \"largeScreenUrl\": \"https://media.giphy.com/media/3oKIP96VswizmYabPa/giphy.gif\",\n" +
                    "        \"shortScreenUrl\": \"https://media.giphy.com/media/3oKIP96VswizmYabPa/giphy.gif\",\n" +
                    "        \"foldScreenUrl\": \"https://media.giphy.com/media/3oKIP96VswizmYabPa/giphy.gif\",\n" +
                    "        \"startTime\": 1690250946,\n" +
                    "        \"endTime\": 1722152443,\n" +
                    "        \"orderNum\": 2\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  },\n" +
                    "  \"code\": \"1\"\n" +
                    "}"

        // An anonymous TypeToken subclass keeps the full generic type at runtime, which Gson needs
        // because type erasure would otherwise drop the JsonObject argument.
        val type = object : TypeToken<CommonServerResponse<JsonObject>>() {}.type
        return Gson().fromJson(config, type)
    }
}

/*
 * Exposes the guide endpoint to callers and offers a canned response built without any network
 * call. getGuideInfo forwards the serial to the Retrofit interface and leaves guideScene at its
 * default. mockData builds the same response type by parsing a fixed JSON string with Gson. Both
 * return CommonServerResponse wrapping GuideTipsBean, so a caller can pass the result of either
 * one into GuideTipsBean.calculateClosestImageDetail.
 */
package cn.valsaro.valsaro.guide

import cn.valsaro.commonlibs.nbnet.NbJava1HttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

/**
 * As a Kotlin object it is a singleton, built on the shared NbJava1HttpClient instance, which is
 * cast to RetrofitStrategy to fit the base constructor.
 */
object GuideApiSource : ApiServiceSource<GuideApiService>(
    GuideApiService::class.java, NbJava1HttpClient.getInstance() as RetrofitStrategy
) {

    /**
     * Only sn is passed, so every request made here carries guideScene 1.
     */
    fun getGuideInfo(sn: String): Observable<CommonServerResponse<GuideTipsBean>> {
        return service.getGuideInfo(sn)
    }

    /**
     * Returns a fixed response holding four image details with imageSize 1, 2, 4 and 3, each with
     * a non-empty URL list, and with no segmentInfo key.
     */
    fun mockData ():CommonServerResponse<GuideTipsBean>{
        val data = "{\n" +
                "  \"code\": 0,\n" +
                "  \"msg\": \"success\",\n" +
                "  \"data\": {\n" +
                "    \"guideId\": \"1913113532010893314\",\n" +
                "    \"allowSkip\": \"1\",\n" +
                "    \"imageDetails\": [\n" +
                "      {\n" +
                "        \"imageSize\": 1,\n" +
                "        \"imageUrlList\": [\n" +
                "          \"https://oss-test.example/growth/image01.jpeg\",\n" +
                "          \"https://cdn-test.example/circle/img/image02.jpg\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"imageSize\": 2,\n" +
                "        \"imageUrlList\": [\n" +
                "          \"https://cdn-test.example/circle/img/image03.png\",\n" +
                "          \"https://cdn-test.example/circle/img/image04.png\",\n" +
                "          \"https://cdn-test.example/circle/img/image05.png\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"imageSize\": 4,\n" +
                "         \"imageUrlList\": [\n" +
                "          \"https://cdn-test.example/circle/img/image03.png\",\n" +
                "          \"https://cdn-test.example/circle/img/image04.png\",\n" +
                "          \"https://cdn-test.example/circle/img/image05.png\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"imageSize\": 3,\n" +
                "        \"imageUrlList\": [\n" +
                "          \"https://oss-test.example/growth/image01.jpeg\",\n" +
                "          \"https://cdn-test.example/circle/img/image02.jpg\",\n" +
                "          \"https://oss-test.example/growth/image06.png\",\n" +
                "          \"https://oss-test.example/growth/image07.png\",\n" +
                "          \"https://oss-test.example/growth/image08.png\"\n" +
                "        ]\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}"

        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // build GuideTipsBean inside the wrapper instead of a plain map.
        val type = (object : TypeToken<CommonServerResponse<GuideTipsBean>>() {}).getType()
        return Gson().fromJson(data, type)
    }
}

package cn.valsaro.valsaro.mainshell

import cn.valsaro.commonlibs.nbnet.NBCommonApiSource
import cn.valsaro.library.cloudstorage.HttpClient

/**
 * Cloud storage asks for its upload info through the app's own HTTP client, so the request
 * carries the common parameters and headers of NbHttpClient. Runs synchronously on the caller's
 * (IO) thread and returns the raw response body.
 */
class HttpClientImpl : HttpClient {
    override fun post(url: String, params: Map<String, String>): String? {
        return NBCommonApiSource.post(url, HashMap<String, String?>(params))?.execute()?.body()
    }
}

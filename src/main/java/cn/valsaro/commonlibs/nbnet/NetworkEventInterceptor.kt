/*
 * OkHttp interceptor that, while the network-error-event config's window is open, reports each
 * request's outcome to a listener as an NBNetworkEvent; otherwise it only forwards the request.
 * Status codes outside 200 to 399 count as failures. The event carries the host, the full URL, the
 * HTTP code and the host mapped through serverCodeAdapter.
 */
package cn.valsaro.commonlibs.nbnet

import okhttp3.Interceptor
import okhttp3.Response

class NetworkEventInterceptor(
    private var serverCodeAdapter: ((String) -> String?)? = null,
    private var networkEventListener: ((NBNetworkEvent) -> Unit)? = null
) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        // A null config, before applyConfig has run, also means plain forwarding.
        if (NetworkConfigClient.netErrorEventConfig?.isWorkingTime() == true) {
            var t: Throwable? = null
            // reported error: only set for wrapped exceptions
            var error: Throwable? = null
            var resp: okhttp3.Response? = null
            val url = chain.request().url
            val serverCode = url.host
            var httpCode: Int? = null
            try {
                resp = chain.proceed(request)
                httpCode = resp.code
                if (!(200..399).contains(resp.code)) {
                    resp.close()
                    // The discarded response is closed first. The HttpException is then caught
                    // below and wrapped like any I/O error: a 404 is reported with httpCode 404
                    // and rethrown as NBNetworkException.
                    throw HttpException(resp.code, resp.message)
                }
            } catch (t2: Exception) {
                error = NBNetworkException(serverCode, url.toString(), t2.message, t2)
                t = error
            } catch (t2: Throwable) {
                t = t2
            }

            if (t == null) {
                networkEventListener?.invoke(
                    NBNetworkEvent(
                        true,
                        null,
                        httpCode,
                        url.host,
                        url.toString(),
                        serverCodeAdapter?.invoke(serverCode)
                    )
                )
                return resp!!
            } else {
                networkEventListener?.invoke(
                    NBNetworkEvent(
                        false,
                        error,
                        httpCode,
                        url.host,
                        url.toString(),
                        serverCodeAdapter?.invoke(serverCode)
                    )
                )
                throw t!!
            }
        } else {
            return chain.proceed(request)
        }
    }


}

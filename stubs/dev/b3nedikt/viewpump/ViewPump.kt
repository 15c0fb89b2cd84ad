// Replacement for ViewPump (dev.b3nedikt.viewpump:viewpump, not served by Maven Central): the
// interceptors that every view inflated through ViewPumpAppCompatDelegate passes, in the order
// given to init.
package dev.b3nedikt.viewpump

import android.content.Context
import android.util.AttributeSet
import android.view.View

class InflateRequest(
    val name: String,
    val context: Context,
    val attrs: AttributeSet?,
    val parent: View?,
    val fallbackViewCreator: () -> View?
)

class InflateResult(
    val view: View?,
    val name: String,
    val context: Context,
    val attrs: AttributeSet?
)

interface Interceptor {
    fun intercept(chain: Chain): InflateResult

    interface Chain {
        fun request(): InflateRequest

        fun proceed(request: InflateRequest): InflateResult
    }
}

object ViewPump {

    @Volatile
    var interceptors: List<Interceptor> = emptyList()
        private set

    @JvmStatic
    fun init(vararg interceptors: Interceptor) {
        this.interceptors = interceptors.toList()
    }

    /**
     * Runs the request through every interceptor; the last step creates the view.
     */
    @JvmStatic
    fun inflate(request: InflateRequest): InflateResult = RealChain(interceptors, 0, request).proceed(request)

    private class RealChain(
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val request: InflateRequest
    ) : Interceptor.Chain {
        override fun request() = request

        override fun proceed(request: InflateRequest): InflateResult =
            if (index < interceptors.size) {
                interceptors[index].intercept(RealChain(interceptors, index + 1, request))
            } else {
                InflateResult(request.fallbackViewCreator(), request.name, request.context, request.attrs)
            }
    }
}

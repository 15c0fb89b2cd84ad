/*
 * Holds the request, the response being filled, the capability center that receives it, an Android
 * context, a coroutine scope and a logging function for one action.
 */
package cn.valsaro.valsaro.cap

import android.content.Context
import com.valsaro.capability.CapabilityCenter
import com.valsaro.capability.DynamicActionRequest
import com.valsaro.capability.DynamicActionResponse
import kotlinx.coroutines.CoroutineScope

data class CapabilityDynamicActionScope(
    val request: DynamicActionRequest,
    val center: CapabilityCenter,
    val response: DynamicActionResponse,
    val context: Context,
    val ioScope: CoroutineScope,
    val addLog: (String) -> Unit
)

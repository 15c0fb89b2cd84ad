/*
 * Bundles a capability request with callbacks for sending a normal or error response.
 */
package cn.valsaro.valsaro.cap

import com.valsaro.capability.APIRequest
import org.json.JSONObject

data class CapabilityApiScope(
    val request: APIRequest,
    val respond: (bridgeCallback: Any?, message: String, data: JSONObject?) -> Unit,
    val respondError: (bridgeCallback: Any?, message: String) -> Unit
)

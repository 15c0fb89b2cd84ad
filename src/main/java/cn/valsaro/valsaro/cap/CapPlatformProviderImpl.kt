/*
 * Bridges capability-center requests to the app's logging, analytics, HTTP, Bluetooth, routing,
 * account, device and unified-method services, and sends each result back to the capability
 * center. Every request-handling method first looks up the CapabilityCenter for the request's
 * clientId. If there is none, it logs and returns without sending any response. Network,
 * double-channel and cloud-command work runs on a shared IO coroutine scope. Each response copies
 * the request's requestId and clientId so the center can match it to its caller. HTTP requests go
 * through resolveNetRequestUrl, then executeNetRequest, then dispatchNetSuccess or
 * dispatchNetFailure; invokeAPI tries an intercepting handler first, then the unified method, then
 * a fallback handler.
 */
package cn.valsaro.valsaro.cap

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbIotServerRegion
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.capcenter.CapabilityCenterManager
import cn.valsaro.device.capcenter.toBundle
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.network.CommonApiService
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.network.DeviceIotApiSource
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.device.network.DeviceJavaApiSource
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.Utils
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppResult
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.tools.util.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.capability.APIRequest
import com.valsaro.capability.APIResponse
import com.valsaro.capability.BleDataRequest
import com.valsaro.capability.CapPlatformProvider
import com.valsaro.capability.CapabilityCenter
import com.valsaro.capability.CloudCommandRequest
import com.valsaro.capability.CloudCommandResponse
import com.valsaro.capability.DoubleChannelRequest
import com.valsaro.capability.DoubleChannelResponse
import com.valsaro.capability.DynamicActionRequest
import com.valsaro.capability.DynamicActionResponse
import com.valsaro.capability.NetDataRequest
import com.valsaro.capability.NetDataResponse
import com.valsaro.capability.OpenProtocolRequest
import com.valsaro.logger.NBlog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 能力中心平台 Provider 的具体实现。
 */
class CapPlatformProviderImpl(val context: Context) : CapPlatformProvider {

    /**
     * SupervisorJob keeps one failed request coroutine from cancelling the scope, so later
     * requests can still launch. Dispatchers.IO lets the blocking execute() calls below run off
     * the main thread.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Used only to turn cloud-command results into JSON trees.
     */
    private val gson: Gson = Gson()

    /**
     * Pairs the base host of a server platform with the API service that must carry the call, so
     * the host and the transport are chosen together.
     */
    private data class PlatformRoute(
        val host: String?,
        val api: CommonApiService,
    )

    // ----------------- 基础能力 -----------------

    override fun log(tag: String, msg: String) {
        // Forwards capability-center logs to the app logger at info level, unlike addLog, which
        // writes to Logcat at debug level.
        NBlog.i(tag, msg)
    }

    override fun event(eventName: String, params: Map<String, Any>) {
        // Analytics events are passed through unchanged.
        AnalyticsClient.track(eventName, params)
    }

    // ----------------- 网络请求 -----------------

    override fun netRequest(request: NetDataRequest) {
        addLog("netRequest:start request=$request")
        // The clientId picks the center that will receive the response; with no center there is
        // nowhere to deliver a result.
        val center = CapabilityCenterManager.getByClientId(request.clientId)
        if (center == null) {
            addLog("netRequest: center not found, clientId=${request.clientId}")
            return
        }
        ioScope.launch {
            // Built before the try block so the success path and the failure path both answer with
            // the same requestId, clientId and url.
            val response = NetDataResponse().apply {
                this.requestId = request.requestId
                this.clientId = request.clientId
                this.url = request.url
            }
            try {
                // Any exception here, such as a missing device config, goes to the catch block and
                // becomes a failure response.
                val finalUrl = resolveNetRequestUrl(request)
                addLog("netRequest:resolved request=$request finalUrl=$finalUrl")
                // The HTTP layer takes string values only, so each payload value is converted with
                // toString(); for example, 5 becomes "5". A null payload stays null.
                val body = request.payload?.mapValues { it.value.toString() }
                val rawBody = executeNetRequest(
                    serverPlatform = request.serverPlatform,
                    method = request.method,
                    finalUrl = finalUrl,
                    params = body,
                )
                // Called on the IO thread, so the center receives the callback off the main
                // thread.
                dispatchNetSuccess(center, response, rawBody)
            } catch (e: Exception) {
                dispatchNetFailure(center, response, e)
            }
        }
    }

    /**
     * Picks the final URL in three steps. An absolute http or https URL is used as given.
     * Otherwise, the host comes from the server platform when applyServerConfig is false, or from
     * the current device's config when it is true.
     */
    private suspend fun resolveNetRequestUrl(request: NetDataRequest): String {
        val url = request.url
        if (URLUtil.isNetworkUrl(url)) {
            return url
        }
        if (!request.applyServerConfig) {
            val host = resolvePlatformHost(request.serverPlatform)
            return appendHost(host, url)
        }
        // With applyServerConfig set, a current device, its config and a host from that config
        // must all exist; each missing piece throws an IllegalStateException with its own message.
        val currentDevice: DeviceBean = DeviceManager.getCurrentDeviceBean()
            ?: throw IllegalStateException("netRequest: currentDeviceBean is null when applyServerConfig=true")

        val config = currentDevice.config
            ?: throw IllegalStateException("netRequest: device config not found, vehicleType=${currentDevice.vehicleType}")
        val host = config.getHost() ?: throw IllegalStateException("netRequest: host not found for currentDeviceBean, hostKey=${config.hostKey}")

        return appendHost(host, url)
    }

    /**
     * Wraps resolvePlatformRoute for callers that need a host, turning a null host into an
     * exception.
     */
    private fun resolvePlatformHost(serverPlatform: String?): String {
        val host = resolvePlatformRoute(serverPlatform).host
        return host ?: throw IllegalStateException("netRequest: platform host is null, serverPlatform=$serverPlatform")
    }

    private fun resolvePlatformRoute(serverPlatform: String?): PlatformRoute {
        // The match ignores case, so "IOT" and "iot" pick the same route. A null or unknown
        // platform uses the HTTP client's base URL and DeviceApiSource.
        return when (serverPlatform?.lowercase()) {
            "java_v1" -> PlatformRoute(
                host = if (NBAppConfig.isTestServer) {
                    // The test or formal host is chosen from NBAppConfig.isTestServer when each
                    // call is made, so switching servers affects the next request.
                    NbHttpClient.instance.currentServerRegion.getJava2TestUrl()
                } else {
                    NbHttpClient.instance.currentServerRegion.getJava2FormalUrl()
                },
                api = DeviceJavaApiSource
            )
            "java_v2" -> PlatformRoute(
                host = if (NBAppConfig.isTestServer) {
                    NbHttpClient.instance.currentServerRegion.getJava1TestUrl()
                } else {
                    NbHttpClient.instance.currentServerRegion.getJava1FormalUrl()
                },
                api = DeviceJava1ApiSource
            )
            "iot" -> PlatformRoute(
                host = if (NBAppConfig.isTestServer) {
                    // The iot route always uses the BJ region, whatever the client's current
                    // server region is.
                    NbIotServerRegion.BJ.testUrl
                } else {
                    NbIotServerRegion.BJ.formalUrl
                },
                api = DeviceIotApiSource
            )
            else -> PlatformRoute(
                host = NbHttpClient.instance.baseUrl,
                api = DeviceApiSource
            )
        }
    }

    private fun appendHost(host: String, path: String): String {
        return if (host.endsWith("/")) {
            host + path.removePrefix("/")
        } else {
            host + path
        }
    }

    /**
     * Runs the call synchronously on the calling thread and returns the body text, or an empty
     * string when the body is null.
     */
    fun executeNetRequest(
        serverPlatform: String?,
        method: String,
        finalUrl: String,
        params: Map<String, String>?,
    ): String {
        // The route is resolved again here only to choose the API service; the URL passed in is
        // already final.
        val route = resolvePlatformRoute(serverPlatform)
        try {
            // The method match ignores case. Any value other than "get", including "put" or
            // "delete", is sent as a POST.
            return if (method.equals("get", true)) {
                route.api.get(finalUrl, params).execute().body().orEmpty()
            } else {
                // A POST always sends a non-null map, so a null params becomes an empty form.
                route.api.post(finalUrl, params.orEmpty(), null, null).execute().body().orEmpty()
            }
        } catch (e: Exception) {
            addLog("netRequest:executeError finalUrl=$finalUrl error=${e.javaClass.simpleName}:${e.message}")
            // The raw exception is logged, then replaced with the result of convert(e, context),
            // and that result is thrown to the caller.
            throw convert(e, context)
        }
    }

    /**
     * The response object is changed in place and then handed to the center. The callback's return
     * value is only logged.
     */
    private fun dispatchNetSuccess(center: CapabilityCenter, response: NetDataResponse, rawBody: String) {
        response.success = true
        response.payload = parseResponsePayload(rawBody)
        val callbackResult = center.callNetResponse(response)
        addLog("netRequest:success callbackResult=$callbackResult response=$response")
    }

    private fun dispatchNetFailure(center: CapabilityCenter, response: NetDataResponse, error: Throwable) {
        response.success = false
        response.payload = null
        val callbackResult = center.callNetResponse(response)
        addLog("netRequest:failure callbackResult=$callbackResult response=$response error=${error.javaClass.simpleName}:${error.message}")
        // Failures also go to Logcat at error level, with the stack trace.
        Log.e("CapCenter", "netRequest failed, url=${response.url}", error)
    }

    /**
     * Always returns a JsonObject, so callers never see null or a non-object payload.
     */
    private fun parseResponsePayload(raw: String): JsonObject {
        // An empty or whitespace-only body becomes {} without being parsed.
        if (raw.isBlank()) return JsonObject()
        return runCatching {
            val element = JsonParser.parseString(raw)
            // A top-level array or primitive is wrapped under "data"; for example, "[1,2]" becomes
            // {"data":[1,2]}.
            when {
                element == null -> JsonObject()
                element is JsonObject -> element
                else -> JsonObject().apply {
                    add("data", element)
                }
            }
        }.getOrElse {
            // Text that fails to parse is kept under "raw"; for example, "{" becomes {"raw":"{"}.
            JsonObject().apply { addProperty("raw", raw) }
        }
    }

    // ----------------- 蓝牙请求 -----------------

    override fun bleRequest(request: BleDataRequest) {
        addLog("bleRequest: clientId=${request.clientId} command=${request.command} data=${request.data}")

        val center = CapabilityCenterManager.getByClientId(request.clientId)
        if (center == null) {
            addLog("bleRequest: center not found, clientId=${request.clientId}")
            return
        }

        // The command can only run when a DynamicDevice is connected. Any other state, including
        // no connection, answers right away with a failure.
        val device = NbBluetoothClient.getConnectedDevice()
        if (device !is DynamicDevice) {
            bleRequestCallFailure(request, center)
            return
        }
        // request.data is converted into bytes with StringUtils.hexToByteArray before either send
        // path uses it.
        val datacommand = StringUtils.hexToByteArray(request.data)
        val config = device.getCommandConfig(request.command)
        // A null config makes this comparison false, so commands with no config take the
        // send-and-wait path below.
        if (config?.ops.equals("writeNR", ignoreCase = true)) {
            //不需要解析响应
            val writeCommand = device.getCommand(request.command, datacommand)
            if (writeCommand == null) {
                bleRequestCallFailure(request, center)
                return
            }
            // For this path the center receives only the send result, with null for id, cmd, index
            // and data.
            val r = device.sendCommand(writeCommand)//没有结果回调，以发送结果作为响应结果
            center.callBleResponse(request.command, r, null, null, null, null)
        } else {
            // The callback may receive a null frame; that case is reported as a failure through
            // bleRequestCallFailure.
            device.sendCommand(request.command, datacommand) { frame ->
                if (frame == null) {
                    bleRequestCallFailure(request, center)
                } else {
                    // Masking with 0xFF reports id and cmd as values from 0 to 255, so a byte of
                    // -1 is sent as 255.
                    val result = center.callBleResponse(
                        request.command, true, frame.id.toInt() and 0xFF, frame.cmd.toInt() and 0xFF, frame.index(), frame.data
                    )
                    addLog("bleRequest: callBleResponse result=$result clientId=${request.clientId} command=${request.command} data=${Utils.toHex(frame.data)}")
                }
            }
        }

    }

    /**
     * Every Bluetooth failure sends success=false with all frame fields null, so the center can
     * tell it apart from a reply frame.
     */
    private fun bleRequestCallFailure(request: BleDataRequest, center: CapabilityCenter) {
        addLog("bleRequest: command failed, clientId=${request.clientId} command=${request.command}")
        center.callBleResponse(request.command, false, null, null, null, null)
    }

    // ----------------- 打开协议 -----------------

    override fun openProtocol(request: OpenProtocolRequest) {
        addLog("openProtocol: url: ${request.url}")
        val url= request.url
        // An empty URL is ignored, and the center gets no response from openProtocol in any case.
        if (url =="") return

        // URLs with the app's own scheme go to the in-app router. A URL the router cannot parse
        // does nothing, because of the safe call.
        if (url.startsWith("valsaro://")){
            NBRouterManager.parse(url)?.navigate(context,null)
        }else{
            // All other URLs, including plain http links, are opened in the H5 web page.
            NbH5UrlHelper.toWeb(url)
        }
    }

    // ----------------- 双通道请求 -----------------
    override fun doubleChannelRequest(request: DoubleChannelRequest) {
        val center = CapabilityCenterManager.getByClientId(request.clientId)
        if (center == null) {
            addLog("doubleChannelRequest: center not found, clientId=${request.clientId}")
            return
        }
        // Work runs in the background because the account and device lookups and the HTTP call may
        // block.
        ioScope.launch {
            val accountProvider: AccountProvider = ProviderManager.getProvider("/account/provider/account")
            val uid = accountProvider.getUID()
            val currentDevice: DeviceBean? = DeviceManager.getCurrentDeviceBean()
            val wnumber = currentDevice?.wnumber

            // This failure response is reused on every error path below; only a non-empty content
            // creates a new success response.
            val response = DoubleChannelResponse().apply {
                this.requestId = request.requestId
                this.clientId = request.clientId
                this.success = false
                this.payload = null
            }

            // Both a user id and the current device's wnumber are needed; if either is empty, the
            // center gets a failure response.
            if (uid.isEmpty() || wnumber.isNullOrEmpty()) {
                center.callDoubleChannelResponse(response)
                return@launch
            }

            val netReq = NetDataRequest().apply {
                url = "/devices/set/info"
                method = "post"
                // With applyServerConfig set, the host comes from the current device's config.
                // serverPlatform is left unset, so the default API service is used.
                applyServerConfig = true
                payload = mapOf("uid" to uid, "wnumber" to wnumber)
            }
            try {
                val finalUrl = resolveNetRequestUrl(netReq)
                val body = netReq.payload?.mapValues { it.value.toString() }
                val rawJson = executeNetRequest(
                    serverPlatform = netReq.serverPlatform,
                    method = netReq.method,
                    finalUrl = finalUrl,
                    params = body,
                )

                // A blank or non-JSON body throws here; the catch block turns that into a failure
                // response.
                val obj = JSONObject(rawJson)
                // Success requires code == 1. optInt returns 0 when the key is missing, so a body
                // without "code" counts as a failure.
                if (obj.optInt("code") == 1) {
                    val dataObj = obj.optJSONObject("data")
                    val content = dataObj?.optString("content")

                    // data.content is passed on to the center as the payload string without
                    // change.
                    if (!content.isNullOrEmpty()) {
                        val successResp = DoubleChannelResponse().apply {
                            this.requestId = request.requestId
                            this.clientId = request.clientId
                            this.success = true
                            this.payload = content
                        }
                        center.callDoubleChannelResponse(successResp)
                    } else {
                        addLog("doubleChannelRequest: response content empty, return error")
                        center.callDoubleChannelResponse(response)
                    }
                } else {
                    addLog("doubleChannelRequest: response code != 1, return error")
                    center.callDoubleChannelResponse(response)
                }
            } catch (e: Exception) {
                addLog("doubleChannelRequest error: $e")
                center.callDoubleChannelResponse(response)
            }
        }
    }
    // ----------------- 云端指令 -----------------

    override fun cloudCommandRequest(request: CloudCommandRequest) {
        val center = CapabilityCenterManager.getByClientId(request.clientId)
        if (center == null) {
            addLog("cloudCommandRequest: center not found, clientId=${request.clientId}")
            return
        }
        // Resolving the device provider and building the command run on the IO scope; an exception
        // thrown while doing this is answered with a failure response.
        ioScope.launch {
            try {
                val cmdBody = request.cmd.toString()
                addLog("cloudCommandRequest: cmdBody=$cmdBody")
                val deviceProvider: DeviceProvider = ProviderManager.getProvider("/device/provider")
                // request.waitResponse is passed to commonSend. The result callback answers once,
                // with a success or a failure response.
                deviceProvider.commonSend(cmdBody, request.waitResponse) { result ->
                    if (result.isSuccess) {
                        val response = CloudCommandResponse().apply {
                            this.requestId = request.requestId
                            this.clientId = request.clientId
                            this.success = true
                            // A successful result is converted to a JSON tree and read as an
                            // object. A null result value gives a null payload but still
                            // success=true.
                            this.payload = result.getOrNull()?.let { gson.toJsonTree(it).asJsonObject }
                        }
                        center.callCloudCommandResponse(response)
                    } else if (result.isFailure) {
                        val response = CloudCommandResponse().apply {
                            this.requestId = request.requestId
                            this.clientId = request.clientId
                            this.success = false
                            this.payload = null
                        }
                        center.callCloudCommandResponse(response)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                addLog("cloudCommandRequest error: $e")
                val response = CloudCommandResponse().apply {
                    this.requestId = request.requestId
                    this.clientId = request.clientId
                    this.success = false
                    this.payload = null
                }
                center.callCloudCommandResponse(response)
            }
        }
    }

    // ----------------- 动态动作 -----------------

    override fun dynamicActionRequest(request: DynamicActionRequest) {
        addLog("DynamicActionRequest: requestId=${request.requestId} actionName=${request.actionName} intent=${request.intent} featureId=${request.featureId}")

        val center = CapabilityCenterManager.getByClientId(request.clientId)
        if (center == null) {
            addLog("dynamicActionRequest: center not found, clientId=${request.clientId}")
            return
        }

        val actionName = request.actionName
        // The response starts as success=true with no failReason. The handler that gets
        // actionScope can change it before answering.
        val response = DynamicActionResponse().apply {
            requestId = request.requestId
            this.actionName = request.actionName
            success = true
            failReason = null
        }

        // The scope gives the handler the center, the prepared response, the context, the shared
        // IO scope and logging, so the handler itself sends the response.
        val actionScope = CapabilityDynamicActionScope(
            request = request,
            center = center,
            response = response,
            context = context,
            ioScope = ioScope,
            addLog = { addLog(it) }
        )
        // Action names are mapped to handlers by CapabilityDynamicActionMethod.from; no match
        // returns null.
        val actionMethod = CapabilityDynamicActionMethod.from(actionName)
        if (actionMethod == null) {
            addLog("dynamicActionRequest: unknown actionName=$actionName")
            // An unknown action still gets an answer: the response as prepared above.
            center.callDynamicActionResponse(response)
            return
        }
        actionMethod.handle(actionScope)
    }

    override fun invokeAPI(request: APIRequest) {
        addLog("invokeAPI: name=${request.name} params=${request.params}")

        val center = CapabilityCenterManager.getByClientId(request.clientId)
        if (center == null) {
            addLog("invokeAPI: center not found, clientId=${request.clientId}")
            return
        }

        val apiName = request.name
        // Both callbacks bind the center and the request, so handlers can answer without holding
        // either one.
        val apiScope = CapabilityApiScope(
            request = request,
            respond = { code, msg, json -> respond(center, request, code, msg, json) },
            respondError = { code, msg -> respondError(center, request, code, msg) }
        )
        val apiMethod = CapabilityApiMethod.from(apiName)
        // Handlers flagged interceptBeforeUnified answer on their own and never reach the unified
        // method.
        if (apiMethod?.interceptBeforeUnified == true) {
            apiMethod.handle(apiScope)
            return
        }
        // Converts the request params to a Bundle for the unified method; conversion messages go
        // to addLog.
        val bundle = request.params.toBundle { addLog(it) }
        val callback = object : IVAppCallback {
            override fun invoke(result: VAppResult) {
                when (result) {
                    is VAppSuccess<*> -> {
                        val data = result.data
                        val json = JSONObject()

                        // Each key of a Bundle result becomes a field of the JSON; any other
                        // result value is stored under "result".
                        if (data is Bundle) {
                            for (key in data.keySet()) {
                                json.put(key, data[key])
                            }
                        } else {
                            json.put("result", data)
                        }

                        // A success answer has code 0 and an empty msg. Because respond writes
                        // code and msg last, a Bundle key named "code" or "msg" is overwritten.
                        respond(center, request, 0, "", json)
                    }

                    is VAppFailure -> {
                        // Failure answers carry the unified method's own error code and
                        // description.
                        respondError(center, request, result.error.code, result.error.desc)
                    }
                }
            }
        }

        // Calls the unified method in the "H5Common" group under the API name. The callback above
        // answers only when this path handles the call.
        val success = NbVApp.callUnifiedMethod("H5Common", apiName, bundle, callback)
        // A false return makes the local handler, if one exists, the fallback. With no handler,
        // the caller gets error code -1.
        if (!success) {
            if (apiMethod == null) {
                respondError(center, request, -1, "未找到API方法")
                return
            }
            apiMethod.handle(apiScope)
        }
    }

    /**
     * Same as respond with no payload, so the result JSON holds only code and msg.
     */
    private fun respondError(
        center: CapabilityCenter,
        request: APIRequest,
        code: Any?,
        msg: String
    ) {
        respond(center, request, code, msg)
    }

    private fun respond(
        center: CapabilityCenter,
        request: APIRequest,
        code: Any?,
        msg: String,
        json : JSONObject ?= null
    ) {
        // Callers may pass a JSON object that already holds data; code and msg are added to that
        // same object.
        val json = json ?: JSONObject()
        json.put("code", code)
        json.put("msg", msg)

        val response = APIResponse().apply {
            this.clientId = request.clientId
            this.requestId = request.requestId
            // The whole JSON, for example {"code":0,"msg":""} plus any data fields, is sent as a
            // single string.
            this.result = json.toString()
        }
        center.callApiResponse(response)
    }

    // ----------------- 工具 -----------------

    fun addLog(log: String) {
        // Every log line in this class goes to Logcat at debug level under the tag "CapCenter".
        Log.d("CapCenter", log)
    }

}

/*
 * Bridges a WebView page to native code and turns image payloads from the page into shares. A page
 * calls interactiveWithAndroid with a JSON envelope. The call is first offered to NbVApp's unified
 * method route when callUnifiedMethodEnable is on, and otherwise goes to the matching JsFunction
 * entry. Either way, any reply is a script string handed to JsInterfaceCallback on the main
 * dispatcher. handleScreenImg and shareURL decode a base64 image, pick the ShareType whose type
 * equals type_id, and save or share the bitmap.
 */
package cn.valsaro.support.web

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import cn.valsaro.commonlibs.app.callUnifiedMethodEnable
import cn.valsaro.commonlibs.et.jsonObjectToBundle
import cn.valsaro.commonlibs.et.toJsonObject
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.logger.NbVAppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.graphics.BitmapFactory
import android.util.Log
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.support.IMAGE_FILENAME
import cn.valsaro.support.IMAGE_SAVE_PATH
import cn.valsaro.support.R
import cn.valsaro.support.handleSave
import cn.valsaro.support.share.ShareBuilder
import cn.valsaro.support.share.ShareManager
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.UriUtils
import cn.valsaro.tools.util.TAG
import com.google.gson.Gson
import java.io.File

const val TAG = "JsInterfaceImpl"

/**
 * This shared serializer is used only for result objects of unmatched type in buildJsonResponse;
 * the share functions below each create their own Gson.
 */
private val gson = Gson()

/**
 * Routes the page image by ShareType: save locally, open the timeline page, open the system
 * chooser, or share to a platform. An empty imgSrc, bytes that are not an image, or an unknown
 * type_id each return before anything is launched.
 */
internal fun handleScreenImg(context: Context, msg: String?) {
    val model = Gson().fromJson(msg, ImageShareModel::class.java)
    val imgSrc = model.imgSrc
    if (imgSrc.isNullOrEmpty()) return
    // 去掉 "data:image/...;base64," 前缀
    val source = imgSrc.indexOf(",") + 1
    val imageData = imgSrc.substring(source)
    val bit = android.util.Base64.decode(imageData, android.util.Base64.DEFAULT)
    // decodeByteArray returns null when the bytes are not a supported image, and that ends the
    // call.
    val bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size) ?: return

    // 拿到分享类型，取值见 ShareType
    val shareType = ShareType.values().find { it.type == model.typeName } ?: return
    // Decoding runs on the caller's thread, while saving, sharing and navigation run on the main
    // dispatcher in a GlobalScope coroutine.
    GlobalScope.launch(Dispatchers.Main) {
        when (shareType) {
            ShareType.SaveLocal -> {
                handleSave(context, bitmap!!)
            }
            ShareType.Feed -> {
                // Feed uses its own share subfolder, which is emptied first so only the newest
                // image stays there. A failed delete is only logged, and saving still goes ahead.
                val base = "$IMAGE_SAVE_PATH/share/"
                val share = base + "${IMAGE_FILENAME}"
                try {
                    val fileDir = File(base)
                    if (fileDir.exists() && fileDir.isDirectory) {
                        fileDir.deleteRecursively()
                    }
                } catch (e: Exception) {
                    Log.i(this.TAG, "exception ${e.message}")
                }
                if (ImageUtils.saveJPEG(bitmap!!, share)) {
                    (ProviderManager.getProvider<RNProvider>("/react/provider")).toRNPage(
                        moduleName = "TimelineModule",
                        params = mapOf(
                            "route" to "ReleaseMoment",
                            "momentResources" to arrayOf("file://$share"),
                            "vehicleCategoryIds" to arrayOf<String>(),
                            "topicIds" to arrayOf<String>(),
                            "tipCache" to false,
                            "loadCache" to false
                        )
                    )
                }
            }
            ShareType.MORE -> {
                // MORE and platform shares write to the same fixed share.jpeg, so each share
                // overwrites the previous file.
                val tempPath = "$IMAGE_SAVE_PATH/share.jpeg"
                val isSavePath = ImageUtils.saveJPEG(bitmap!!, tempPath)
                if (isSavePath) {
                    try {
                        // A null URI ends the coroutine without a chooser, and any exception while
                        // building the intent is only printed.
                        val uri =
                            UriUtils.getUri(FileUtils.getFile(tempPath), context)
                                ?: return@launch
                        val dialogTitle = context.getString(R.string.share_to)
                        IntentUtils.toShareImageChooser(context, dialogTitle, uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                // Entries with no platform do nothing, and this check only happens after the image
                // has been decoded.
                shareType.platform ?: return@launch
                val tempPath = "${IMAGE_SAVE_PATH}/share.jpeg"
                val isSavePath = ImageUtils.saveJPEG(bitmap!!, tempPath)
                if (isSavePath) {
                    ShareManager.showShare(ShareBuilder(shareType.platform).apply {
                        title = model.title
                        imagePath = tempPath
                    })
                }
            }
        }
    }
}

/**
 * This object is exposed to the WebView. callback can be replaced at any time, and while it is
 * null, replies are dropped.
 */
class JsInterfaceImpl constructor(
    val context: Context,
    var callback: JsInterfaceCallback? = null
) {

    @JavascriptInterface//修饰表示js可以调用这个方法
    fun interactiveWithAndroid(json: String) {
        // Missing keys read as empty strings. For example, {"method":"getInfo","params":"{}"}
        // gives module "" and callback "getInfo".
        try {
            val jsonParamsObj = JSONObject(json)
            val methodName = jsonParamsObj.optString("method")
            val params = jsonParamsObj.optString("params")
            val callModuleName = jsonParamsObj.optString("module")
            val callbackMethodName = jsonParamsObj.optString("callback").ifEmpty { methodName } // callback 参数为空的话走 method

            // A true result means the unified route took the call and replies itself. A false
            // result, or the flag being off, falls through to JsFunction.
            if (callUnifiedMethodEnable) {
                val callUnifiedMethodResult =
                    callUnifiedMethod(callModuleName, methodName, params, callbackMethodName)
                if (callUnifiedMethodResult) {
                    return
                }
            }

            // Unknown method names map to NotSupport, which is the only entry that also receives
            // the method name.
            val jsFunction =
                JsFunction.values().find { it.methodName == methodName } ?: JsFunction.NotSupport
            if (jsFunction == JsFunction.NotSupport) {
                // A non-null script from handleJs is run back in the page, while null means no
                // reply.
                JsFunction.NotSupport.handleJs(context, params, callback, methodName)?.let {
                    onJsMethodProcess(JsInterfaceCallback.ACTION_JS_FUNCTION, it)
                }
            } else {
                jsFunction.handleJs(context, params, callback)?.let {
                    onJsMethodProcess(JsInterfaceCallback.ACTION_JS_FUNCTION, it)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 直通车调用 和 返回
     */
    private fun callUnifiedMethod(
        callModuleName: String,
        methodName: String,
        params: String,
        callbackMethodName: String
    ): Boolean {
        // Empty or non-object params make JSONObject throw. That lands in the catch and returns
        // false, so the call falls back to JsFunction.
        return try {
            NbVAppLogger.info(
                this.javaClass,
                "callUnifiedMethod: callModuleName $callModuleName, methodName $methodName, params $params, callbackMethodName $callbackMethodName"
            )
            // Returns whatever NbVApp.callUnifiedMethod returns, while the lambda builds the page
            // reply from the VApp result.
            val callUnifiedMethod =
                NbVApp.callUnifiedMethod(
                    callModuleName,
                    methodName,
                    jsonObjectToBundle(JSONObject(params))
                ) { result ->
                    NbVAppLogger.info(this.javaClass, "callUnifiedMethod result: $result")

                    // 字符串以 { 或 [ 开头时按 JSON 解析，否则包装为 result 字段
                    fun jsonStringToValue(str: String): Any {
                        // Only the trimmed text is tested and parsed, but the fallback stores the
                        // original str. For example, "{\"a\":1}" becomes a JSONObject, "ok"
                        // becomes {"result":"ok"}, and "{bad" fails to parse and becomes
                        // {"result":"{bad"}.
                        val trimmed = str.trim()
                        return try {
                            when {
                                trimmed.startsWith("{") -> JSONObject(trimmed)
                                trimmed.startsWith("[") -> JSONArray(trimmed)
                                else -> JSONObject().apply {
                                    put("result", str)
                                }
                            }
                        } catch (e: Exception) {
                            JSONObject().apply {
                                put("result", str)
                            }
                        }
                    }

                    fun bundleToJson(bundle: Bundle): JSONObject {
                        return bundle.toJsonObject()
                    }

                    // 解析 vApp 返回结果
                    fun buildJsonResponse(data: Any?): JSONObject {
                        // Every success reply uses code 200 and this msg, with the converted
                        // payload under data.
                        val jsonResponse = JSONObject().apply {
                            put("code", 200)
                            put("msg", "成功")
                        }
                        // 处理 data
                        var convertedData: Any? = data

                        when (data) {
                            is Bundle -> {
                                convertedData = bundleToJson(data)
                            }

                            // JSONObject.NULL keeps the result key in place, whereas putting a
                            // plain null would remove it.
                            null -> {
                                convertedData = JSONObject().apply {
                                    put("result", JSONObject.NULL)
                                }
                            }

                            is Boolean -> {
                                convertedData = JSONObject().apply {
                                    put("result", data)
                                }
                            }

                            is Number -> {
                                convertedData = JSONObject().apply {
                                    put("result", data)
                                }
                            }

                            is String -> {
                                convertedData = jsonStringToValue(data)
                            }

                            is JSONObject, is JSONArray -> {
                                convertedData = data
                            }

                            else -> {
                                // Other objects are serialized by Gson and then go through the
                                // same string rules: a list becomes a JSONArray, and a plain
                                // object becomes a JSONObject.
                                val json = gson.toJson(data)
                                convertedData = jsonStringToValue(json)
                            }
                        }

                        jsonResponse.put("data", convertedData)
                        return jsonResponse
                    }

                    // Any result that is not VAppSuccess takes the error branch.
                    val jsonObj = when (result) {
                        is VAppSuccess<*> -> {
                            buildJsonResponse(result.data)
                        }

                        else -> {
                            (result as? VAppFailure)?.error.let { errorInfo ->
                                JSONObject().apply {
                                    // The let block runs even when the cast or error is null, so
                                    // an unrecognized result still replies with code -1 and msg
                                    // "unknown".
                                    put("code", errorInfo?.code ?: -1)
                                    put("msg", errorInfo?.desc ?: "unknown")
                                }
                            }
                        }
                    }

                    // The reply calls the callback name with the JSON inline, for example
                    // getInfo({"code":200,"msg":"成功","data":{"result":true}}).
                    onJsMethodProcess(
                        JsInterfaceCallback.ACTION_JS_FUNCTION,
                        "${callbackMethodName}($jsonObj)"
                    )
                }
            callUnifiedMethod
        } catch (e: Exception) {
            // Any exception while preparing or making the call reports false, so
            // interactiveWithAndroid takes the JsFunction path instead.
            e.printStackTrace()
            false
        }
    }


    private fun onJsMethodProcess(action: Int, functionString: String?) {
        // Switches to the main dispatcher before calling back, because WebView calls interface
        // methods on its own background thread.
        GlobalScope.launch (Dispatchers.Main) {
            callback?.onJsMethodCallback(action, functionString)
        }
    }

}

/**
 * js调用分享链接
 */
internal fun shareURL(context: Context, msg: String?) {
    // Uses the same decoding as handleScreenImg, so a link share still needs a decodable imgSrc.
    // The image is saved to the shared share.jpeg and sent to the platform along with the title,
    // description and url.
    val model = Gson().fromJson(msg, ImageShareModel::class.java)
    val imgSrc = model.imgSrc
    if (imgSrc.isNullOrEmpty()) return
    // 去掉 "data:image/...;base64," 前缀
    val source = imgSrc.indexOf(",") + 1
    val imageData = imgSrc.substring(source)
    val bit = android.util.Base64.decode(imageData, android.util.Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size) ?: return

    // 拿到分享类型，取值见 ShareType
    val shareType = ShareType.values().find { it.type == model.typeName } ?: return
    GlobalScope.launch(Dispatchers.Main) {
        // Types with no platform do nothing here.
        shareType.platform ?: return@launch
        val tempPath = "${IMAGE_SAVE_PATH}/share.jpeg"
        val isSavePath = ImageUtils.saveJPEG(bitmap!!, tempPath)
        if (isSavePath) {
            ShareManager.showShare(ShareBuilder(shareType.platform).apply {
                title = model.title
                content = model.description
                urlLink = model.url
                imagePath = tempPath
            })
        }
    }
}

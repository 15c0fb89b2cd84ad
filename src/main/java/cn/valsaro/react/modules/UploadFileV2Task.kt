/*
 * Runs one file upload for a React Native promise. It first obtains an upload token when the
 * shared token ref is empty, then prepares the file with UploadProcessor and hands it to the cloud
 * storage client. Every outcome resolves the promise with a map and never rejects it: failures
 * carry code and message, while uploads carry sourceUrl. The token and scene refs are shared with
 * the caller, so a fetched token written into tokenModule stays visible to it. run() must be
 * called from a coroutine, because its error paths switch to the main dispatcher to show toasts.
 */
package cn.valsaro.react.modules

import android.text.TextUtils
import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.UploadEvent
import cn.valsaro.commonlibs.cloud.net.NBCommonJava2ApiSource
import cn.valsaro.commonlibs.compress.UploadProcessor
import cn.valsaro.commonlibs.nbnet.HttpException
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.library.cloudstorage.CloudStorageClient
import cn.valsaro.library.cloudstorage.NBCloudStorage
import cn.valsaro.react.R
import cn.valsaro.tools.util.TAG
import com.apkfuns.logutils.LogUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.valsaro.logger.NBlog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every property can be reassigned. tokenModule and scene are holders whose element is read when
 * run() executes, not when the object is built.
 */
internal class UploadFileV2Task(
    var tokenModule: Ref.ObjectRef<String?>,
    var fileName: String,
    var permissionType: Int,
    var type: String,
    var scene: Ref.ObjectRef<String?>,
    var callback: Promise,
    var filePath: String,
    var commonModule: CommonModule,
    var params: ReadableMap
) {

    suspend fun run() {
        // Request an upload token first when none was passed in
        if (tokenModule.element == null) {
            // HttpException is caught before the general Exception. HTTP failures therefore report
            // their own code and toast, while other errors, such as a null scene or an unparsable
            // body, end with code -1.
            try {
                // scene.element!! throws when the scene is null. In this step that lands in the
                // generic catch and resolves the promise with code -1.
                val responseBody =
                    NBCommonJava2ApiSource.getUploadToken(
                        fileName,
                        permissionType.toString(),
                        type,
                        scene.element!!
                    ).execute()
                // A null body becomes the text null, which JSONObject rejects with an exception,
                // so the result is code -1.
                val jsonObject = JSONObject("${responseBody.body()}")
                val code = jsonObject.optInt("code")
                val dataObject = jsonObject.optJSONObject("data")
                var uploadToken = ""
                var keyPrefix = ""
                if (code == 1 && dataObject != null) {
                    // The data object's display string names the entry that holds the token. For
                    // display "a", the token and prefix are read from data.a.
                    val curObject = dataObject.optJSONObject(dataObject.optString("display"))
                    if (curObject != null) {
                        uploadToken = curObject.optString("uploadToken")
                        keyPrefix = curObject.optString("key")
                        // optString yields an empty string for a missing key, so an absent token
                        // and an empty one both end here. This resolves with the server code, not
                        // -1.
                        if (TextUtils.isEmpty(uploadToken)) {
                            val code = code.toString()
                            val resultWM = Arguments.createMap()
                            resultWM.putString(
                                "code",
                                code
                            )
                            resultWM.putString(
                                "message",
                                "uploadToken must be not null!!"
                            )
                            callback.resolve(resultWM)
                            return
                        }
                        if (TextUtils.isEmpty(keyPrefix)) {
                            val code = code.toString()
                            val resultWM = Arguments.createMap()
                            resultWM.putString(
                                "code",
                                code
                            )
                            resultWM.putString(
                                "message",
                                "keyPrefix must be not null!!"
                            )
                            callback.resolve(resultWM)
                            return
                        }
                        // Packs the token and prefix into one JSON string, which the storage
                        // client later receives as its token argument.
                        val jsonObject = JSONObject()
                        jsonObject.put("token", uploadToken)
                        jsonObject.put("key_prefix", keyPrefix)

                        tokenModule.element = jsonObject.toString()
                    }
                } else {
                    NBlog.d(
                        "CommonModule",
                        "NBCloudStorage uploadFiles $params,getToken error:$code"
                    )
                    val code = code.toString()
                    // When data itself is missing, this is null, so the message entry is null
                    // rather than the default text.
                    val message = dataObject?.optString("msg", "unknown error")
                    val resultWM = Arguments.createMap()
                    resultWM.putString(
                        "code",
                        code
                    )
                    resultWM.putString(
                        "message",
                        message
                    )
                    callback.resolve(resultWM)
                    return
                }
            } catch (e: HttpException) {
                val resultWM = Arguments.createMap()
                resultWM.putString("code", e.code.toString())
                resultWM.putString(
                    "message",
                    e.message ?: "unknown error"
                )
                callback.resolve(resultWM)
                // The promise is already resolved before the switch to the main dispatcher for the
                // toast. If there is no current activity, no toast appears.
                withContext(Dispatchers.Main) {
                    AppManager.currentActivity()?.let {
                        ToastUtils.showToast(it, R.string.network_error_tip)
                    }
                }
                return
            } catch (e: Exception) {
                val code = "-1"
                val message = e.message ?: "unknown error"
                val resultWM = Arguments.createMap()
                resultWM.putString("code", code)
                resultWM.putString("message", message)
                callback.resolve(resultWM)
                withContext(Dispatchers.Main) {
                    AppManager.currentActivity()?.let {
                        ToastUtils.showToast(it, R.string.network_unavailable)
                    }
                }
                return
            }
        }
        val filePaths = ArrayList<String>()
        filePaths.add(filePath)
        // This local list shadows the params map property, which is why the log below names
        // this.params. The list passes the file name to the client.
        val params = ArrayList<String>()
        params.add(fileName)
        val processor =
            UploadProcessor(commonModule.reactContext, filePaths, type)
        // processor.type and processor.getUploadFiles() are read only after process() has run.
        processor.process(commonModule.reactContext)
        NBlog.i("CommonModule", "NBCloudStorage uploadFiles ${this.params}")
        val client = NBCloudStorage.getClient()
        // Without a client nothing is uploaded. The promise still resolves, with a null sourceUrl,
        // and the prepared files are cleaned up.
        if (client == null) {
            Log.e(TAG, "uploadFile client not initialised")
            callback.resolve(Arguments.createMap().apply { putString("sourceUrl", null) })
            processor.cleanup()
            return
        }
        // Unlike in the token step, a null scene here throws out of run(), because this call is
        // outside any try.
        client.uploadFile(
            processor.type,
            scene.element!!,
            processor.getUploadFiles(),
            params,
            tokenModule.element,
            object : CloudStorageClient.IUploadCb {
                // Each terminal callback resolves the promise once and then calls cleanup, so the
                // prepared files are released on every outcome.
                override fun onError(message: String) {
                    Log.e(TAG, if (message == null) "uploadFile onError" else message)
                    val resultWM = Arguments.createMap()
                    resultWM.putString("sourceUrl", null)
                    callback.resolve(resultWM)
                    // This callback is not a suspend function and cannot use withContext, so the
                    // toast is launched on the main dispatcher from the global scope.
                    GlobalScope.launch(Dispatchers.Main) {
                        AppManager.currentActivity()?.let {
                            ToastUtils.showToast(it, R.string.network_error_tip)
                        }

                    }
                    processor.cleanup()
                }

                // Info errors resolve with code -1 and the message, and show no toast.
                override fun onInfoError(message: String) {
                    Log.e(TAG, if (message == null) "uploadFile onInfoError" else message)
                    val resultWM = Arguments.createMap()
                    resultWM.putString("code", "-1")

                    resultWM.putString(
                        "message",
                        if (message == null) "unknown error" else message
                    )
                    callback.resolve(resultWM)
                    processor.cleanup()
                }

                override fun onSuccess(url: String, strAttachId: String) {

                }

                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(
                    files: List<CloudStorageClient.UploadFile>,
                    strAttachId: String
                ) {
                    // The loop overwrites url for each non-null file, so with two files the second
                    // one's url is returned.
                    var url: String? = null
                    files.forEach {
                        it?.let {
                            url = it.url
                            LogUtils.d("upload success file: " + it.url)
                        }
                    }

                    val resultWM = Arguments.createMap()
                    resultWM.putString("sourceUrl", url)
                    callback.resolve(resultWM)
                    processor.cleanup()

                }
            })

        // Tracking runs as soon as uploadFile returns, whichever outcome the callbacks report.
        UploadEvent.newInstance(
            "CommonModule -> uploadFileV2",
            processor.getUploadFiles()
        ).track()
    }
}

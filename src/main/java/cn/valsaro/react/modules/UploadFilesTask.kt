/*
 * Uploads a batch of files for a React Native callback without fetching a token. The path list
 * comes from a JSON array, is prepared by UploadProcessor and is sent to the cloud storage client
 * with whatever token the shared ref holds. Each outcome invokes the callback with a map of
 * sourceUrls and video_id. Failures send a null array and an empty id.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.commonlibs.app.UploadEvent
import cn.valsaro.commonlibs.compress.UploadProcessor
import cn.valsaro.library.cloudstorage.CloudStorageClient
import cn.valsaro.library.cloudstorage.NBCloudStorage
import cn.valsaro.tools.util.TAG
import com.apkfuns.logutils.LogUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableNativeArray
import com.valsaro.logger.NBlog
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * scene and tokenModule are shared holders whose element is read when run() executes.
 */
internal class UploadFilesTask(
    var jsonArray: JSONArray,
    var commonModule: CommonModule,
    var type: String,
    var jsonObject: JSONObject,
    var scene: Ref.ObjectRef<String?>,
    var tokenModule: Ref.ObjectRef<String?>,
    var callback: Callback
) {

    suspend fun run() {
        val paths = ArrayList<String>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            // Entries that are not strings are converted to text before being used as paths.
            paths.add(jsonArray.optString(i))
        }
        val processor = UploadProcessor(commonModule.reactContext, paths, type)
        processor.process(commonModule.reactContext)
        NBlog.i("CommonModule", "NBCloudStorage uploadFiles $jsonObject")
        val client = NBCloudStorage.getClient()
        if (client == null) {
            Log.e(TAG, "uploadFile client not initialised")
            callback.invoke(Arguments.createMap().apply {
                putArray("sourceUrls", null)
                putString("video_id", "")
            })
            processor.cleanup()
            return
        }
        // No file names are passed, unlike in the single-file task, and a null scene throws out of
        // run().
        client.uploadFile(
            processor.type,
            scene.element!!,
            processor.getUploadFiles(),
            null,
            tokenModule.element,
            object : CloudStorageClient.IUploadCb {
                // Every outcome invokes the callback once and then cleans up, since a React Native
                // callback may be invoked only once.
                override fun onError(message: String) {
                    Log.e(TAG, if (message == null) "uploadFile onError" else message)
                    callback.invoke(Arguments.createMap().apply {
                        putArray("sourceUrls", null)
                        putString("video_id", "")
                    })
                    processor.cleanup()
                }

                override fun onProgress(progress: Int) {
                }

                override fun onInfoError(message: String) {
                    Log.e(TAG, if (message == null) "uploadFile onInfoError" else message)

                    callback.invoke(Arguments.createMap().apply {
                        putArray("sourceUrls", null)
                        putString("video_id", "")
                    })
                    processor.cleanup()
                }

                override fun onSuccess(url: String, strAttachId: String) {

                }

                override fun onSuccess(
                    files: List<CloudStorageClient.UploadFile>,
                    strAttachId: String
                ) {
                    val arrays = WritableNativeArray()

                    files.forEach {
                        it?.let {
                            // getUrl receives both the source and the uploaded URL, and its
                            // result, not the raw url, goes into the array.
                            arrays.pushString(processor.getUrl(it.srcUrl, it.url))
                            LogUtils.d("upload success file: " + it.url)
                        }
                    }
                    var videoId: String = ""
                    // The attachment id is returned as video_id only when the processor reports
                    // video. Otherwise the id stays empty.
                    if (processor.isVideo()) {
                        videoId = strAttachId ?: ""
                    }
                    callback.invoke(Arguments.createMap().apply {
                        putArray("sourceUrls", arrays)
                        putString("video_id", videoId)
                    })
                    processor.cleanup()

                }
            })

        // Tracking runs when uploadFile returns, whichever outcome the callbacks report.
        UploadEvent.newInstance(
            "CommonModule -> uploadFiles",
            processor.getUploadFiles()
        ).track()
    }

}

/*
 * Sets up an upload manager from optional settings in an asset file, then handles single-file and
 * multi-file uploads. For each upload it first gets credentials (token, key prefix, optional
 * attachment id), either by parsing a JSON string the caller passes in or by posting type and
 * scene to the upload-info endpoint. It then hands them to a new QiniuUploadTask. init must run
 * before any upload, because the task is built with mUploadManager. When the credentials cannot be
 * parsed or are incomplete, callback.onInfoError is called and nothing is uploaded.
 */
package cn.valsaro.library.cloudstorage.qiniu

import android.content.Context
import android.text.TextUtils
import cn.valsaro.library.cloudstorage.AbstractCloudStorageClient
import cn.valsaro.library.cloudstorage.CloudStorageClient
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class QiniuClient : AbstractCloudStorageClient() {

    /**
     * Assigned only at the end of init; reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUploadManager: UploadManager

    override fun init(context: Context) {
        super.init(context)
        val builder = Configuration.Builder()
        try {
            val properties = Properties()
            val assetManager = context.getResources().getAssets()
            // If the asset is missing or unreadable, the IOException is caught below and the
            // builder keeps its SDK defaults for every setting.
            val inputStream = assetManager.open("qiniu_config.properties")
            inputStream.use { properties.load(it) }

            val chunkSize = properties.getProperty("chunkSize")
            // Each key is optional: an absent or empty value leaves that SDK default untouched,
            // while for example chunkSize=262144 passes 262144 to the builder.
            if (!TextUtils.isEmpty(chunkSize)) {
                builder.chunkSize(Integer.parseInt(chunkSize))
            }
            val putThreshhold = properties.getProperty("putThreshhold")
            if (!TextUtils.isEmpty(putThreshhold)) {
                builder.putThreshhold(Integer.parseInt(putThreshhold))
            }
            val connectTimeout = properties.getProperty("connectTimeout")
            if (!TextUtils.isEmpty(connectTimeout)) {
                builder.connectTimeout(Integer.parseInt(connectTimeout))
            }
            val responseTimeout = properties.getProperty("responseTimeout")
            if (!TextUtils.isEmpty(responseTimeout)) {
                builder.responseTimeout(Integer.parseInt(responseTimeout))
            }
            val retryMax = properties.getProperty("retryMax")
            if (!TextUtils.isEmpty(retryMax)) {
                builder.retryMax(Integer.parseInt(retryMax))
            }
            val useHttps = properties.getProperty("useHttps")
            if (!TextUtils.isEmpty(useHttps)) {
                // parseBoolean gives true only for "true" in any letter case; any other non-empty
                // text turns HTTPS off.
                builder.useHttps(java.lang.Boolean.parseBoolean(useHttps))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Runs whether or not the properties loaded, so an upload manager always exists after init
        // returns normally.
        mUploadManager = UploadManager(builder.build())
    }


    override suspend fun uploadFile(type: String, scene: String, file: File, name: String?, jsonStr: String?, callback: CloudStorageClient.IUploadCb) {
        withContext(Dispatchers.Main) {
            // A non-empty jsonStr is used instead of the network, so no request is made; this path
            // checks only isValid and skips getInfo's attachment-id check for videos.
            val info: QiniuUploadInfo? = if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                toInfoFrmLocal(jsonStr)
            } else {
                getInfo(type, scene)
            }
            // Catches both a parse failure (null) and a response that lacks a token or key prefix.
            if (info == null || !info.isValid) {
                callback?.onInfoError("Invalid upload info!")
            } else {
                uploadFile(info, type, file, name, callback)
            }
        }
    }

    override suspend fun uploadFile(type: String, scene: String, files: List<String>, names: List<String>?, jsonStr: String?, callback: CloudStorageClient.IUploadCb) {
        withContext(Dispatchers.Main) {
            val info = if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                toInfoFrmLocal(jsonStr)
            } else {
                getInfo(type, scene)
            }
            if (info == null || !info.isValid) {
                callback?.onInfoError("Invalid upload info!")
            } else {
                uploadFile(info, type, files, names, callback)
            }
        }
    }

    /**
     * Fetches on the IO dispatcher; for example, type "video" with a valid token and prefix but an
     * empty attachId still returns null.
     */
    internal suspend fun getInfo(type: String, scene: String): QiniuUploadInfo? {
        return withContext(Dispatchers.IO) {
            val info = getInfoFromNet(type, scene)
            // Video uploads additionally need an attachment id
            if (info == null || !info.isValid || (type == "video" && TextUtils.isEmpty(info.attachId))) {
                null
            } else {
                info
            }
        }
    }

    /**
     * Expects the response body to be a JSON object whose "data" member holds the credential
     * fields. A null response returns null directly, and a missing "data" member or malformed JSON
     * is caught below as null.
     */
    private fun getInfoFromNet(type: String, scene: String): QiniuUploadInfo? {
        val params = HashMap<String, String>()
        params.put("type", type)
        params.put("scene", scene)
        return try {
            val json = httpClient.post(requestUploadInfoUrl, params) ?: return null
            val dataObj = JSONObject(json)
            val data = dataObj.getString("data")
            return Gson().fromJson(data, QiniuUploadInfo::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parses the caller's JSON straight into the credential fields with no "data" wrapper;
     * malformed input is caught as JsonParseException and yields null.
     */
    private fun toInfoFrmLocal(jsonStr: String): QiniuUploadInfo? {
        return try {
            return Gson().fromJson(jsonStr, QiniuUploadInfo::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A new task is created for each call, and the client keeps no reference to it.
     */
    private fun uploadFile(uploadInfo: QiniuUploadInfo, type: String, file: File, name: String?, callback: CloudStorageClient.IUploadCb) {
        QiniuUploadTask(mUploadManager, uploadInfo, type, file, name, callback).upload()
    }

    private fun uploadFile(uploadInfo: QiniuUploadInfo, type: String, files: List<String>, names: List<String>?, callback: CloudStorageClient.IUploadCb) {
        QiniuUploadTask(mUploadManager, uploadInfo, type, files, names, callback).upload()
    }
}

/*
 * Credentials mapped by Gson: an upload token, a prefix put in front of every object key, and an
 * attachment id needed for videos.
 */
package cn.valsaro.library.cloudstorage.qiniu

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class QiniuUploadInfo {
    @SerializedName("token")
    var token: String? = null
    @SerializedName("key_prefix")
    var keyPrefix: String? = null
    @SerializedName("video_attach_id")
    var attachId: String? = null

    val isValid: Boolean
        get() = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(keyPrefix)

}

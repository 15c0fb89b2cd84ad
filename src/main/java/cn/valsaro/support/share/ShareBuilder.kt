/*
 * Holds the content and result listener for one share on a given platform; every field except
 * platform starts null or zero and is filled in by the caller.
 */
package cn.valsaro.support.share

import android.graphics.Bitmap

/**
 * Equality and hashCode use only platform, because the other fields sit outside the primary
 * constructor.
 */
data class ShareBuilder(val platform: SharePlatform) {
    var title: String? = null
    var content: String? = null
    var urlLink: String? = null
    var imagePath: String? = null
    var imagesPath: Array<String>? = null
    var videoPath: String? = null
    var imageData: Bitmap? = null
    var listener: NbShareListener? = null
    var tags: String? = null
    var mp_type: Int = 0
    var mp_id: String? = null
    var mp_path: String? = null
    var circleId: String? = null
}

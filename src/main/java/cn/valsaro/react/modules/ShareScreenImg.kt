/*
 * Routes a screenshot bitmap to a share target chosen by shareType: a system chooser, a local
 * save, a React Native moment-posting page, or a platform share titled from model.title. Most
 * branches first write the bitmap as a JPEG under IMAGE_SAVE_PATH and do nothing more if that
 * write fails. scope serves only as the source of the log tag.
 */
package cn.valsaro.react.modules

import android.graphics.Bitmap
import android.util.Log
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.support.IMAGE_FILENAME
import cn.valsaro.support.IMAGE_SAVE_PATH
import cn.valsaro.support.R
import cn.valsaro.support.handleSave
import cn.valsaro.support.share.ShareBuilder
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.web.ImageShareModel
import cn.valsaro.support.web.ShareType
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.UriUtils
import cn.valsaro.tools.util.getTAG
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal fun shareScreenImg(
    scope: CoroutineScope,
    shareType: ShareType,
    bitmap: Bitmap,
    model: ImageShareModel
) {
    when (shareType) {
        ShareType.MORE -> {
            // This is the same fixed file as the platform branch uses, so each share overwrites
            // the previous image.
            val shareImgPath = IMAGE_SAVE_PATH + "/share.jpeg"
            if (ImageUtils.saveJPEG(bitmap, shareImgPath)) {
                try {
                    // Failures from URI creation or the chooser are printed and swallowed; a null
                    // URI opens nothing.
                    val uri = UriUtils.getUri(FileUtils.getFile(shareImgPath),context = ShareManager.context)
                    uri?.run {
                        IntentUtils.toShareImageChooser(
                            ShareManager.context,
                            ShareManager.context.getString(R.string.share_to), this
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        ShareType.SaveLocal -> {
            // Saving is delegated to handleSave with the bitmap as is; no JPEG is written here.
            handleSave(ShareManager.context, bitmap)
        }
        ShareType.Feed -> {
            val imageSavePath = IMAGE_SAVE_PATH + "/share/"
            val shareImgPath = IMAGE_SAVE_PATH + "/share/" + IMAGE_FILENAME

            try {
                val it = File(imageSavePath)
                if (it.exists() && it.isDirectory) {
                    // Clearing the folder leaves only the new image there; a failed delete is
                    // logged and the save still runs.
                    it.deleteRecursively()
                }
            } catch (e: Exception) {
                Log.i(scope.getTAG(), "exception ${e.message}")
            }
            if (ImageUtils.saveJPEG(bitmap, shareImgPath)) {
                (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
                    "TimelineModule",
                    mapOf(
                        "route" to "ReleaseMoment",
                        "momentResources" to arrayOf("file://" + shareImgPath),
                        "vehicleCategoryIds" to arrayOf<String>(),
                        "topicIds" to arrayOf<String>(),
                        "tipCache" to false,
                        "loadCache" to false
                    )
                )
            }
        }
        else -> {
            val platform = shareType.platform
            // A share type with no platform falls through silently.
            platform?.let {
                val mShareImagePath = IMAGE_SAVE_PATH + "/share.jpeg"
                if (ImageUtils.saveJPEG(bitmap, mShareImagePath)) {
                    val shareBuilder = ShareBuilder(it)
                    shareBuilder.title = model.title
                    shareBuilder.imagePath = mShareImagePath
                    ShareManager.showShare(shareBuilder)
                }
            }
        }
    }

}

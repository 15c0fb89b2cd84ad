package cn.valsaro.support.web

import android.content.Context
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val TAG = "JsInterfaceImpl"

private val gson = Gson()

internal class JsInterfaceImpl(val context: Context, private val callback: JsInterfaceCallback)

private fun handleScreenImg(context: Context, msg: String) {
    val model = Gson().fromJson(msg, ImageShareModel::class.java)
    val imgSrc = model.imgSrc
    if (imgSrc.isNullOrEmpty()) return
    // 去掉 "data:image/...;base64," 前缀
    val source = imgSrc.indexOf(",") + 1
    val imageData = imgSrc.substring(source)
    val bit = android.util.Base64.decode(imageData, android.util.Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size)

    // 拿到分享类型，取值见 ShareType
    val shareType = ShareType.values().find { it.type == model.typeName } ?: return
    GlobalScope.launch(Dispatchers.Main) {
        when (shareType) {
            ShareType.SaveLocal -> {
                context.handleSave(bitmap!!)
            }
            ShareType.Feed -> {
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
                        pageName = "TimelineModule",
                        initialParams = mapOf(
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
                val tempPath = "$IMAGE_SAVE_PATH/share.jpeg"
                val isSavePath = ImageUtils.saveJPEG(bitmap!!, tempPath)
                if (isSavePath) {
                    try {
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
                shareType.platform ?: return@launch
                val tempPath = "${IMAGE_SAVE_PATH}/share.jpeg"
                val isSavePath = ImageUtils.saveJPEG(bitmap!!, tempPath)
                if (isSavePath) {
                    ShareManager.showShare(ShareBuilder(shareType.platform).apply {
                        setTitle(model.title)
                        setImagePath(tempPath)
                    })
                }
            }
        }
    }
}

/**
 * js调用分享链接
 */
private fun shareURL(context: Context, msg: String) {
    val model = Gson().fromJson(msg, ImageShareModel::class.java)
    val imgSrc = model.imgSrc
    if (imgSrc.isNullOrEmpty()) return
    // 去掉 "data:image/...;base64," 前缀
    val source = imgSrc.indexOf(",") + 1
    val imageData = imgSrc.substring(source)
    val bit = android.util.Base64.decode(imageData, android.util.Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size)

    // 拿到分享类型，取值见 ShareType
    val shareType = ShareType.values().find { it.type == model.typeName } ?: return
    GlobalScope.launch(Dispatchers.Main) {
        shareType.platform ?: return@launch
        val tempPath = "${IMAGE_SAVE_PATH}/share.jpeg"
        val isSavePath = ImageUtils.saveJPEG(bitmap!!, tempPath)
        if (isSavePath) {
            ShareManager.showShare(ShareBuilder(shareType.platform).apply {
                setTitle(model.title)
                setContent(model.description)
                setUrlLink(model.url)
                setImagePath(tempPath)
            })
        }
    }
}

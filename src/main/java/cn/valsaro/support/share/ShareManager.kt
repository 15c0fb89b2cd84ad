/*
 * Builds and launches third-party shares from a ShareBuilder through NBShare. showShare is the
 * entry point. It checks that the target app is installed and wraps the builder's listener so
 * every outcome shows a toast and then drops the listener. It then fills the NBShare through one
 * per-platform helper and shows it on the current activity's UI thread. The helpers write into the
 * same NBShare and later writes win, so the order in which text, links, images and the extra
 * Bundle are set matters. init must run first because every path reads the context stored here.
 */
package cn.valsaro.support.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.support.R
import cn.valsaro.support.moment.MomentManager
import cn.valsaro.thirdparty.AppNotInstallException
import cn.valsaro.thirdparty.core.NBShare
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.ShareListener
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.Reflect
import cn.valsaro.tools.util.RegexUtils
import cn.valsaro.tools.util.UriUtils
import cn.valsaro.tools.util.getStringIdByName
import java.io.File

object ShareManager {

    /**
     * Application context set by init; reading it before init throws because it is lateinit. Used
     * for toasts, string lookups, file URIs and permission grants.
     */
    lateinit var context: Context

    /**
     * 默认图片url地址
     */
    private const val mDefaultImageUrl =
        "https://app-public-cdn.example/share_default/share_default_logo.png"


    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so this singleton holds no
        // Activity alive.
        this.context = context.applicationContext
    }

    /**
     * Entry
     *
     * @param builder [ShareBuilder]
     */
    fun showShare(builder: ShareBuilder) {
        // A builder whose SharePlatform has no PlatformType ends here silently, with no toast and
        // no listener call.
        val platform = builder.platform.platform ?: return
        val packageName: String = platform.packageName
        // For a missing app, checkIfAppInstall has already shown its toast; the listener then gets
        // AppNotInstallException and no NBShare is created.
        if (!checkIfAppInstall(packageName)) {
            builder.listener?.onError(builder, AppNotInstallException())
            return
        }

        val share = NBShare(platform)
        // Both listener variants show the same toasts, treat cancel as a failure and run the
        // circle callback on success. The second variant also forwards each outcome to the
        // caller's listener. Every callback nulls builder.listener afterwards so the builder stops
        // holding it.
        if (builder.listener == null) {
            share.setListener(object : ShareListener {
                override fun onComplete(nbShare: NBShare) {
                    ToastUtils.showToast(context, R.string.share_success)
                    if (!TextUtils.isEmpty(builder.circleId)) {
                        shareCallback(builder.circleId)
                    }
                    builder.listener = null
                }

                override fun onError(nbShare: NBShare, throwable: Throwable?) {
                    ToastUtils.showToast(context, R.string.share_failed)
                    builder.listener = null
                }

                override fun onCancel(nbShare: NBShare) {
                    ToastUtils.showToast(context, R.string.share_failed)
                    builder.listener = null
                }
            })
        } else {
            share.setListener(object : ShareListener {
                override fun onComplete(nbShare: NBShare) {
                    ToastUtils.showToast(context, R.string.share_success)
                    if (!TextUtils.isEmpty(builder.circleId)) {
                        shareCallback(builder.circleId)
                    }
                    builder.listener?.onComplete(builder)
                    builder.listener = null
                }

                override fun onError(nbShare: NBShare, throwable: Throwable?) {
                    ToastUtils.showToast(context, R.string.share_failed)
                    builder.listener?.onError(builder, throwable)
                    builder.listener = null
                }

                override fun onCancel(nbShare: NBShare) {
                    ToastUtils.showToast(context, R.string.share_failed)
                    builder.listener?.onCancel(builder)
                    builder.listener = null
                }
            })
        }


        // Image-only mode skips the per-platform setup and sends just the picture. Example:
        // imagePath set while content, title and urlLink are all empty leads to setShareImage
        // alone.
        if (!builder.imagePath.isNullOrEmpty()
            && builder.content.isNullOrEmpty()
            && builder.title.isNullOrEmpty()
            && builder.urlLink.isNullOrEmpty()
        ) {
            //只有图片
            setShareImage(share, builder)
        } else {
            // Shares without an image get the default logo as imagePath, except on SinaWeibo,
            // whose text-and-link posts then carry no default picture.
            if (builder.imagePath.isNullOrEmpty()) {
                if (SharePlatform.SinaWeibo != builder.platform) {
                    share.imagePath = mDefaultImageUrl
                }
            }
            when (builder.platform) {
                SharePlatform.Wechat, SharePlatform.WechatMoments -> {
                    setShareToWx(share, builder)
                }
                SharePlatform.SinaWeibo -> {
                    shareToWeiBo(share, builder)
                }
                SharePlatform.QQ -> {
                    setShareToQQ(share, builder)
                }
                SharePlatform.Xiaohongshu -> {
                    shareToXhs(share, builder)
                }
                SharePlatform.Douyin -> {
                    shareToDouyin(share, builder)
                }
                else -> {
                    setShareTo(share, builder)
                }
            }
        }
        // With no current activity the share is never shown and no listener callback fires.
        val currentActivity = AppManager.currentActivity()
        if (currentActivity != null) {
            // Observer registration and show run on the UI thread, since lifecycle observers must
            // be added on the main thread.
            currentActivity.runOnUiThread {
                if (currentActivity is ComponentActivity) {
                    val observer = object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            super.onDestroy(owner)
                            //页面销毁时清除 NBShare 持有的 activity 引用
                            Reflect.on(share).set("mActivity", null)
                            currentActivity.lifecycle.removeObserver(this)
                        }
                    }
                    currentActivity.lifecycle.addObserver(observer)
                }
                share.show(currentActivity)
            }
        }
    }

    private fun setShareImage(share: NBShare, shareBuilder: ShareBuilder) {
        shareBuilder.let {
            // Remote http images go straight to imageUrl, with no file URI or permission grant.
            if (it.imagePath != null && RegexUtils.isHttpUrl(it.imagePath!!)) {
                share.imageUrl = it.imagePath
                return
            }
            //是本地路径
            val path = Uri.parse(it.imagePath).path
            val uri = UriUtils.getUri(File(path), context)
            uri?.let { uri ->
                context.grantUriPermission(
                    it.platform.platform?.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // Both SharePlatform.Wechat targets take the content URI plus a scene in a fresh
                // extra Bundle (WXSceneSession for chat, WXSceneTimeline for moments), replacing
                // any extra set earlier. QQ takes the plain file path instead of the URI.
                when (it.platform) {
                    SharePlatform.Wechat -> {
                        val bundle = Bundle()
                        bundle.putInt("scene", WXSceneSession)
                        share.extra = bundle
                        share.setImagePath(uri.toString())
                    }
                    SharePlatform.WechatMoments -> {
                        val bundle = Bundle()
                        bundle.putInt("scene", WXSceneTimeline)
                        share.extra = bundle
                        share.setImagePath(uri.toString())
                    }
                    SharePlatform.QQ -> {
                        share.imagePath = path
                    }
                    else -> {
                        share.imagePath = uri.toString()
                    }
                }
            }

        }
    }

    private fun setShareImagesOrVideo(share: NBShare, builder: ShareBuilder) {
        // A video takes precedence over imagesPath. videoPath packs the video and its cover as
        // "video|cover": "a.mp4|c.jpg" gives video a.mp4 and cover c.jpg, while "a.mp4" alone
        // leaves the cover null.
        if (builder.videoPath != null && builder.videoPath!!.isNotEmpty()) {
            val split = builder.videoPath!!.split("|")
            val video = split.getOrNull(0)
            val cover = split.getOrNull(1)
            // Remote videos pass through as URLs, while local ones are converted and granted like
            // images; the cover string is passed as given in both cases.
            if (RegexUtils.isHttpUrl(video)) {
                val urlBundle = Bundle()
                urlBundle.putString("videoUrl", video)
                urlBundle.putString("videoThumbnail", cover)
                urlBundle.putString("tags", builder.tags ?: "")
                // Each branch replaces any extra Bundle set earlier on this NBShare; tags default
                // to an empty string.
                share.extra = urlBundle
            } else {
                val path = Uri.parse(video).path
                val uri = UriUtils.getUri(File(path), context)
                uri?.let { uri ->
                    context.grantUriPermission(
                        builder.platform.platform?.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                val urlBundle = Bundle()
                urlBundle.putString("videoUrl", uri?.toString())
                urlBundle.putString("videoThumbnail", cover)
                urlBundle.putString("tags", builder.tags ?: "")
                share.extra = urlBundle
            }
        } else if (builder.imagesPath != null && builder.imagesPath!!.isNotEmpty()) {
            // Each entry stays as-is if it is an http URL; otherwise it becomes a granted content
            // URI string. List order is kept.
            val maps = builder.imagesPath!!.map {
                if (RegexUtils.isHttpUrl(it)) {
                    return@map it
                }
                val path = Uri.parse(it).path
                val uri = UriUtils.getUri(File(path), context)
                uri?.let { uri ->
                    context.grantUriPermission(
                        builder.platform.platform?.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                return@map uri.toString()
            }
            val urlBundle = Bundle()
            urlBundle.putStringArray(
                "imageUrls",
                maps.toTypedArray().ifEmpty {
                    arrayOf(mDefaultImageUrl)
                })
            urlBundle.putString(
                "tags",
                builder.tags ?: ""
            )
            share.extra = urlBundle
        } else {
            val urlBundle = Bundle()
            urlBundle.putStringArray("imageUrls", arrayOf(mDefaultImageUrl))
            urlBundle.putString(
                "tags",
                builder.tags ?: ""
            )
            share.extra = urlBundle

        }
    }

    private fun setShareTitle(share: NBShare, builder: ShareBuilder) {
        // Picks the first non-null of title, content, then the generic share string. For example,
        // a null title with content "Hello" gives "Hello", but an empty title is non-null and
        // still wins.
        val title = when {
            builder.title != null -> {
                builder.title
            }
            builder.content != null -> {
                builder.content
            }
            else -> {
                context.getString(R.string.share)
            }
        }
        share.title = title
    }

    private fun setShareTo(share: NBShare, builder: ShareBuilder) {
        // Each field is copied only when present, so values already on the NBShare, such as the
        // default image from showShare, survive when the builder leaves them null.
        if (builder.title != null) {
            share.title = builder.title
        }
        if (builder.content != null) {
            share.text = builder.content
        }
        if (builder.urlLink != null) {
            share.titleUrl = builder.urlLink
            share.url = builder.urlLink
        }
        if (!builder.imagePath.isNullOrEmpty()) {
            setShareImage(share, builder)
        }
        if (builder.imageData != null) {
            share.imageData = builder.imageData
        }
    }


    private fun shareToWeiBo(share: NBShare, builder: ShareBuilder) {
        setShareTitle(share, builder)
        // The post text uses title, else content, else an empty string, and any link is appended
        // after a space while url is cleared. Title "Hi" with link L gives text "Hi L"; with no
        // title or content the text is just L.
        share.text = builder.title ?: builder.content ?: ""
        if (builder.urlLink != null) {
            if (share.text.isNullOrEmpty() || "null" == share.text) {
                share.text = builder.urlLink
            } else {
                share.text = "${share.text} ${builder.urlLink}"
            }
            share.url = ""
        }
        if (!builder.imagePath.isNullOrEmpty()) {
            setShareImage(share, builder)
        }
        if (builder.imageData != null) {
            share.imageData = builder.imageData
        }
        // A link-only post without an image also clears imageUrl.
        if (builder.urlLink != null && TextUtils.isEmpty(builder.imagePath)) {
            share.imageUrl = ""
        }
    }

    private fun setShareToWx(share: NBShare, builder: ShareBuilder) {
        val bundle = Bundle()
        // The chat scene takes the title as given, even when null, while the moments scene falls
        // back through setShareTitle. The scene Bundle is set first; setShareImage may replace it
        // with its own Bundle holding the same scene key.
        if (builder.platform == SharePlatform.Wechat) {
            bundle.putInt("scene", WXSceneSession)
            share.title = builder.title
        } else {
            bundle.putInt("scene", WXSceneTimeline)
            setShareTitle(share, builder)
        }
        share.extra = bundle

        if (builder.content != null) {
            share.text = builder.content
        }
        if (builder.urlLink != null) {
            share.titleUrl = builder.urlLink
            share.url = builder.urlLink
        }
        if (!builder.imagePath.isNullOrEmpty()) {
            setShareImage(share, builder)
        }
        if (builder.imageData != null) {
            share.imageData = builder.imageData
        }
    }

    private fun setShareToQQ(share: NBShare, builder: ShareBuilder) {
        // Title, text and link are set only when a link exists; without one only the image is
        // passed.
        if (builder.urlLink != null) {
            setShareTitle(share, builder)
            if (builder.content != null) {
                share.text = builder.content
            }
            share.titleUrl = builder.urlLink
            share.url = builder.urlLink
        }
        if (!builder.imagePath.isNullOrEmpty()) {
            setShareImage(share, builder)
            // After setShareImage, imageUrl is cleared and an http imagePath is dropped, so only a
            // local file path set by setShareImage is passed on as the image.
            share.imageUrl = null
            if (RegexUtils.isHttpUrl(share.imagePath)) {
                share.imagePath = null
            }
        }
    }


    /**
     * 分享到微信小程序
     *
     * @param builder [ShareBuilder]
     */
    fun shareToWxMiniProgram(
        builder: ShareBuilder
    ) {
        // Always targets PlatformType.Wechat whatever builder.platform is, and no listener is
        // attached to this NBShare.
        val platform = PlatformType.Wechat
        val packageName: String = platform.packageName
        if (!checkIfAppInstall(packageName)) {
            builder.listener?.onError(builder, AppNotInstallException())
            return
        }
        val share = NBShare(platform)
        share.title = builder.title
        share.text = builder.content
        share.url = builder.urlLink
        if (!builder.imagePath.isNullOrEmpty()) {
            setShareImage(share, builder)
        }
        // The mini-program Bundle is set after setShareImage, so it replaces any scene Bundle that
        // call made while the image fields stay.
        val bundle = Bundle()
        bundle.putString("webpageUrl", builder.urlLink)
        //小程序类型
        bundle.putInt("miniprogramType", builder.mp_type)
        bundle.putString("program_id", builder.mp_id)
        bundle.putString("path", builder.mp_path)
        share.extra = bundle
        val currentActivity = AppManager.currentActivity()
        share.show(currentActivity)
    }


    /**
     * Called from showShare with its NBShare. Title, text and the media Bundle are filled only
     * after the install check for the fixed platform passes.
     */
    fun shareToXhs(nbShare: NBShare, builder: ShareBuilder) {
        val platform = PlatformType.Xiaohongshu
        val packageName: String = platform.packageName
        if (!checkIfAppInstall(packageName)) {
            builder.listener?.onError(builder, AppNotInstallException())
            return
        }
        nbShare.title = builder.title
        nbShare.text = builder.content
        setShareImagesOrVideo(nbShare, builder)
    }

    fun shareToDouyin(nbShare: NBShare, builder: ShareBuilder) {
        val platform = PlatformType.Douyin
        val packageName: String = platform.packageName
        if (!checkIfAppInstall(packageName)) {
            builder.listener?.onError(builder, AppNotInstallException())
            return
        }
        nbShare.title = builder.title
        nbShare.text = builder.content
        setShareImagesOrVideo(nbShare, builder)
    }

    /**
     * 检查目标App安装情况
     *
     * @param packageName packageName
     */
    private fun checkIfAppInstall(packageName: String, isToastEnable: Boolean = true): Boolean {
        val apkInstalled = AppUtils.isApkInstalled(context, packageName)
        if (!apkInstalled && isToastEnable) {
            // The message is looked up by resource name; 0 means no such string exists, so a fixed
            // English text is shown instead.
            val resId = getStringIdByName(context, "platform_apk_uninstall")
            if (resId != 0) {
                ToastUtils.showToast(context, resId)
            } else {
                ToastUtils.showToast(context, "App not install")
            }
        }
        return apkInstalled
    }

    /**
     * 检查目标平台App安装情况
     *
     * @param clientName "wechat"  | "weibo"| "qq" | "timeline" | "twitter" | "douyin" | "xhs" | "facebook"
     */
    fun checkClientInstall(clientName: String, isToastEnable: Boolean = false): Boolean {
        // "wechat" and "timeline" map to the same package. An unknown name gives an empty package
        // and returns false without checking or toasting. Unlike checkIfAppInstall, toasts are off
        // by default here.
        val packageName: String = when (clientName) {
            "wechat" -> PlatformType.Wechat.packageName
            "timeline" -> PlatformType.Wechat.packageName
            "qq" -> PlatformType.QQ.packageName
            "weibo" -> PlatformType.WeiBo.packageName
            "douyin" -> PlatformType.Douyin.packageName
            "xhs" -> PlatformType.Xiaohongshu.packageName
            "twitter" -> PlatformType.Twitter.packageName
            "facebook" -> PlatformType.Facebook.packageName
            else -> ""
        }
        return if (packageName.isNotEmpty()) {
            checkIfAppInstall(packageName, isToastEnable)
        } else false
    }

    /**
     * 执行分享后回调
     *
     * @param circleId
     */
    private fun shareCallback(circleId: String?) {
        if (circleId != null) {
            MomentManager.shareCallback(circleId)
        }
    }
}

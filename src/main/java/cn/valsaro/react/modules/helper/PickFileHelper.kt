/*
 * Lets React Native code pick one media file and get back a local path through a suspend call.
 * pickFile opens an in-app album or media picker, and pickVideoAndAudioFile opens the system
 * content chooser. Both store the coroutine continuation, register this object for activity
 * results and start an activity with a request code. onActivityResult unregisters, routes on that
 * code, checks duration, type and size where they apply, and resumes with a path, or with an empty
 * string on cancel, rejection or failure. Copying a content Uri into a real file runs on the IO
 * dispatcher and resumes from there.
 */
package cn.valsaro.react.modules.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import cn.valsaro.commonlibs.audio.SUPPORT_FILES_TYPE
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AlbumProvider.Companion.EMediaSelectType
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.react.R
import cn.valsaro.react.bean.SelectAlbumParameter
import cn.valsaro.tools.util.UriUtils
import cn.valsaro.tools.util.getDuration
import cn.valsaro.tools.util.isVideo
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val FILE_SCHEME = "file://"
/**
 * 300 MiB is 314,572,800 bytes, the same limit written out as 300 * 1024 * 1024 in the size checks
 * below.
 */
private const val MAX_FILE_SIZE_BYTES = 300L * 1024L * 1024L
/**
 * 600 seconds, the same as the literal 600 used below when maxDuration is missing or not positive.
 */
private const val MAX_DURATION_DEFAULT = 10 * 60

class PickFileHelper(
    val context: ReactApplicationContext,
    private val parameter: SelectAlbumParameter? = null
) : ActivityEventListener {

    companion object {
        /**
         * Each request code ties a started activity to its result branch; navigation pairs the
         * media route with 3 and the album route with 1.
         */
        private const val REQUEST_CODE_PICK_FROM_ALBUM = 1
        private const val REQUEST_CODE_PICK_FROM_FILE = 2
        private const val REQUEST_CODE_PICK_FROM_MEDIA = 3
    }

    /**
     * Holds the continuation of the current pick; each call overwrites it and nothing clears it
     * after resuming, so one pick may be pending at a time and each result may resume it at most
     * once, as a second resume throws.
     */
    private var continuation: Continuation<String>? = null

    /**
     * Suspends until onActivityResult resumes it; the listener is registered before the picker
     * starts so the picker's result reaches this object.
     */
    suspend fun pickFile(): String = suspendCoroutine { continuation ->
        this.continuation = continuation
        this.context.addActivityEventListener(this)
        navigation()
    }

    suspend fun pickVideoAndAudioFile(): String = suspendCoroutine { continuation ->
        this.continuation = continuation
        this.context.addActivityEventListener(this)
        this.navigate2FileSystem()
    }

    /**
     * Required by ActivityEventListener; new intents play no part in picking.
     */
    override fun onNewIntent(intent: Intent?) {

    }

    /**
     * Inside continuation?.run, context is the Continuation's CoroutineContext, not the React
     * context, so isActive checks that the waiting coroutine was not cancelled before it is
     * resumed.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Removing the listener first means later activity results no longer reach this object, so
        // one registration serves one pick.
        context.removeActivityEventListener(this)
        // Any result other than RESULT_OK, such as the user backing out, resumes with an empty
        // string.
        if (resultCode != Activity.RESULT_OK) {
            continuation?.run {
                if (context.isActive) {
                    resume("")
                }
            }
            return
        }
        when (requestCode) {
            REQUEST_CODE_PICK_FROM_ALBUM -> {
                var path: String? = null
                data?.getStringArrayExtra("extra_files")?.run {
                    forEachIndexed { index, s ->
                        if (s.isNotEmpty()) {
                            val res = s.split("||")
                            if(!res.isNullOrEmpty()){
                                val mPath = res[0]
                                path = mPath.replace("file://", "")
                            }
                        }
                    }
                }
                continuation?.run {
                    // This return leaves onActivityResult entirely when the caller's coroutine is
                    // no longer active.
                    if (!context.isActive) return
                    if (path.isNullOrEmpty()) {
                        resume("")
                    } else {
                        // path is a captured var, so it cannot be smart-cast and needs !! after
                        // the empty check.
                        resume(path!!)
                    }
                }
            }
            REQUEST_CODE_PICK_FROM_MEDIA -> {
                data?.getStringArrayExtra("extra_files")?.run {
                    // Only the first entry is used; its part before "||", or the whole string when
                    // there is none, is parsed as a Uri.
                    if (this.isNotEmpty() && this[0].isNotEmpty()) {
                        val path = if (this[0].contains("||")) {
                            Uri.parse(this[0].split("||").first())
                        } else {
                            Uri.parse(this[0])
                        }
                        if (path != null) {
                            // A missing or non-positive maxDuration falls back to 600 seconds; the
                            // limit is multiplied by 1000 before the comparison, so 600 becomes
                            // 600000, and a file exactly at the limit is rejected.
                            val time = parameter?.maxDuration ?: 600
                            val maxDuration = if (time > 0) time else 600
                            if (getDuration(context, path) >= (maxDuration * 1000)) {
                                // An isVideo result of null is treated like false and shows the
                                // sound tip.
                                val type = if (isVideo(context, path) == true) {
                                    R.string.file_upload_tips
                                } else {
                                    R.string.sound_upload_tips
                                }
                                ToastUtils.showToast(context, type)
                                continuation?.run {
                                    if (context.isActive) {
                                        resume("")
                                    }
                                }
                                return
                            }
                        }
                        // toPathIO runs on the IO dispatcher and the continuation is resumed from
                        // there; the return below skips the trailing empty-string resume, which
                        // runs only when the array is missing or its first entry is empty.
                        GlobalScope.launch(Dispatchers.IO) {
                            val targetPath = path?.let { UriUtils.toPathIO(it, context) }
                            continuation?.run {
                                if (context.isActive) {
                                    if (!targetPath.isNullOrEmpty()) {
                                        resume(targetPath)
                                    } else {
                                        resume("")
                                    }
                                }
                            }
                        }
                        return
                    }
                }
                continuation?.run {
                    if (context.isActive) {
                        resume("")
                    }
                }
            }
            REQUEST_CODE_PICK_FROM_FILE -> {
                val uri = data?.data
    
                if (uri != null) {
                    // 1️⃣ 先用 uri 读时长
                    val maxDuration = parameter?.maxDuration?.takeIf { it > 0 } ?: 600
                    if (getDuration(context, uri) >= maxDuration * 1000) {
                        val type =
                            if (isVideo(context, uri) == true) R.string.file_upload_tips else R.string.sound_upload_tips
                        ToastUtils.showToast(context, type)
                        continuation?.run {
                            if (context.isActive) resume("")
                        }
                        return
                    }
    
                    // 2️⃣ 先尝试转 File 路径
                    val filePath = UriUtils.toPath(uri, context)
    
                    // ✅ 成功拿到 File 路径：直接校验
                    if (!filePath.isNullOrEmpty()) {
                        // When the Uri resolves to a file path the file is checked in place: it
                        // must exist, its lowercased extension must be in SUPPORT_FILES_TYPE, and
                        // it must not exceed the size limit; e.g. Song.MP3 is checked as mp3.
                        val file = File(filePath)
                        if (!file.exists()) {
                            ToastUtils.showToast(context, R.string.file_not_found)
                            continuation?.run {
                                if (context.isActive) resume("")
                            }
                            return
                        }
    
                        val suffix = file.extension.lowercase()
                        if (!SUPPORT_FILES_TYPE.contains(suffix)) {
                            ToastUtils.showToast(context, R.string.not_support_file_type_tips)
                            continuation?.run {
                                if (context.isActive) resume("")
                            }
                            return
                        }
    
                        // 300 * 1024 * 1024 is 314572800, which fits in Int and is widened for the
                        // comparison with the Long length; a file of exactly that size passes.
                        if (file.length() > 300 * 1024 * 1024) {
                            ToastUtils.showToast(context, R.string.file_upload_max_size_tips)
                            continuation?.run {
                                if (context.isActive) resume("")
                            }
                            return
                        }
    
                        continuation?.run {
                            if (context.isActive) resume(filePath)
                        }
                        return
                    }
    
                    // 3️⃣ 如果 File 路径拿不到：把内容拷贝到本地 File
                    GlobalScope.launch(Dispatchers.IO) {
                        // Without a usable path the content is copied into app-specific external
                        // storage: the Music directory, or a Music folder created under the
                        // external files root.
                        val targetDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                            ?: File(context.getExternalFilesDir(null), "Music").apply { mkdirs() }
    
                        // 从 uri 里尽量拿文件名，拿不到就给个默认名
                        val displayName = context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                            val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            // The name comes from the first row's OpenableColumns.DISPLAY_NAME;
                            // with no row or column it becomes pick_ plus the current time in
                            // milliseconds, which has no extension and so passes the type check
                            // only if SUPPORT_FILES_TYPE holds an empty suffix.
                            if (idx >= 0 && c.moveToFirst()) c.getString(idx) else null
                        } ?: "pick_${System.currentTimeMillis()}"
    
                        // 只取文件名部分，防止写到目标目录之外
                        val outFile = File(targetDir, File(displayName).name)
    
                        // ✅ 用 ContentResolver 拷贝到本地 File
                        try {
                            (context.contentResolver.openInputStream(uri)
                                ?: throw IllegalStateException("InputStream is null")).use { input ->
                                outFile.outputStream().use { output ->
                                    input.copyTo(output)
                                }
                            }
                        } catch (e: Throwable) {
                            // Any failure to open or copy the stream, including a null
                            // InputStream, resumes with an empty string and shows no toast.
                            continuation?.run {
                                if (context.isActive) resume("")
                            }
                            return@launch
                        }
    
                        // 4️⃣ 拿到 outFile 后：继续做校验 + resume
                        val suffix = outFile.extension.lowercase()
                        // The copy gets the same type and size checks as the direct path; toasts
                        // are switched to the main thread because this code runs on IO.
                        if (!SUPPORT_FILES_TYPE.contains(suffix)) {
                            withContext(Dispatchers.Main) {
                                ToastUtils.showToast(context, R.string.not_support_file_type_tips)
                            }
                            continuation?.run {
                                if (context.isActive) resume("")
                            }
                            return@launch
                        }
    
                        if (outFile.length() > 300 * 1024 * 1024) {
                            withContext(Dispatchers.Main) {
                                ToastUtils.showToast(context, R.string.file_upload_max_size_tips)
                            }
                            continuation?.run {
                                if (context.isActive) resume("")
                            }
                            return@launch
                        }
    
                        // Success returns the copy's absolute path; a later pick with the same
                        // display name overwrites that file, since outputStream truncates an
                        // existing file.
                        continuation?.run {
                            if (context.isActive) resume(outFile.absolutePath)
                        }
                    }
                } else {
                    // A RESULT_OK without a data Uri is reported as file not found and resumes
                    // with an empty string.
                    ToastUtils.showToast(context, R.string.file_not_found)
                    continuation?.run {
                        if (context.isActive) resume("")
                    }
                }
            }
            
        }
    }
    

    /**
     * Without a parameter no picker is launched.
     */
    private fun navigation() {
        parameter ?: return
        // A type of "video" or an empty string selects VIDEO; any other value puts null into the
        // bundle.
        val type = when (parameter.type) {
            "video" -> {
                EMediaSelectType.VIDEO
            }
            "" -> {
                EMediaSelectType.VIDEO
            }
            else -> {
                null
            }
        }
        // The route and the request code are both chosen by isPickerMediaAvailable, so the result
        // is parsed by the branch matching the picker that was shown.
        val path = if (NbPermission.isPickerMediaAvailable()){
            "/album/pick_media_activity"
        }else{
            "/album/album_media_activity"
        }
        val requestRode = if (NbPermission.isPickerMediaAvailable()){
            REQUEST_CODE_PICK_FROM_MEDIA
        }else{
            REQUEST_CODE_PICK_FROM_ALBUM
        }
        val postcard = ARouter.getInstance().build(path)
        val bundle = Bundle()
        bundle.putSerializable("extra_select_type", type)
        bundle.putInt("extra_select_count", parameter.count)
        // maxDuration is sent only when positive, the same rule onActivityResult applies before
        // falling back to 600.
        if (parameter.maxDuration > 0) {
            bundle.putInt("extra_max_duration", parameter.maxDuration)
        }
        postcard.with(bundle)
            .navigation(context.currentActivity, requestRode)

    }

    private fun navigate2FileSystem() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("audio/*", "video/*"))
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        context.currentActivity?.startActivityForResult(intent, REQUEST_CODE_PICK_FROM_FILE, Bundle.EMPTY)
    }

}

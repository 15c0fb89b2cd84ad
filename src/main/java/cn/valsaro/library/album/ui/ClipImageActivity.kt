/*
 * Shows a crop screen for the image URI carried in the launching intent, configured by intent
 * extras for clip type, output resolution, mask and overlay images, title, tips, output format and
 * size limit. initView reads the extras, loads the mask and overlay bitmaps with Glide on an IO
 * coroutine, and shows the source image only after the clip view has been laid out. On save, the
 * clip is taken on the main thread and encoded and written to the external cache on IO. The saved
 * path is then either returned as the activity result before closing, or sent through a
 * ResultReceiver while the screen stays open. The clip view is cleaned up in onDestroy.
 */
package cn.valsaro.library.album.ui

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.library.album.R
import cn.valsaro.library.album.databinding.ActivityClipImageBinding
import cn.valsaro.tools.util.ImageUtils
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import android.content.Intent
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClipImageActivity : AlbumBaseActivity<ActivityClipImageBinding>() {

    /**
     * Size limit passed to ImageUtils.compressToMaxSize for JPEG saves, replaced by the
     * KEY_MAX_OUTPUT_SIZE extra. A value of 0 or below makes saveCrop write JPEG at quality 100
     * with no limit.
     */
    private var limitSize = 40 * 1024

    /**
     * Clip type forwarded to clipViewLayout.setClipType; the default 4 matches what getClipIntent
     * puts in.
     */
    private var mType = 4

    /**
     * When true, a successful save sets the activity result and finishes; when false, the path
     * goes to the ResultReceiver and the screen stays open.
     */
    private var autoClose = true

    /**
     * Only PNG_FILE_TYPE_TAG (2) selects PNG output; any other value, including the default 1,
     * saves JPEG.
     */
    private var imageType = 1

    private val JPG_FILE_TYPE = "jpg"
    private val PNG_FILE_TYPE = "png"
    private val JPG_FILE_TYPE_TAG = 1
    private val PNG_FILE_TYPE_TAG = 2

    /**
     * Sent as pre_pg_id with both click analytics events.
     */
    private var prePageId = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_clip_image
    }

    override fun initView() {
        mBinding = ActivityClipImageBinding.bind(mContentView)
        prePageId = intent.getStringExtra("key_pre_pg_id") ?: ""
        mBinding?.run {
            btOk.safeClick {
                AnalyticsClient.track(
                    "click",
                    mapOf(
                        "pg_id" to "dev_alb_edt",
                        "obj_id" to "按钮",
                        "btn_nm" to "保存",
                        "pre_pg_id" to prePageId
                    )
                )
                onBtnDoneClick()
            }
            ivBack.safeClick {
                AnalyticsClient.track(
                    "click",
                    mapOf(
                        "pg_id" to "dev_alb_edt",
                        "obj_id" to "按钮",
                        "btn_nm" to "返回",
                        "pre_pg_id" to prePageId
                    )
                )
                finish()
            }

            mType = intent.getIntExtra(TYPE, 4)
            Log.i(TAG, "onCreate: mType =$mType")
            clipViewLayout.setClipType(mType)

            // Replaces the field default, so a caller can pass 0 to turn off size-limited
            // compression.
            limitSize = intent.getIntExtra("KEY_MAX_OUTPUT_SIZE",40 * 1024)

            // Without extras the saved resolution is 854 x 480.
            var width = intent.getIntExtra("key_mask_width",854)
            var height =  intent.getIntExtra("KEY_MASK_HEIGHT", 480)

            var maskUrl = intent.getStringExtra("KEY_MASK_MASK_URL")
            var overlayUrl = intent.getStringExtra("KEY_MASK_OVERLAY_URL")

            var clipTitle =  intent.getStringExtra("key_clip_title")
            var operationTipsText =  intent.getStringExtra("KEY_OPERATION_TIPS")
            var descriptionTipsText =  intent.getStringExtra("KEY_DESCRIPTION_TIPS")
            imageType = intent.getIntExtra("key_image_type", 1)
            // The receiver is only used when autoClose is false; if none is passed, that mode
            // delivers no result.
            intent.getParcelableExtra<ResultReceiver>("KEY_CALLBACK_RECEIVER")?.let {
                this@ClipImageActivity.receiver = it
            }
            autoClose = intent.getBooleanExtra("key_clip_auto_close", true)

            if(!TextUtils.isEmpty(clipTitle)){
                tvTitle.text = clipTitle
            }

            clipViewLayout.setSavedResolution((Size(width,height)))

            // Both loads run asynchronously and can finish before or after the image source is set
            // in the post block below.
            getBitmapByUrl(maskUrl) {
                clipViewLayout.setMaskBitmap(it)
            }
            getBitmapByUrl(overlayUrl) {
                clipViewLayout.setOverlayBitmap(it)
            }

            // Deferred until the view is attached and laid out, so the source image is set and
            // shown after layout.
            clipViewLayout.post {
                AnalyticsClient.track(
                    "show",
                    mapOf(
                        "pg_id" to "dev_alb_edt"
                    )
                )

                clipViewLayout.apply {
                    visibility = View.VISIBLE
                    setImageSrc(intent.data)
                }
            }
            // A missing or empty tip falls back to the default string. The description view is
            // only made visible when its text is non-empty.
            if (operationTipsText != null && operationTipsText.isNotEmpty()){
                operationTipsText.let {
                    operationTips.text = operationTipsText
                }
            }else{
                operationTips.text = getString(R.string.nb_image_operation_tips)
            }
            if(descriptionTipsText != null && descriptionTipsText.isNotEmpty()){
                descriptionTips.text = descriptionTipsText
                descriptionTips.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Does nothing for a null or empty URL. Otherwise it blocks the IO coroutine on Glide's
     * submit().get(), bypassing the memory cache, and hands the bitmap to block on the main
     * thread. Any failure shows a network-failure toast and is logged.
     */
    private fun getBitmapByUrl(imageUrl:String?,block: (Bitmap) -> Unit){
        if(!TextUtils.isEmpty(imageUrl)){
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    Glide.with(mContext).asBitmap().load(imageUrl).skipMemoryCache(true).submit().get()?.let {
                        withContext(Dispatchers.Main) {
                            block(it)
                        }
                    }
                } catch (e: Throwable) {
                    ToastUtils.showToast(
                        this@ClipImageActivity,
                        R.string.nb_image_handle_network_failure
                    )
                    Log.e(TAG, " get mask bitmap Failed to load image: ${e.message}")
                }
            }
        }
    }

    /**
     * Any exception from saveCrop is turned into an empty path, so the empty check below is the
     * single failure signal.
     */
    private fun onBtnDoneClick(){
        showLoadingDialog()
        lifecycleScope.launch {
            val outFile = withContext(Dispatchers.IO) {
                try {
                    saveCrop().absolutePath
                } catch (e: Throwable) {
                    Log.e(TAG, "Failed to save crop: ${e.message}")
                    ""
                }
            }
            if (outFile.isEmpty()){
                dismissLoadingDialog()
                ToastUtils.showToast(
                    this@ClipImageActivity,
                    R.string.nb_image_handle_failure
                )
            } else {
                if(autoClose){
                    dismissLoadingDialog()
                    setResult(Activity.RESULT_OK, Intent().putExtra("extra_url", outFile))
                    this@ClipImageActivity.finish()
                }else{
                    Log.d(TAG, "tranformImageFormatter565Data: $outFile")
                    this@ClipImageActivity.receiver?.let {
                        val bundle = Bundle()
                        bundle.putString("extra_url",outFile)
                        it.send(Activity.RESULT_OK,bundle)
                    }
                }
            }
        }
    }

    private suspend fun saveCrop(): File {
        // The clip is taken on the main thread; encoding and writing continue on the caller's IO
        // context.
        val zoomedCropBitmap: Bitmap? = withContext(Dispatchers.Main) { mBinding?.clipViewLayout?.clip() }
        return suspendCoroutine { continuation ->
        val copyBitmap = zoomedCropBitmap?.copy(Bitmap.Config.RGB_565, false)
        if (zoomedCropBitmap != null && copyBitmap != null) {
            val fileType = if(imageType == PNG_FILE_TYPE_TAG) PNG_FILE_TYPE else JPG_FILE_TYPE
            // The name is the current time to the second plus the extension, so two saves within
            // the same second reuse the same file.
            val mSaveFile = File(
                mContext.externalCacheDir,
                SimpleDateFormat(
                    FILENAME_FORMAT, Locale.CHINA
                ).format(System.currentTimeMillis()) + "." + fileType
            )
            // Write failures are caught here and passed to the continuation as an exception, which
            // onBtnDoneClick turns into the failure toast.
            runCatching {
                if(imageType == PNG_FILE_TYPE_TAG){
                    FileOutputStream(mSaveFile).use {
                        copyBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        it.flush()
                    }
                }else{
                    //如果压缩为0 则不需要压缩
                    if(limitSize <= 0){
                        FileOutputStream(mSaveFile).use {
                            copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            it.flush()
                        }
                    }else{
                        val compressToMaxSize = ImageUtils.compressToMaxSize(copyBitmap, limitSize)
                        FileOutputStream(mSaveFile).use {
                            it.write(compressToMaxSize)
                        }
                    }

                }
            }.onSuccess {
                LogUtils.d("crop file size: ${mSaveFile.length() / 1024}K")
                continuation.resume(mSaveFile)
            }.onFailure {
                continuation.resumeWithException(it)
            }
            // Both bitmaps are recycled after the continuation has resumed; the encoded bytes are
            // already written to the file.
            copyBitmap.recycle()
            zoomedCropBitmap.recycle()
        } else {
            // A null clip or failed copy resumes with an exception, so the caller sees the same
            // failure path as a write error.
            Log.e("android", "zoomedCropBitmap == null")
            continuation.resumeWithException(IllegalStateException("crop bitmap is null"))
        }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the clip view's resources after the base class teardown.
        mBinding?.clipViewLayout?.cleanup()
    }

    companion object {
        const val TYPE = "type"
        private const val TAG = "ClipImageActivity"
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss"

        /**
         * Sets only the type and the source URI, so every other setting falls back to its default:
         * a 40 * 1024 limit, 854 x 480, JPEG output and auto close.
         */
        fun getClipIntent(activity: FragmentActivity, uri: Uri) : Intent {
            return Intent().apply {
                setClass(activity, ClipImageActivity::class.java)
                putExtra(TYPE, 4)
                data = uri
            }
        }
    }

}

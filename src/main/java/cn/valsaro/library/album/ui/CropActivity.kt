/*
 * Loads the image passed under "extra_uri" into a crop view, whose ratio, output size cap and
 * upload flag come from values observed on LiveDataHelper. When the user taps done, the code crops
 * off the main thread and writes a JPEG into the external cache directory, re-encoding it smaller
 * while it exceeds 1 MiB. It then returns either the file's local path or the string from the
 * account provider's upload, under "extra_url" with RESULT_OK, and finishes. needUpload keeps its
 * false default unless the observer has fired before the tap.
 */
package cn.valsaro.library.album.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.LiveDataHelper
import cn.valsaro.library.album.databinding.ActivityCropBinding
import cn.valsaro.tools.util.getTAG
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.LoadCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropActivity : AlbumBaseActivity<ActivityCropBinding>() {

    /**
     * Written by the needUpload observer on the main thread and read inside the IO block of
     * onBtnDoneClick.
     */
    private var needUpload: Boolean = false // 标记是否需要上传

    companion object {
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss"

        /**
         * The uri must use the "extra_uri" key, because setupCropImageView reads it back by that
         * name.
         */
        fun open(context: Context, uri: Uri) {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra("extra_uri", uri)
            context.startActivity(intent)
        }
    }

    override fun getTitleViewId(): Int = 0

    override fun getContentViewId(): Int = R.layout.activity_crop

    override fun initView() {
        mBinding = ActivityCropBinding.bind(mContentView)
        mBinding.navBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        // Ratios above 1 or below 0 fall back to 1.0, so 1.5 becomes 1.0 and skips setCustomRatio.
        // Each emission reloads the image.
        LiveDataHelper.cropRatio.observe(this) {
            var ratio = it
            if (ratio > 1.0f || ratio < .0f) {
                ratio = 1.0f
            }
            setupCropImageView(ratio)
        }
        LiveDataHelper.maxOutputSize.observe(this) {
            // Zero or negative values leave the view's cap untouched. One value caps both sides,
            // so 800 limits width and height to 800.
            if (it > 0) {
                mBinding.cropImageView.setOutputMaxSize(it, it)
            }
        }
        LiveDataHelper.needUpload.observe(this) {
            needUpload = it
            LogUtils.d("need upload $it")
        }
        mBinding.tvDone.setOnClickListener {
            Tracker.onClick(it)
            onBtnDoneClick()
        }
    }

    override fun getImmersionNavigationView(): View? {
        return mBinding.clBottom
    }

    private fun setupCropImageView(ratio: Float) {
        val uri = intent.getParcelableExtra<Uri>("extra_uri")
        Log.d(getTAG(this), "uri $uri")

        mBinding.cropImageView.apply {
            setHandleShowMode(CropImageView.ShowMode.NOT_SHOW)
            setGuideShowMode(CropImageView.ShowMode.NOT_SHOW)
            // Only ratios strictly between 0 and 1 set a custom ratio of 100 wide to ratio*100
            // high. toInt truncates, so 0.75 gives 100:75 and 0.333 gives 100:33.
            if (ratio > 0 && ratio < 1.0f) {
                setCustomRatio(100, (ratio * 100).toInt())
            }
            load(uri).execute(object : LoadCallback {
                override fun onError(e: Throwable) {
                    LogUtils.e(e)
                }

                override fun onSuccess() {
                    LogUtils.d("load uri success")
                }
            })
        }
    }

    private fun onBtnDoneClick() {
        lifecycleScope.launch {
            // Stays empty when cropping fails, because a null file also makes upload return "".
            var url = ""
            withContext(Dispatchers.IO) {
                // runCatching turns a crop or write failure into a null file, so a result is still
                // sent and the page still closes.
                val file = kotlin.runCatching { saveCrop() }.onFailure { LogUtils.e(it) }.getOrNull()
                url = if (!needUpload) file?.absolutePath ?: "" else upload(file)
            }
            // 将结果通知上级页面，然后关闭当前页面
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_url", url))
            finish()
        }
    }

    /**
     * Suspends until cropAsync reports back. The callback either resumes with the written file or
     * resumes with the error.
     */
    private suspend fun saveCrop(): File = suspendCoroutine { continuation ->
        mBinding.cropImageView.cropAsync(object : CropCallback {
            override fun onSuccess(cropped: Bitmap?) {
                cropped ?: return
                val file = File(
                    mContext.externalCacheDir,
                    SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA)
                        .format(System.currentTimeMillis()) + ".jpg"
                )
                kotlin.runCatching {
                    file.outputStream().use {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    }
                    // 如果文件大小超过1M 则进行压缩，为了如果已经是低于1M的原图，就避免压缩所带来的可能性
                    while (file.length() > 1024 * 1024) {
                        val absolutePath = file.absolutePath
                        val options = BitmapFactory.Options().apply { inSampleSize = 2 }
                        val bitmap = BitmapFactory.decodeFile(absolutePath, options)
                        file.outputStream().use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it)
                        }
                        // Frees each pass's decoded bitmap before the next decode.
                        bitmap.recycle()
                    }
                }.onSuccess {
                    LogUtils.d("crop file size: ${file.length() / 1024}K")
                    continuation.resume(file)
                }.onFailure {
                    continuation.resumeWithException(it)
                }
            }

            override fun onError(e: Throwable) {
                LogUtils.e(e)
                continuation.resumeWithException(e)
            }
        })
    }

    private suspend fun upload(file: File?): String {
        if (file == null) {
            return ""
        }
        // upload is called from the IO dispatcher, so dialog changes are posted to the UI thread.
        runOnUiThread {
            showLoadingDialog()
        }
        // The provider is looked up by route path. Its uploadAvatar string becomes the returned
        // url as is.
        val provider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val uploadAvatar = provider.uploadAvatar(file.absolutePath)
        runOnUiThread {
            dismissLoadingDialog()
            // LiveDataHelper.clear() runs only on the upload path; returning a local path leaves
            // its values as they are.
            LiveDataHelper.clear()
        }
        return uploadAvatar
    }
}

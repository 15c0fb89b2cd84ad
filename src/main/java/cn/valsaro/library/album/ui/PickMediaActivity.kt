/*
 * Lets a caller pick images or a video with the system photo picker, or take a photo, and returns
 * the choice as an activity result and, for camera and crop results, through an optional
 * ResultReceiver. onCreate first copies the intent extras into PickMediaViewModel and
 * LiveDataHelper, then registers picker launchers sized by maxCount, then either launches a picker
 * at once or shows a dialog of choices. Picked URIs go to a crop screen for a single avatar or
 * crop image, or else become strings, with video thumbnails appended, returned under
 * "extra_files". The camera path checks the CAMERA permission against a stored "permanently
 * denied" flag before starting capture. launchPending survives recreation so a picker already on
 * screen is not launched a second time.
 */
package cn.valsaro.library.album.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.route.AlbumProvider.Companion.EMediaSelectType
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.LiveDataHelper
import cn.valsaro.library.album.viewmodel.PickMediaViewModel
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.SysSettingUtils
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.UriUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import com.tbruyelle.rxpermissions2.RxPermissions
import dev.b3nedikt.restring.Restring
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

class PickMediaActivity : AppCompatActivity() {

    /**
     * Set from "key_mask_crop"; when true, cropping goes to ClipImageActivity with a cached copy
     * of the image instead of CropActivity.
     */
    private var maskClip:Boolean = false
    /**
     * Optional callback from "KEY_CALLBACK_RECEIVER"; only the camera and crop paths send to it,
     * and they send "extra_url" as well as calling setResult.
     */
    private var receiver: ResultReceiver? = null
    /**
     * Set to true just before any picker or camera launch and saved in onSaveInstanceState, so a
     * recreated activity waits for the pending result instead of launching again or re-showing the
     * dialog.
     */
    private var launchPending: Boolean = false
    private val mViewModel: PickMediaViewModel by viewModels()
    private var needCrop: Boolean = false
    private val rxPermissions = RxPermissions(this)
    /**
     * Holds the camera "permanently denied" flag, which persists across launches of this screen.
     */
    val sp: ISharedPreferences = SPManager.getDefPreferenceCommon()
    private val compositeDisposable = CompositeDisposable()
    /**
     * lateinit because the contract depends on maxCount, which is only known after handleIntent;
     * both are still registered in onCreate, before the activity is started, as
     * registerForActivityResult requires.
     */
    private lateinit var imageLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var videoLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    /**
     * A cancelled capture finishes with no result set, so the caller sees RESULT_CANCELED; on
     * RESULT_OK the "extra_url" goes to the receiver, and any code other than cancel is passed
     * through with the capture screen's own data.
     */
    private val startCameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_CANCELED) {
            finish()
            return@registerForActivityResult
        }
        if (result.resultCode == RESULT_OK) {
            val url = result.data?.getStringExtra("extra_url")
            sendResultToReceiver(url)
        }
        setResult(result.resultCode, result.data)
        finish()
    }

    /**
     * Only RESULT_OK produces a result: a fresh intent carrying just "extra_url". Any other code
     * finishes with no result set, which reaches the caller as RESULT_CANCELED.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val url = result.data?.getStringExtra("extra_url")
            sendResultToReceiver(url)
            val returnIntent = Intent().apply {
                putExtra("extra_url", url)
            }
            setResult(RESULT_OK, returnIntent)
        }
        finish()
    }

    /**
     * Wraps the resources with Restring, so string lookups made through this activity, including
     * the dialog texts below, go through Restring.
     */
    override fun getResources(): Resources {
        return Restring.wrapResources(this, super.getResources()!!);
    }

    override fun attachBaseContext(newBase: Context?) {
        // 固定字体缩放为 1.0
        newBase?.resources?.configuration?.fontScale = 1.0f
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        // Must run before the launchers are registered, because maxCount chooses between the
        // single and multiple picker contracts.
        handleIntent()
        NBlog.d(
            this.TAG,
            "type = ${mViewModel.mediaSelectType} maxItems = ${mViewModel.maxCount}"
        )

        // Launcher for multiple images
        if (mViewModel.maxCount > 1) {
            imageLauncher =
                registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(mViewModel.maxCount)) { uris ->
                    handleUris(uris)
                }
        } else {
            imageLauncher =
                registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                    handleUris(uri?.let { listOf(it) } ?: emptyList())
                }
        }

        // Launcher for videos
        videoLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                handleUris(uri?.let { listOf(it) } ?: emptyList())
            }

        // The flag is only read back from the saved state; on a first start it is false.
        launchPending = savedInstanceState?.getBoolean(KEY_LAUNCH_PENDING) ?: false
        // After recreation with a launch still pending, its result arrives through the launchers above.
        if (launchPending) return

        // VIDEO opens the video picker directly. A single image with no camera or recording option
        // opens the image picker directly. Everything else shows the dialog; for example,
        // SINGLE_IMAGE with canTakePhoto true offers photo and shoot but no video button, since
        // video needs IMAGE_AND_VIDEO and canRecord.
        if (mViewModel.mediaSelectType == EMediaSelectType.VIDEO) {
            launchPending = true
            videoLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
            )
        } else if ((mViewModel.mediaSelectType == EMediaSelectType.SINGLE_IMAGE
                    || mViewModel.mediaSelectType == EMediaSelectType.MULTIPLE_IMAGES)
            && mViewModel.maxCount == 1 && !mViewModel.canTakePhoto && !mViewModel.canRecord
        ) {
            launchPending = true
            imageLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        } else {
            // This branch is reached only when the type is not VIDEO, so canChooseIMG is always
            // true here.
            showDynamicDialog(
                canChooseIMG = mViewModel.mediaSelectType != EMediaSelectType.VIDEO,
                canChooseVideo = mViewModel.mediaSelectType == EMediaSelectType.IMAGE_AND_VIDEO && mViewModel.canRecord,
                canTakePhoto = mViewModel.canTakePhoto
            )
        }

    }

    /**
     * A missing type falls back to IMAGE_AND_VIDEO and a missing count to 9; a count of 0 or a
     * VIDEO type becomes 1.
     */
    private fun handleIntent() {
        mViewModel.mediaSelectType =
            intent.getSerializableExtra("extra_select_type", EMediaSelectType::class.java)
                ?: EMediaSelectType.IMAGE_AND_VIDEO

        val intExtra = intent.getIntExtra("extra_select_count", 9)

        mViewModel.maxCount =
            if (mViewModel.mediaSelectType == EMediaSelectType.VIDEO || intExtra == 0) 1 else intExtra

        mViewModel.canRecord = intent.getBooleanExtra("extra_can_record", true)

        mViewModel.selectAvatar = intent.getBooleanExtra("key_avatar", false)

        mViewModel.canTakePhoto = intent.getBooleanExtra("extra_can_take_photo", true)

        // The upload, crop, mask and output-size settings are kept in LiveDataHelper rather than
        // in the view model.
        LiveDataHelper.setNeedUpload(intent.getBooleanExtra("key_need_update", false))

        needCrop = intent.getBooleanExtra("key_need_crop", false)
        LiveDataHelper.setNeedCrop(needCrop)

        intent.getParcelableExtra<ResultReceiver>("KEY_CALLBACK_RECEIVER")?.let { receiver = it }
        maskClip = intent.getBooleanExtra("key_mask_crop", false)
        // The whole extras bundle is handed over only when mask cropping is on; otherwise null is
        // passed.
        LiveDataHelper.setMaskCrop(maskClip,if (maskClip) intent.extras else null)

        val maxOutputSize = intent.getIntExtra("KEY_MAX_OUTPUT_SIZE", 0)
        // The default of 0 and any negative value leave the LiveDataHelper output size unchanged.
        if (maxOutputSize > 0) {
            LiveDataHelper.setMaxOutputSize(maxOutputSize)
        }

        // Used when "extra_max_duration" is absent, giving 600.
        val defaultDuration = 10 * 60
        val intExtra3 = intent.getIntExtra("extra_max_duration", defaultDuration)

        mViewModel.mMaxDuration = intExtra3

    }

    /**
     * Draws edge to edge with a transparent window and bars, and uses dark bar icons when the app
     * is not in dark mode.
     */
    private fun setupWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController?.isAppearanceLightStatusBars = !isDarkMode()
        insetsController?.isAppearanceLightNavigationBars = !isDarkMode()
    }

    private fun handleUris(uris: List<Uri>) {
        // An empty list means the picker closed without a selection, so the screen closes with
        // RESULT_CANCELED.
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // Only SINGLE_IMAGE with the avatar or crop flag is cropped, and only its first URI.
        // MULTIPLE_IMAGES with needCrop still goes to processUris.
        val isAvatarOrCrop = mViewModel.mediaSelectType == EMediaSelectType.SINGLE_IMAGE &&
                (mViewModel.selectAvatar || needCrop)

        if (isAvatarOrCrop) {
            launchCropActivity(uris[0])
        } else {
            processUris(uris)
        }
    }

    private fun launchCropActivity(uri: Uri) {
        // A failed persistable grant is only logged; cropping goes ahead with the URI as is.
        try {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            NBlog.e(TAG, "Failed to take persistable URI permission for cropping: $uri. Exception: ${e.message}")
        }
        if(maskClip){
            launchMaskCropActivity(uri)
            return
        }
        val cropIntent = Intent(this, CropActivity::class.java).apply {
            putExtra("extra_uri", uri)
        }
        cropLauncher.launch(cropIntent)
    }

    private fun launchMaskCropActivity(uri: Uri) {
        // 检查文件大小（15MB 限制）
        val fileSize = UriUtils.getFileSize(uri, this)
        
        // The limit is 15 × 1024 × 1024 = 15,728,640 bytes. A file of exactly that size is
        // rejected, and a null size, meaning unknown, is let through.
        if (fileSize != null && fileSize >= 15 * 1024 * 1024) {
            showToast(R.string.nb_image_too_large)
            finish()
            return
        }
        
        // maskCrop=true 时，处理裁剪图片：
        // - content:// URI 需要复制到缓存文件
        // - 其他 URI 直接使用
        val processedUri = when {
            uri.scheme == "content" -> {
                // content:// URI 需要复制到缓存文件
                val newUri = copyUriToCache(uri)
                if (newUri == null) {
                    showToast(R.string.nb_image_handle_failure)
                    finish()
                    return
                }
                newUri
            }
            else -> uri // 其他 URI 直接使用
        }
        
        val clipIntent = ClipImageActivity.getClipIntent(this, processedUri)
        // Every extra from the original request is copied onto the clip intent.
        intent.extras?.let { clipIntent.putExtras(it) }
        cropLauncher.launch(clipIntent)
    }
    
    /**
     * 将 content:// URI 复制到缓存目录，返回 file:// URI
     */
    private fun copyUriToCache(sourceUri: Uri): Uri? {
        // Any exception while copying is logged and gives null. A null input stream also gives
        // null without logging.
        return runCatching {
            // 根据选择器返回的 MIME 类型推断扩展名
            val mimeType = contentResolver.getType(sourceUri)
            // A null or other MIME type falls back to "jpg".
            val extension = when (mimeType) {
                "image/png" -> "png"
                "image/webp" -> "webp"
                else -> "jpg"
            }
            // The timestamp keeps names apart between copies. The file goes in the external cache,
            // or in the internal cache when that is null.
            val tempFile = File(
                externalCacheDir ?: cacheDir,
                "photo_picker_${System.currentTimeMillis()}.$extension"
            )
            contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
                Uri.fromFile(tempFile)
            }
        }.onFailure {
            NBlog.e(TAG, "Failed to copy picker uri for mask cropping: $sourceUri. Exception: ${it.message}")
        }.getOrNull()
    }

    private fun sendResultToReceiver(url: String?) {
        // Does nothing without a receiver. A null url is still sent, under "extra_url".
        receiver?.let {
            val bundle = Bundle().apply { putString("extra_url", url) }
            it.send(RESULT_OK, bundle)
        }
    }


    /**
     * 统一的URI处理逻辑
     */
    private fun processUris(uris: List<Uri>) {
        // 启动协程处理 URI 并返回结果
        lifecycleScope.launch {
            // handleUris has already returned on an empty list, so a list arriving here has items.
            if (uris.isEmpty()) {
                setResult(RESULT_CANCELED)
                finish()
                return@launch
            }

            // 使用 map 处理列表转换
            val resultFiles = uris.map { uri ->
                // 为每个URI获取持久化的读取权限
                try {
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: SecurityException) {
                    NBlog.e(TAG, "Failed to take persistable URI permission for $uri. Exception: ${e.message}")
                    // 失败时继续处理
                }

                val contentType = contentResolver.getType(uri)

                // A null MIME type counts as not a video.
                if (contentType?.startsWith("video/") == true) {
                    val thumbnail = mViewModel.createVideoThumbnail(uri)
                    if (thumbnail != null) {
                        "$uri||file://$thumbnail"
                    } else {
                        uri.toString()
                    }
                } else {
                    uri.toString()
                }
            }

            // 返回最终结果
            setResult(RESULT_OK, Intent().putExtra("extra_files", resultFiles.toTypedArray()))
            finish()
        }
    }

    /**
     * Photo is the positive button, video the neutral one and shoot the negative one. A button tap
     * leaves the screen open until its launcher returns, while cancelling the dialog finishes at
     * once.
     */
    private fun showDynamicDialog(
        canChooseIMG: Boolean,
        canChooseVideo: Boolean,
        canTakePhoto: Boolean,
    ) {
        NbAlertDialog.Builder(this).setCancelable(true).setMessage(R.string.pick_media_album_type)

            .apply {
                if (canChooseIMG) {
                    setPositiveButton(R.string.pick_media_photo) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        launchPending = true
                        imageLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    }
                }
                if (canChooseVideo) {
                    setNeutralButton(R.string.pick_media_video) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        launchPending = true
                        videoLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                        )
                    }
                }
                if (canTakePhoto) {
                    setNegativeButton(R.string.pick_media_shoot) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        requestCameraPermission()
                    }
                }
            }
            .create()
            .apply {
                setOnCancelListener {
                    finish()
                }
            }
            .show()

    }

    private fun requestCameraPermission() {
        // If the permission is granted, any stale flag is cleared and capture starts. With the
        // flag set, the settings dialog opens directly. Otherwise an explanation dialog comes
        // first, and only its allow button asks the system for the permission.
        val isPermanentlyDenied = sp.get(PREF_KEY_CAMERA_PERMANENTLY_DENIED, false)
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            // 如果已授权,清除"永久拒绝"标记并启动拍照
            if (isPermanentlyDenied) {
                sp.put(PREF_KEY_CAMERA_PERMANENTLY_DENIED, false)
            }
            launchCaptureActivity()
        } else {
            // --- “永久拒绝”标记在此处生效 ---
            if (isPermanentlyDenied) {
                // 如果标记存在,说明用户之前已经永久拒绝过了
                // 我们不再弹出系统对话框,而是直接引导用户去设置页面
                showCameraPermissionDialog()
            } else {
                // 如果标记不存在 (false),说明是第一次请求或用户之前只是普通拒绝
                // 这时我们再弹出我们自己的自定义对话框
                NbAlertDialog.Builder(this)
                    .setTitle(R.string.permission_camera_title)
                    .setMessage(R.string.permission_camera_content)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.permission_button_allow)) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        // Added to compositeDisposable so onDestroy disposes the subscription.
                        compositeDisposable.add(
                            rxPermissions.request(Manifest.permission.CAMERA)
                                .subscribe { granted ->
                                    if (granted) {
                                        launchCaptureActivity()
                                    } else {
                                        showRational(Manifest.permission.CAMERA)
                                    }
                                }
                        )
                    }.setNegativeButton(getString(R.string.permission_button_deny)) { dialog, which ->
                        Tracker.onClick(dialog, which)
                        finish()
                    }.create().show()
            }
        }
    }

    /**
     * Capture is told to enable "key_long_click" only for IMAGE_AND_VIDEO.
     */
    private fun launchCaptureActivity() {
        launchPending = true
        startCameraLauncher.launch(
            Intent(this, CaptureActivity::class.java)
                .putExtra(
                    "key_long_click",
                    mViewModel.mediaSelectType == EMediaSelectType.IMAGE_AND_VIDEO
                )
        )
    }

    /**
     * Runs after a denial. If the system would not show a rationale, the denial is stored as
     * permanent so the next camera tap goes straight to the settings dialog. The screen closes
     * either way.
     */
    private fun showRational(cameraPermission: String) {
        compositeDisposable.add(
            rxPermissions.shouldShowRequestPermissionRationale(
                this@PickMediaActivity,
                cameraPermission
            )
                .subscribe { showRational ->
                    if (!showRational) {
                        sp.put(PREF_KEY_CAMERA_PERMANENTLY_DENIED, true)
                    }
                    finish()
                }
        )
    }

    /**
     * The dialog cannot be dismissed, and both buttons finish the screen, including after opening
     * the app settings.
     */
    private fun showCameraPermissionDialog() {
        // 一个简单的弹窗，告诉用户权限被永久拒绝，并引导他们去设置页面
        NbAlertDialog.Builder(this)
            .setTitle(getString(R.string.permission_camera_title))
            .setMessage(getString(R.string.permission_content_rational))
            .setNegativeButton(getString(R.string.permission_button_deny)) { dialog, which ->
                Tracker.onClick(dialog, which)
                // 用户点击“取消”，直接关闭页面
                finish()
            }
            .setPositiveButton(getString(R.string.permission_button_open_go)) { dialog, which ->
                Tracker.onClick(dialog, which)
                // 跳转到应用设置页面
                SysSettingUtils.toAppSetting(this)
                finish()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to skip launching a second time.
        outState.putBoolean(KEY_LAUNCH_PENDING, launchPending)
    }

    override fun onDestroy() {
        // Stops permission callbacks from calling launchCaptureActivity or finish after the
        // activity is destroyed.
        compositeDisposable.dispose()
        super.onDestroy()
    }



    companion object {
        private const val PREF_KEY_CAMERA_PERMANENTLY_DENIED = "camera_permission_permanently_denied"
        private const val KEY_LAUNCH_PENDING = "key_launch_pending"
    }

    override fun finish() {
        super.finish()
        // Turns off the exit animation for every finish call in this activity.
        overridePendingTransition(0, 0)
    }

}

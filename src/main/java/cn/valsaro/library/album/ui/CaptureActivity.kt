/*
 * Runs a camera screen with CameraX: it binds preview, still-capture and video use cases to this
 * activity's lifecycle and sends each result to a follow-up screen. A tap on the capture button
 * takes a photo into the app's media folder; a long press records a video into MediaStore with
 * audio. Recordings of at least two seconds open a video preview, while shorter ones are turned
 * into a PNG of their first frame. The switch-camera event, the needCrop flag and the bound
 * CameraControl are shared state that later taps and captures read. initView must run first, since
 * it sets outputDirectory and starts the camera that creates imageCapture and videoCapture.
 */
package cn.valsaro.library.album.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_NONE
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.LiveDataHelper
import cn.valsaro.library.album.data.SwitchCameraEvent
import cn.valsaro.library.album.databinding.ActivityCaptureBinding
import cn.valsaro.library.album.databinding.LayoutAlbumNavBinding
import cn.valsaro.library.album.ui.widget.CaptureListener
import cn.valsaro.library.album.viewmodel.CaptureActivityViewModel
import cn.valsaro.tools.util.DeviceUtils
import cn.valsaro.tools.util.getTAG
import com.apkfuns.logutils.LogUtils
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptureActivity : AlbumBaseActivity<ActivityCaptureBinding>() {
    companion object {
        private const val FILENAME_FORMAT = "yyyyMMdd_HHmmss"
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
        /**
         * Shortest recording, in milliseconds, that is kept as a video; filterVideo compares it
         * with the duration metadata, which is also in milliseconds.
         */
        private const val VIDEO_MIN_DURATION = 2000
        /**
         * Intent extra read by setupCaptureBtn; a missing extra counts as true, so video is
         * allowed unless the caller passes false.
         */
        const val KEY_LONG_CLICK = "key_long_click"
    }

    private val mViewModel: CaptureActivityViewModel by viewModels()
    private var mNavBinding: LayoutAlbumNavBinding? = null
    private val compositeDisposable = CompositeDisposable()
    private lateinit var imageCapture: ImageCapture
    private lateinit var videoCapture: VideoCapture<Recorder>
    private var activeRecording: Recording? = null
    private lateinit var outputDirectory: File
    /**
     * Mirrors LiveDataHelper.needCrop and decides whether a saved photo goes to cropping or to
     * preview.
     */
    private var needCrop = false
    /**
     * Stays null until a bind succeeds; tapToFocus uses safe calls, so taps before then only show
     * the focus marker.
     */
    private var cameraControl: CameraControl? = null
    /**
     * Tracks which lens was last asked for, so each SwitchCameraEvent requests the other one.
     */
    private var isFront = false

    override fun getTitleViewId() = R.layout.layout_album_nav

    override fun getContentViewId() = R.layout.activity_capture

    override fun initView() {
        mBinding = ActivityCaptureBinding.bind(mContentView)
        setupCaptureBtn()

        mNavBinding = LayoutAlbumNavBinding.bind(mTitleView!!).also { navBinding ->
            navBinding.viewModel = mViewModel
            navBinding.navBack.setOnClickListener { finish() }
        }

        outputDirectory = getOutputDirectory()
        // Each switch rebinds every use case through startCamera, which unbinds the previous
        // camera first.
        mViewModel.event.observe(this) {
            when (it) {
                is SwitchCameraEvent -> {
                    val selector =
                        if (!isFront) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
                    startCamera(selector)
                    // Flipped only after startCamera is called, so the selector above is picked
                    // from the old value.
                    isFront = !isFront
                }
            }
        }
        LiveDataHelper.needCrop.observe(this) {
            needCrop = it
        }
        // The first bind uses the back lens, which matches isFront starting as false.
        startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
    }

    override fun getImmersionNavigationView(): View {
        return mBinding.constraintLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases subscriptions that the microphone permission dialog registers on this
        // container.
        compositeDisposable.dispose()
    }


    /**
     * Lazily created so the context is ready before the executor is requested; image and recording
     * callbacks use it to run on the UI thread.
     */
    private val mainThreadExecutor: Executor by lazy {
        ContextCompat.getMainExecutor(this)
    }

    /**
     * 业务配置： 是否支持拍摄视频，默认支持
     */
    @SuppressLint("MissingPermission")
    private fun setupCaptureBtn() {
        // With video off, the tips text is hidden and long presses are not consumed.
        val isSupportVideo = intent.getBooleanExtra(KEY_LONG_CLICK, true)
        if (!isSupportVideo) { // 只支持拍照的情况
            mBinding.tvCaptureTips.visibility = View.GONE
        }
        mBinding.btnCapture.apply {
            setOnLongClickListener {
                // Returning false leaves the long press unhandled when only photos are allowed.
                if (!isSupportVideo) return@setOnLongClickListener false
                // 判断麦克风权限
                return@setOnLongClickListener if (ActivityCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    mBinding.btnCapture.startAnimation()
                    true
                } else {
                    // Without the microphone permission, the press is still consumed but only the
                    // dialog is shown, so no recording begins.
                    NbPermission.showNbPermissionDialog(
                        this@CaptureActivity,
                        NbPermissionBean(
                            cn.valsaro.support.R.string.permission_micro_title,
                            cn.valsaro.support.R.string.permission_micro_content,
                            arrayOf(Manifest.permission.RECORD_AUDIO)
                        ),
                        compositeDisposable
                    )
                    true
                }
            }
            captureListener = object : CaptureListener {
                override fun onClick() {
                    takePhoto()
                }

                override fun onRecordStart() {
                    recordVideo()
                }

                override fun onRecordEnd() {
                    // Stopping is async; the result comes later as a Finalize event in the
                    // callback passed to start in recordVideo.
                    activeRecording?.stop()
                }
            }
        }
    }

    /**
     * Builds a Recorder-backed video use case; fromOrderedList lets CameraX use the first quality
     * in the list that the camera supports, from UHD down to SD.
     */
    private fun createVideoCapture(): VideoCapture<Recorder> {
        // HarmonyOS devices are held to SD only.
        val qualitySelector = if (DeviceUtils.isHarmonyOS()) {
            QualitySelector.from(Quality.SD)
        } else {
            QualitySelector.fromOrderedList(listOf(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD))
        }
        val recorder = Recorder.Builder()
            .setQualitySelector(qualitySelector)
            .build()
        return VideoCapture.withOutput(recorder)
    }


    private fun startCamera(cameraSelector: CameraSelector) {
        // The provider arrives as a future; all binding happens in its listener on the main
        // executor, so views can be touched there.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            try {
                // Used to bind the lifecycle of cameras to the lifecycle owner
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
                
                // Check if any cameras are available
                val availableCameras = cameraProvider.availableCameraInfos
                // With no cameras, nothing is bound, imageCapture and videoCapture stay as before,
                // and no focus listener is installed.
                if (availableCameras.isEmpty()) {
                    LogUtils.e("No cameras available on device")
                    return@addListener
                }
                
                // Default to the back camera if the device has one, otherwise the front camera
                val effectiveCameraSelector =
                    if (cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)) {
                        CameraSelector.DEFAULT_BACK_CAMERA
                    } else {
                        CameraSelector.DEFAULT_FRONT_CAMERA
                    }
                
                // Use the requested camera if available, otherwise the default one
                val effectiveSelector = if (cameraProvider.hasCamera(cameraSelector)) {
                    cameraSelector
                } else {
                    LogUtils.w("Requested camera selector not available, using default")
                    effectiveCameraSelector
                }

                // Get screen metrics used to setup camera for full screen resolution
                val previewRatio = aspectRatio(mBinding.viewFinder.width, mBinding.viewFinder.height)

                // display can be null before the view is attached, which throws here; -1 then
                // means no target rotation is set below.
                val rotation = try {
                    mBinding.viewFinder.display.rotation
                } catch (e: Exception) {
                    LogUtils.e(e)
                    -1
                }

                // Preview
                val previewBuilder = Preview.Builder().apply {
                    // On HarmonyOS the preview is fixed at 4:3 while still capture keeps the
                    // computed ratio.
                    if (DeviceUtils.isHarmonyOS()) {
                        setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    } else {
                        setTargetAspectRatio(previewRatio)
                    }
                    if (rotation != -1) {
                        setTargetRotation(rotation)
                    }
                }
                val preview = previewBuilder.build()
                preview.setSurfaceProvider(mBinding.viewFinder.surfaceProvider)

                // Image capture use case
                val imageCaptureBuilder = ImageCapture.Builder().apply {
                    setTargetAspectRatio(previewRatio)
                    if (rotation != -1) {
                        setTargetRotation(rotation)
                    }
                }
                // Replaced on every bind, so takePhoto always uses the capture case of the current
                // camera.
                imageCapture = imageCaptureBuilder.build()

                // Video capture use case
                videoCapture = createVideoCapture()

                // Unbind use cases before rebinding
                cameraProvider.unbindAll()

                try {
                    // Tries all three use cases at once; some devices reject this combination and
                    // throw.
                    val camera = cameraProvider.bindToLifecycle(
                        this, effectiveSelector, preview, imageCapture, videoCapture
                    )

                    cameraControl = camera.cameraControl
                } catch (e: Exception) {
                    LogUtils.e("Failed to bind all use cases, trying with preview and image capture only")
                    try {
                        // Second attempt without video; if this works, long press is turned off
                        // and the tips hidden, so recordVideo cannot be reached.
                        val camera = cameraProvider.bindToLifecycle(
                            this, effectiveSelector, preview, imageCapture
                        )
                        cameraControl = camera.cameraControl
                        // Disable video capture button since it's not available
                        mBinding.btnCapture.isLongClickable = false
                        mBinding.tvCaptureTips.visibility = View.GONE
                    } catch (e2: Exception) {
                        LogUtils.e("Failed to bind preview and image capture: ${e2.message}")
                    }
                }
                //绑定触摸
                tapToFocus()
            } catch (exc: Exception) {
                LogUtils.e("Use case binding failed: ${exc.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Installed after every bind that gets this far, even if both bind attempts failed, replacing
     * the previous touch listener.
     */
    private fun tapToFocus() {
        mBinding.viewFinder.setOnTouchListener { _, event ->
            when (event.action) {
                // Returning true on DOWN is needed to receive the matching UP event.
                MotionEvent.ACTION_DOWN -> true
                MotionEvent.ACTION_UP -> {
                    val factory = mBinding.viewFinder.meteringPointFactory
                    // Create a MeteringPoint from the tap coordinates
                    val point = factory.createPoint(event.x, event.y)
                    showFocusView(event.x, event.y)

                    // Create a MeteringAction from the MeteringPoint, you can configure it to specify the metering mode
                    val action = FocusMeteringAction.Builder(point).build()

                    // Trigger the focus and metering. The method returns a ListenableFuture since the operation
                    // is asynchronous. You can use it get notified when the focus is successful or if it fails.
                    cameraControl?.startFocusAndMetering(action)?.addListener({
                        // The focus marker is hidden when the focus future completes, whether it
                        // succeeded or failed.
                        mBinding.ivFocus.visibility = View.GONE
                    }, ContextCompat.getMainExecutor(this))
                    true
                }
                else -> false // Unhandled event.
            }
        }
    }

    /**
     * Centres the focus marker on the touch point; for example a 100 px wide marker tapped at x =
     * 300 gets x = 250. The marker's own size is used, so it must already be measured.
     */
    private fun showFocusView(x: Float, y: Float) {
        LogUtils.d("touch point(${x}, $y)")
        val width = mBinding.ivFocus.width
        val height = mBinding.ivFocus.height
        mBinding.ivFocus.apply {
            this.x = x - width / 2
            this.y = y - height / 2
            visibility = View.VISIBLE
        }
    }

    /**
     * Needs imageCapture to exist, which only happens after startCamera's listener has run.
     */
    private fun takePhoto() {
        // Create timestamped output file to hold the image
        val photoFile = File(outputDirectory, imgName())
        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        // Set up image capture listener, which is triggered after photo has been taken

        imageCapture.takePicture(outputOptions, mainThreadExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // Failures are only logged; no screen is opened.
                override fun onError(exc: ImageCaptureException) {
                    Log.e(getTAG(this), "Photo capture failed: ${exc.message}", exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The file was written directly, so the scan makes it visible to gallery apps.
                    addPicToGallery(photoFile)
                    val uri = Uri.fromFile(photoFile)
                    Log.d(getTAG(this), "Photo capture succeeded: $uri")
                    // The needCrop value at save time picks the next screen.
                    if (needCrop) {
                        jumpToCrop(uri)
                    } else {
                        jumpToPreview(uri)
                    }
                }
            })
    }

    /**
     * The permission is checked again here because the long-press check may have happened before
     * the user answered the dialog.
     */
    private fun recordVideo() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Tips are hidden while recording and shown again on Finalize, whatever the outcome.
        showTips(false)
        // The name has one-second resolution, for example NBVID_20240101_093000.mp4. Only the
        // display name is set, so MediaStore chooses the folder.
        val value = "NBVID_" + SimpleDateFormat(
            FILENAME_FORMAT,
            Locale.CHINA
        ).format(System.currentTimeMillis()) + ".mp4"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, value)
        }

        val mediaStoreOutput = MediaStoreOutputOptions.Builder(
            this.contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        ).setContentValues(contentValues).build()

        // The Recording handle is kept so onRecordEnd can stop it; events arrive on the main
        // thread.
        activeRecording = videoCapture.output
            .prepareRecording(this, mediaStoreOutput)
            .withAudioEnabled()
            .start(mainThreadExecutor) { recordEvent ->
                if (recordEvent is VideoRecordEvent.Finalize) {
                    showTips(true)
                    if (recordEvent.error != ERROR_NONE) {
                        LogUtils.e("record video error: ${recordEvent.error}")
                    } else {
                        val uri = recordEvent.outputResults.outputUri
                        filterVideo(uri)
                    }
                }
            }
    }

    /**
     * Reads the duration from the saved video to decide between a video preview and a still image.
     */
    private fun filterVideo(uri: Uri) {
        val retriever = MediaMetadataRetriever()
        try {
        retriever.setDataSource(this@CaptureActivity, uri)
        // Returning early inside try still runs the finally block, so the retriever is released
        // when metadata is missing.
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: return
        LogUtils.d("record video duration: $time")
        // Duration is a millisecond string: for example "1500" goes to the first-frame path, while
        // "2000" opens the video preview.
        if (time.toInt() >= VIDEO_MIN_DURATION) {
            lifecycleScope.launch {
                delay(300) // 适当延时
                val intent = Intent(this@CaptureActivity, PreviewVideoActivity::class.java).apply {
                    putExtra("extra_uri", uri)
                }
                forResultLauncher.launch(intent)
            }
        } else {
            // Too short for a video: save its first frame as a photo instead
            val bitmap = retriever.frameAtTime
            if (bitmap != null) {
                // The loading dialog covers the PNG encoding, which runs on the IO dispatcher so
                // the UI thread stays free.
                showLoadingDialog()
                lifecycleScope.launch(Dispatchers.IO) {
                    // Reuses the photo naming scheme with a .png extension, for example
                    // NBIMG_20240101_093000.png, inside outputDirectory.
                    val file = File(outputDirectory, imgName().removeSuffix(".jpg") + ".png")
                    // use closes the stream even if compress throws; isSaved is the boolean that
                    // compress returns.
                    val isSaved = FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                    LogUtils.d("first frame save status: $isSaved, file: ${file.absolutePath}")
                    // Switches back to the main thread to dismiss the dialog and start the next
                    // activity.
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        if (isSaved) {
                            val tempUri = Uri.fromFile(file)
                            jumpToPreview(tempUri)
                        }
                    }
                }
            }
        }
        } finally {
            retriever.release()
        }

    }

    private fun showTips(visiable: Boolean) {
        mBinding.tvCaptureTips.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    private fun jumpToCrop(uri: Uri) {
        // With mask cropping on, ClipImageActivity is used and any stored extras are copied onto
        // its intent; otherwise CropActivity gets the uri as extra_uri.
        val intent = if (LiveDataHelper.getMaskCrop()) {
            ClipImageActivity.getClipIntent(this, uri).also { intent ->
                LiveDataHelper.getMaskCropExtras()?.let {
                    intent.putExtras(it)
                }
            }
        } else {
            Intent(this@CaptureActivity, CropActivity::class.java).apply {
                putExtra("extra_uri", uri)
            }
        }
        // The crop result comes back through cropLauncher; the preview screens use
        // forResultLauncher instead.
        cropLauncher.launch(intent)
    }

    private fun jumpToPreview(uri: Uri) {
        val intent = Intent(this, PreviewPhotoActivity::class.java).apply {
            putExtra("extra_uri", uri)
        }
        forResultLauncher.launch(intent)
    }

    /**
     * Uses an app-named folder inside the first external media directory, and falls back to
     * internal filesDir when no external media directory exists or the folder could not be
     * created.
     */
    private fun getOutputDirectory(): File {
        val mediaDir = externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

    /**
     * Only a path is passed, with no MIME types and no callback, so the scan runs in the
     * background and its result is ignored.
     */
    private fun addPicToGallery(file: File) {
        MediaScannerConnection
            .scanFile(
                this, arrayOf(file.toString()), null, null
            )
    }

    /**
     * 设置文件名
     */
    private fun imgName(): String {
        // Timestamp to the second, so two captures within the same second get the same name and
        // the second one writes over the first file.
        return "NBIMG_" + SimpleDateFormat(
            FILENAME_FORMAT,
            Locale.CHINA
        ).format(System.currentTimeMillis()) + ".jpg"
    }

    /**
     * Compares the long-to-short side ratio with 4:3 and 16:9 and picks the closer one, with ties
     * going to 4:3. For example 1080×2340 gives 2.17, which is 0.39 from 16:9 and 0.83 from 4:3,
     * so 16:9 is chosen; 1080×1440 gives exactly 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // If one side is 0 the ratio becomes Infinity and 4:3 is chosen; if both are 0 it is NaN,
        // every comparison is false, and 16:9 is chosen.
        val previewRatio: Double = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }
}

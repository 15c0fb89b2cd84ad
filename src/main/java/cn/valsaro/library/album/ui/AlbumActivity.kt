/*
 * Shows the device's media in a grid so the user can pick images or a video, and returns the
 * chosen file paths to the caller as the activity result. initView reads the launch extras into
 * the view model, SelectedHelper and LiveDataHelper, clears any earlier selection, wires the title
 * bar, grid and event observer, and loads media only once storage permission is granted. The view
 * model publishes the current album, which feeds both the adapter and DataSourceHelper, and a
 * stream of event objects that setupEvent routes to the album popup, cropping, capture, preview or
 * completion. Selection state lives in the shared SelectedHelper, so onResume renumbers it after
 * other screens change it. Permission and rationale subscriptions go into compositeDisposable,
 * which onDestroy disposes.
 */
package cn.valsaro.library.album.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.recyclerview.decoration.GridItemGapDecoration
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.CaptureEvent
import cn.valsaro.library.album.data.DataSourceHelper
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.LiveDataHelper
import cn.valsaro.library.album.data.MediaFile
import cn.valsaro.library.album.data.NBVideo
import cn.valsaro.library.album.data.OpenCropEvent
import cn.valsaro.library.album.data.PopupEvent
import cn.valsaro.library.album.data.PopupItemEvent
import cn.valsaro.library.album.data.PreviewEvent
import cn.valsaro.library.album.data.RefreshEvent
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.data.SelectedHelper
import cn.valsaro.library.album.databinding.ActivityAlbumBinding
import cn.valsaro.library.album.databinding.LayoutAlbumItemBinding
import cn.valsaro.library.album.databinding.LayoutAlbumNavBinding
import cn.valsaro.library.album.databinding.LayoutCaptureItemBinding
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.SysSettingUtils
import cn.valsaro.tools.util.UriUtils
import com.valsaro.lib.dialog.NbAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AlbumActivity : AlbumBaseActivity<ActivityAlbumBinding>() {

    private val mViewModel: AlbumActivityViewModel by viewModels()
    private lateinit var navBinding: LayoutAlbumNavBinding

    /**
     * Created with the activity; its canTakePhoto flag is set in handleIntent, which runs before
     * setupRecycleView attaches it to the grid.
     */
    private val adapter = AlbumAdapter()
    private var albumPopup: AlbumPopup? = null
    private val compositeDisposable = CompositeDisposable()
    private var canTakePhoto: Boolean = true
    /**
     * Used for synchronous isGranted checks and for rationale queries after a camera request is
     * denied.
     */
    private val rxPermissions = RxPermissions(this)
    private var currentToast: Toast? = null
    /**
     * Chooses the crop screen: true sends images to ClipImageActivity with all launch extras
     * forwarded, false sends them to CropActivity.
     */
    private var maskClip = false
    /**
     * Source page id for analytics; setupNav's click handler reads it at click time, so assigning
     * it later in initView still reaches that event.
     */
    private var prePageId = ""

    override fun getTitleViewId() = R.layout.layout_album_nav

    override fun getContentViewId() = R.layout.activity_album

    override fun initView() {
        val binding = ActivityAlbumBinding.bind(mContentView)
        binding.apply {
            lifecycleOwner = this@AlbumActivity
            viewModel = mViewModel
        }
        mBinding = binding

        mViewModel.setBtnText(this)

        handleIntent()

        // Runs after handleIntent has set maxCount, and empties selections left in the shared
        // helper by any earlier picker session.
        SelectedHelper.clear()

        setupNav()
        setupRecycleView()
        setupEvent()

        // Media is loaded only from the grant callback; the deny callback is empty, so after a
        // denial the grid stays empty.
        requestStoragePermission {
            mViewModel.loadMediaFiles()
        }

        prePageId = intent.getStringExtra("key_pre_pg_id") ?: ""
        // The listener removes itself before tracking, so the page "show" event is sent once,
        // after the grid's first layout pass.
        binding.rvAlbum.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.rvAlbum.viewTreeObserver.removeOnGlobalLayoutListener(this)
                AnalyticsClient.track(
                    "show", mapOf(
                        "pg_id" to "dev_alb",
                        "pre_pg_id" to prePageId
                    )
                )
            }
        })
    }

    override fun getImmersionNavigationView(): View = mBinding.clBottom

    override fun onResume() {
        super.onResume()
        //重新计算已选文件的序号，并刷新 UI
        for (file in SelectedHelper.all()) {
            // indexOf is zero-based, so the third selected file gets "3"; a file not found gives
            // -1, index 0 and an empty indicator.
            val index = SelectedHelper.indexOf(file) + 1
            file.indicator = if (index > 0) index.toString() else ""
        }
        mViewModel.setBtnText(this)
        // Redraws every cell, because preview or capture screens may have changed the selection
        // while this screen was paused.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Dismissing the popup stops its window outliving the activity, and disposing ends pending
        // permission and rationale subscriptions.
        albumPopup?.dismiss()
        compositeDisposable.dispose()
        currentToast?.cancel()
        currentToast = null
        super.onDestroy()
    }

    private fun handleIntent() {
        intent.getSerializableExtra("extra_select_type")?.let {
            // The extra is cast directly, so a serializable of any other type throws
            // ClassCastException here.
            mViewModel.mediaSelectType = it as AlbumProvider.Companion.EMediaSelectType
        }
        intent.getIntExtra("extra_select_count", 9).let {
            // Defaults to 9; a count of 0 becomes 1, so passing 0 means single selection, while
            // other values, including negatives, are used unchanged.
            SelectedHelper.maxCount = if (it == 0) 1 else it
        }
        intent.getBooleanExtra("key_need_update",false).let {
            LiveDataHelper.setNeedUpload(it)
        }
        intent.getBooleanExtra("key_need_crop",false).let {
            LiveDataHelper.setNeedCrop(it)
        }
        // Defaults to 1f, a square crop, when the caller passes no ratio.
        intent.getFloatExtra("KEY_CROP_RATIO",1f).let {
            LiveDataHelper.setCropRatio(it)
        }
        intent.getIntExtra("KEY_MAX_OUTPUT_SIZE",0).let {
            // Only a positive size is forwarded; 0, the default, leaves LiveDataHelper's own value
            // untouched.
            if (it > 0) {
                LiveDataHelper.setMaxOutputSize(it)
            }
        }
        // When true, completion is allowed with no files selected and returns an empty list.
        canSelectNothing = intent.getBooleanExtra("key_can_select_nothing", false)
        intent.getParcelableExtra<ResultReceiver>("KEY_CALLBACK_RECEIVER")?.let {
            receiver = it
        }
        intent.getBooleanExtra("key_mask_crop", false).let {
            maskClip = it
            // The full extras bundle is handed over only in masked-crop mode; otherwise null is
            // passed.
            LiveDataHelper.setMaskCrop(maskClip, if(maskClip)intent.extras else null)
        }
        intent.getBooleanExtra("key_can_take_photo", true).let {
            canTakePhoto = it
            // The adapter reads this to add or drop the leading capture cell, so it must be set
            // before the grid first lays out.
            adapter.canTakePhoto = canTakePhoto
        }
    }

    private fun setupNav() {
        // Binds the title view inflated from getTitleViewId, giving it the same view model as the
        // content.
        navBinding = LayoutAlbumNavBinding.bind(mTitleView!!)
        navBinding.lifecycleOwner = this
        navBinding.viewModel = mViewModel
        navBinding.navBack.safeClick {
            AnalyticsClient.track(
                "click", mapOf(
                    "pg_id" to "dev_alb",
                    "obj_id" to "按钮", "btn_nm" to "返回", "pre_pg_id" to prePageId
                )
            )
            finish()
        }
    }


    private fun getItemCount(): Int {
        // Column count is screen width divided by 120dp, truncated: a 1080px-wide screen at
        // density 3 gives 1080 / 360 = 3 columns.
        return (DisplayUtils.getScreenWidth(this) / DisplayUtils.dp2px(120f)).toInt()
    }

    private fun setupRecycleView() {
        mBinding.rvAlbum.let {
            val itemCount = getItemCount()
            it.layoutManager = GridLayoutManager(this, itemCount)
            // Spaces cells 2dp apart horizontally and vertically, using the same column count as
            // the layout manager.
            it.addItemDecoration(
                GridItemGapDecoration(
                    itemCount,
                    DisplayUtils.dp2px(2f).toInt(),
                    DisplayUtils.dp2px(2f).toInt()
                )
            )
            // Stable ids are just positions (see getItemId), so an id follows the slot, not the
            // media file.
            adapter.setHasStableIds(true)
            it.adapter = adapter

            mViewModel.currentAlbum.observe(this) {
                // The same list is published through DataSourceHelper, keeping what the grid shows
                // and what that helper holds in step on every album switch.
                DataSourceHelper.dataSource = it.files
                adapter.data = it.files
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun setupEvent() {
        // Dispatches each one-off event from the view model; each branch handles one event type.
        mViewModel.event.observe(this) {
            when (it) {
                is PopupEvent -> handlePopup()
                is PopupItemEvent -> albumPopup?.dismiss()
                is OpenCropEvent -> {
                    // Masked crop first checks the file size; if the size cannot be read the
                    // observer returns and nothing is launched.
                    val clipIntent = if (maskClip) {
                        UriUtils.getFileSize(it.uri, mContext)?.let { len ->
                            if (len < 15 * 1024 * 1024) {
                                val bundle = intent.extras
                                ClipImageActivity.getClipIntent(this, it.uri).apply {
                                    if (null != bundle) {
                                        putExtras(bundle)
                                    }
                                }
                            } else {
                                currentToast = ToastUtils.showOnceToast(
                                    this,
                                    R.string.nb_image_too_large,
                                    false
                                )
                                // Leaves the observer lambda, so cropLauncher.launch below is
                                // skipped for oversized images.
                                return@observe
                            }
                        } ?: return@observe
                    } else {
                        // Plain crop passes only the image uri, with none of the launch extras.
                        Intent(this, CropActivity::class.java).apply {
                            putExtra("extra_uri", it.uri)
                        }
                    }
                    cropLauncher.launch(clipIntent)
                }
                is CaptureEvent -> {
                    requestCameraAndStoragePermission()
                }
                is RefreshEvent -> {
                    mViewModel.setBtnText(this)
                    adapter.notifyDataSetChanged()
                }
                is PreviewEvent -> {
                    // Videos open the video preview with their size, other media the image
                    // preview; both get the uri.
                    val intent = if (it.isVideo) {
                        Intent(mContext, PreviewVideoActivity::class.java).apply {
                            putExtra("extra_video_size", it.videoSize)
                        }
                    } else {
                        Intent(mContext, PreviewActivity::class.java)
                    }.apply {
                        putExtra("extra_uri", it.uri)
                    }
                    // Shares forResultLauncher with the capture screen.
                    forResultLauncher.launch(intent)
                }
                is SelectCompleteEvent -> {
                    handleSelectComplete()
                }
            }
        }
    }


    private fun handleSelectComplete() {
        // Without an added video, the selected paths are returned directly; an empty selection
        // does nothing unless canSelectNothing is set.
        if (!SelectedHelper.isAddVideo) {
            if (SelectedHelper.all().isEmpty() && !canSelectNothing) {
                return
            }
            val intent = Intent()
            intent.putExtra("extra_files", SelectedHelper.pathList())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            //额外处理视频，判断是否符合要求
            val videoFile = SelectedHelper.all()[0]
            // The 500 MiB limit is 524,288,000 bytes and applies only when the file is an NBVideo;
            // other file types skip the check.
            if ((videoFile as? NBVideo)?.let { it.size > 500 * 1024 * 1024 } == true) {
                ToastUtils.showToast(this, R.string.video_size_limit_toast, false)
                return
            }
            // The result is set and the activity finished only when the view model delivers the
            // first-frame value, which is packed with the video through SelectedHelper.videoInfo.
            mViewModel.firstFrame(videoFile.contentUri) {
                val intent = Intent()
                intent.putExtra(
                    "extra_files", arrayOf(
                        SelectedHelper.videoInfo(
                            videoFile,
                            it
                        )
                    )
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }


    }

    private fun handlePopup() {
        // Does nothing until the album list has loaded; the popup is built once from that list and
        // reused later.
        with(mViewModel.albums.value) {
            this ?: return
            // Avoids showing a popup window on an activity that is closing.
            if (isFinishing || isDestroyed) return
            if (null == albumPopup) {
                albumPopup = AlbumPopup(this@AlbumActivity, this, mViewModel)
                albumPopup?.also {
                    it.isOutsideTouchable = false
                    // Focusable with outside touches disabled, so the popup takes input until it
                    // is dismissed.
                    it.isFocusable = true
                }
            }
            albumPopup?.let {
                // Each PopupEvent toggles the popup, showing it below the title bar or closing it.
                if (it.isShowing) it.dismiss() else it.showAsDropDown(navBinding.root)
            }
        }
    }

    private fun requestStoragePermission(callback: () -> Unit) {
        NbPermission.showNbPermissionDialog(this,
            NbPermissionBean(
                cn.valsaro.support.R.string.permission_storage_title,
                cn.valsaro.support.R.string.permission_storage_album,
                NbPermission.PERMISSION_MEDIA,{
                    callback()
                },{_ , _ -> }
            ),
            compositeDisposable
        )
    }

    /**
     * Offers a shortcut to the app's system settings; used when storage is the permission still
     * missing after a denial.
     */
    private fun showStoragePermissionDialog() {
        NbAlertDialog.Builder(this)
            .setTitle(getString(R.string.permission_storage_title))
            .setMessage(getString(R.string.permission_content_rational))
            .setNegativeButton(getString(R.string.permission_button_deny)) { _, _ ->
            }
            .setPositiveButton(getString(R.string.permission_button_open_go)) { _, _ ->
                SysSettingUtils.toAppSetting(this)
            }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun requestCameraAndStoragePermission() {
        // From API 33 (TIRAMISU) only CAMERA is requested; on older versions
        // WRITE_EXTERNAL_STORAGE is required too before capture can start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                launchCaptureActivity()
            } else {
                val permissionBean =
                    NbPermissionBean(
                        cn.valsaro.support.R.string.permission_camera_title,
                        cn.valsaro.support.R.string.permission_camera_content,
                        arrayOf(Manifest.permission.CAMERA)
                    )
                // On grant, capture opens; on denial, the rationale check decides whether to point
                // the user to settings.
                permissionBean.methodNext = { launchCaptureActivity() }
                permissionBean.methodDeny = { showRational(Manifest.permission.CAMERA) }

                NbPermission.showNbPermissionDialog(
                    this,
                    permissionBean,
                    compositeDisposable
                )
            }
        } else {
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)
                && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                launchCaptureActivity()
            } else {
                val permissionBean =
                    NbPermissionBean(
                        cn.valsaro.support.R.string.permission_camera_title,
                        cn.valsaro.support.R.string.permission_camera_content,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    )
                permissionBean.methodNext = { launchCaptureActivity() }
                permissionBean.methodDeny = {
                    showRational(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

                NbPermission.showNbPermissionDialog(
                    this,
                    permissionBean,
                    compositeDisposable
                )
            }
        }
    }

    /**
     * A false rationale answer for a permission that is still not granted means the system will
     * not show its prompt again, so the settings dialog is shown instead.
     */
    private fun showRational(cameraPermission: String) {
        val disposable = rxPermissions.shouldShowRequestPermissionRationale(
            this,
            cameraPermission
        ).subscribe { showRationale ->
            if (!showRationale && !rxPermissions.isGranted(cameraPermission)) {
                showCameraPermissionDialog()
            }
        }
        compositeDisposable.add(disposable)
    }

    /**
     * When the combined rationale query emits false, the camera is checked first; if it is already
     * granted, storage is the missing permission and gets its own dialog.
     */
    private fun showRational(
        cameraPermission: String,
        storagePermission: String
    ) {
        val disposable: Disposable = rxPermissions.shouldShowRequestPermissionRationale(
            this,
            cameraPermission,
            storagePermission
        ).subscribe { showRationale ->
            if (!showRationale) {
                if (!rxPermissions.isGranted(cameraPermission)) {
                    showCameraPermissionDialog()
                } else {
                    showStoragePermissionDialog()
                }
            }
        }
        compositeDisposable.add(disposable)
    }

    private fun launchCaptureActivity() {
        forResultLauncher.launch(Intent(this, CaptureActivity::class.java).apply {
            // Long press in the capture screen is enabled only in IMAGE_AND_VIDEO mode.
            putExtra("key_long_click",mViewModel.mediaSelectType == AlbumProvider.Companion.EMediaSelectType.IMAGE_AND_VIDEO)
        })
    }

    /**
     * Same layout as the storage dialog but with the camera title; the positive button opens app
     * settings.
     */
    private fun showCameraPermissionDialog() {
        NbAlertDialog.Builder(this)
            .setTitle(getString(R.string.permission_camera_title))
            .setMessage(getString(R.string.permission_content_rational))
            .setNegativeButton(getString(R.string.permission_button_deny)) { _, _ ->
            }
            .setPositiveButton(getString(R.string.permission_button_open_go)) { _, _ ->
                SysSettingUtils.toAppSetting(this)
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Sealed, so the when in onBindViewHolder can match both holder types.
     */
    sealed class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class AlbumAdapter(var data: List<MediaFile> = emptyList()) :
        RecyclerView.Adapter<ItemViewHolder>() {

        var canTakePhoto: Boolean = true

        /**
         * One extra slot holds the capture cell when photos are allowed; 3 media files give 4
         * items.
         */
        override fun getItemCount() = if (canTakePhoto) data.size + 1 else data.size

        override fun getItemViewType(position: Int): Int {
            if (!canTakePhoto) return TYPE_SELECT
            //第一个位置固定为拍摄，其他为选择
            return if (position == 0) TYPE_CAPTURE else TYPE_SELECT
        }

        /**
         * Ids equal positions, which satisfies stable ids but does not follow items when the list
         * changes.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemViewHolder {
            return when (viewType) {
                TYPE_CAPTURE -> CaptureViewHolder(
                    LayoutCaptureItemBinding.inflate(LayoutInflater.from(parent.context)),
                    mViewModel
                )
                TYPE_SELECT -> AlbumViewHolder(
                    LayoutAlbumItemBinding.inflate(LayoutInflater.from(parent.context))
                )
                else -> throw java.lang.IllegalStateException("No such view type $viewType!")
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            when (holder) {
                is CaptureViewHolder -> {
                }
                is AlbumViewHolder -> {
                    holder.binding.let {
                        it.viewModel = mViewModel
                        // Shifts past the capture cell: with photos enabled, position 1 shows
                        // data[0].
                        val i = if (canTakePhoto) position - 1 else position
                        it.mediaFile = data[i]
                    }
                }
            }
        }
    }

    /**
     * Set from key_can_select_nothing in handleIntent and read only in handleSelectComplete.
     */
    private var canSelectNothing: Boolean = false

    private class CaptureViewHolder(
        val binding: LayoutCaptureItemBinding,
        viewModel: AlbumActivityViewModel
    ) : ItemViewHolder(binding.root) {
        /**
         * The view model is bound once at creation, because onBindViewHolder does nothing for this
         * holder.
         */
        init {
            binding.viewModel = viewModel
        }
    }

    private class AlbumViewHolder(val binding: LayoutAlbumItemBinding) :
        ItemViewHolder(binding.root)
    /**
     * Enables the immersive bar; getImmersionNavigationView gives the bottom bar to it.
     */
    override fun immersionBarEnable()=true

    companion object {
        const val TAG = "AlbumActivity"
        /**
         * View types used by AlbumAdapter to tell the capture cell from media cells.
         */
        private const val TYPE_CAPTURE = 0x000000
        private const val TYPE_SELECT = 0x000001

        /**
         * Starts the picker in MULTIPLE_IMAGES mode with startActivity, so the caller receives no
         * result from it.
         */
        fun open(context: Context){
            context.startActivity(Intent(context,AlbumActivity::class.java).apply {
                putExtra("extra_select_type",AlbumProvider.Companion.EMediaSelectType.MULTIPLE_IMAGES)
            })
        }

    }


}

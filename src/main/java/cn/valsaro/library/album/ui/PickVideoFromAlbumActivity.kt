/*
 * Shows a grid of media files from the device album, lets the user pick from it, and returns the
 * picks to the caller as the activity result. Limits from the launch intent go into the view model
 * and the shared SelectedHelper, and the files load only after the storage permission dialog
 * grants access. The view model's currentAlbum feeds the grid, and its event stream drives the
 * album popup, the preview screen and finishing. Selection state lives in SelectedHelper, so
 * onResume renumbers the badges after returning from preview.
 */
package cn.valsaro.library.album.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.recyclerview.decoration.GridItemGapDecoration
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.Album
import cn.valsaro.library.album.data.DataSourceHelper
import cn.valsaro.library.album.data.MediaFile
import cn.valsaro.library.album.data.PopupEvent
import cn.valsaro.library.album.data.PopupItemEvent
import cn.valsaro.library.album.data.PreviewEvent
import cn.valsaro.library.album.data.RefreshEvent
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.data.SelectedHelper
import cn.valsaro.library.album.databinding.ActivityPickVideoFromAlbumBinding
import cn.valsaro.library.album.databinding.LayoutAlbumNavBinding
import cn.valsaro.library.album.databinding.LayoutPickVideoFromAlbumItemBinding
import cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable

class PickVideoFromAlbumActivity : AlbumBaseActivity<ActivityPickVideoFromAlbumBinding>() {
    companion object {
        private const val TYPE_CAPTURE = 0 //拍摄
        private const val TYPE_SELECT = 1 //从相册选择

        /**
         * Starts the picker with only a selection type, so count and duration fall back to the
         * defaults in handleIntent.
         */
        fun open(context: Context) {
            val intent = Intent(context, PickVideoFromAlbumActivity::class.java)
            intent.putExtra("extra_select_type", AlbumProvider.Companion.EMediaSelectType.MULTIPLE_IMAGES)
            context.startActivity(intent)
        }
    }

    override fun getTitleViewId() = R.layout.layout_album_nav
    override fun getContentViewId() = R.layout.activity_pick_video_from_album

    private val mViewModel: PickVideoFromAlbumModel by viewModels()
    private lateinit var navBinding: LayoutAlbumNavBinding
    private var albumPopup: PickVideoFromAlbumPopup? = null
    private var canSelectNothing = false

    private val adapter = AlbumAdapter()
    private val compositeDisposable = CompositeDisposable()
    private val rxPermissions = RxPermissions(this)

    /**
     * The content binding must be stored in mBinding before the setup calls, because they read
     * mBinding. The media query waits for the permission callback.
     */
    override fun initView() {
        val binding = ActivityPickVideoFromAlbumBinding.bind(mContentView)
        binding.lifecycleOwner = this
        binding.viewModel = mViewModel
        mBinding = binding

        handleIntent()
        SelectedHelper.clear()
        setupNav()
        setupRecycleView()
        setupEvent()

        requestStoragePermission {
            mViewModel.loadMediaFiles()
        }
    }

    /**
     * Returns the bottom bar as the view the immersion bar handles as the navigation area.
     */
    override fun getImmersionNavigationView(): View? {
        return mBinding.clBottom
    }

    override fun onResume() {
        super.onResume()

        // Renumbers each selected item from its 1-based position: index 0 gives "1", and an index
        // of -1 gives an empty badge.
        for (item in SelectedHelper.all()) {
            item.indicator = SelectedHelper.indexOf(item).let { if (it + 1 > 0) it + 1 else null }?.toString() ?: ""
        }

        mViewModel.setBtnEnable()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Disposes the subscriptions owned by the permission dialog before the activity is torn
        // down.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    private fun handleIntent() {
        //选择类型
        intent.getSerializableExtra("extra_select_type")?.let {
            mViewModel.mediaSelectType = it as AlbumProvider.Companion.EMediaSelectType
        }
        //最大个数
        intent.getIntExtra("extra_select_count", 1).let {
            // A count of 0 is treated as 1, and 1 is also the default when the extra is missing.
            SelectedHelper.maxCount = if (it != 0) it else 1
        }
        //最大时长
        intent.getIntExtra("extra_max_duration", 600).let {
            // Defaults to 600 when the extra is absent.
            mViewModel.mMaxDuration = it
        }
    }

    private fun setupNav() {
        // mTitleView is assumed non-null here, since getTitleViewId supplies the nav layout.
        val binding = LayoutAlbumNavBinding.bind(mTitleView!!)
        binding.lifecycleOwner = this
        binding.viewModel = mViewModel
        binding.navBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        navBinding = binding
    }

    /**
     * Columns are the screen width divided by 120dp, truncated. For example, a 1080px screen at
     * density 3 gives 1080 / 360 = 3 columns.
     */
    private fun getItemCount() = (DisplayUtils.getScreenWidth(this) / DisplayUtils.dp2px(120f)).toInt()

    private fun setupRecycleView() {
        val rvAlbum = mBinding.rvAlbum
        val spanCount = getItemCount()
        rvAlbum.layoutManager = GridLayoutManager(this, spanCount)
        rvAlbum.addItemDecoration(
            GridItemGapDecoration(spanCount, DisplayUtils.dp2px(2f).toInt(), DisplayUtils.dp2px(2f).toInt())
        )

        // Item ids are positions, so an id names a slot rather than a particular file.
        adapter.setHasStableIds(true)
        rvAlbum.adapter = adapter
        mViewModel.currentAlbum.observe(this) {
            // Publishes the same list to DataSourceHelper, so other code reading it sees the album
            // that is now displayed.
            DataSourceHelper.dataSource = it.files
            adapter.data = it.files
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupEvent() {
        mViewModel.event.observe(this) {
            when (it) {
                is PopupEvent -> {
                    handlePopup()
                }
                is PopupItemEvent -> {
                    albumPopup?.dismiss()
                }
                is RefreshEvent -> {
                    adapter.notifyDataSetChanged()
                }
                is PreviewEvent -> {
                    // Opens the preview for the tapped file's uri through forResultLauncher.
                    val intent = Intent(mContext, PreviewVideoActivity::class.java)
                    intent.putExtra("extra_uri", it.uri)
                    forResultLauncher.launch(intent)
                }
                is SelectCompleteEvent -> {
                    handleSelectComplete()
                }
            }
        }
    }

    private fun handleSelectComplete() {
        // In video mode only the first selected item is returned. The result is set once
        // firstFrame hands back a path for its first frame.
        if (SelectedHelper.isAddVideo) {
            val file = SelectedHelper.all()[0]
            mViewModel.firstFrame(file.contentUri) { path ->
                val intent = Intent().apply {
                    putExtra(
                        "extra_files",
                        arrayOf(SelectedHelper.videoInfo(file, path))
                    )
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            // With nothing selected the tap is ignored unless canSelectNothing is true, in which
            // case an empty path list is returned.
            if (SelectedHelper.all().isEmpty() && !canSelectNothing) return
            val intent = Intent().apply {
                putExtra(
                    "extra_files",
                    SelectedHelper.pathList()
                )
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun handlePopup() {
        // Does nothing until the album list has loaded.
        val albums: List<Album> = mViewModel.albums.value ?: return
        // The popup is built once from the album list available at the first opening, and later
        // calls reuse that instance.
        if (albumPopup == null) {
            albumPopup = PickVideoFromAlbumPopup(this, albums, mViewModel)
            albumPopup?.isOutsideTouchable = false
            albumPopup?.isFocusable = true
        }
        albumPopup?.run {
            // The same event toggles the popup, hiding it if it is shown and dropping it below the
            // nav bar otherwise.
            if (isShowing) {
                dismiss()
            } else {
                showAsDropDown(navBinding.root)
            }
        }
    }

    private fun requestStoragePermission(callback: () -> Unit) {
        NbPermission.showNbPermissionDialog(
            this,
            NbPermissionBean(
                cn.valsaro.support.R.string.permission_storage_title,
                cn.valsaro.support.R.string.permission_storage_album,
                NbPermission.PERMISSION_VIDEO_AUDIO,
                {
                    // Only this first lambda starts loading. The second ignores its two arguments,
                    // so nothing loads unless the first one fires.
                    callback.invoke()
                },
                { _, _ -> }
            ),
            compositeDisposable
        )
    }

    override fun immersionBarEnable() = true

    /**
     * Binds each cell to the shared view model, so taps in the grid reach the same model whose
     * events this activity observes.
     */
    private inner class AlbumAdapter(var data: List<MediaFile> = emptyList()) :
        RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // Inflates without a parent, so the cell is created without the grid's layout params.
            val binding = LayoutPickVideoFromAlbumItemBinding.inflate(LayoutInflater.from(parent.context))
            return AlbumViewHolder(binding)
        }

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The sealed holder type leaves AlbumViewHolder as the only case this file defines.
            when (holder) {
                is AlbumViewHolder -> {
                    holder.binding.apply {
                        viewModel = mViewModel
                        mediaFile = data[position]
                    }
                }
            }
        }

        override fun getItemId(position: Int) = position.toLong()
    }

    private class AlbumViewHolder(val binding: LayoutPickVideoFromAlbumItemBinding) :
        ItemViewHolder(binding.root)

    sealed class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows one picked image, given as a Uri in the launching intent, and hands its file path back to
 * the caller once the view model reports that selection is complete. initView binds the layout to
 * PreviewPhotoViewModel, stores the incoming Uri in the view model's uri LiveData and only then
 * starts observing events. handleEvent reads that same uri back, converts it to a path and
 * finishes with RESULT_OK and a one-element "extra_files" array.
 */
package cn.valsaro.library.album.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.databinding.ActivityPreviewPhotoBinding
import cn.valsaro.library.album.util.assembleFilePath
import cn.valsaro.library.album.viewmodel.PreviewPhotoViewModel
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.UriUtils
import com.bytedance.applog.tracker.Tracker

class PreviewPhotoActivity : AlbumBaseActivity<ActivityPreviewPhotoBinding>() {

    private val mViewModel: PreviewPhotoViewModel by viewModels()

    override fun getContentViewId(): Int {
        return R.layout.activity_preview_photo
    }

    override fun initView() {
        val mBinding = ActivityPreviewPhotoBinding.bind(mContentView)
        mBinding.lifecycleOwner = this
        mBinding.viewModel = mViewModel
        // Without edge-to-edge support, the content is pushed down by a top margin equal to the
        // status bar height so the nav bar does not sit under it.
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mBinding.root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = DisplayUtils.getStatusBarHeight(mContext)
            }
        }
        mBinding.includeNav.navBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        mBinding.includeNav.root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.album_layout_bg))
        // The insets and immersion overrides below read mBinding, so they depend on this
        // assignment having run.
        this.mBinding = mBinding
        // If the extra is missing, uri keeps whatever value it had and nothing is shown.
        intent.getParcelableExtra<Uri>("extra_uri")?.let {
            mViewModel.uri.value = it
        }
        mViewModel.event.observe(this) { handleEvent(it) }
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is SelectCompleteEvent -> {
                val intent = Intent()
                // A null uri or an unresolvable path gives a null fileUrl, so the result array
                // then holds a single null element.
                val fileUrl = mViewModel.uri.value?.let { uri ->
                    UriUtils.toPath(uri, this)?.let { assembleFilePath(it) }
                }
                intent.putExtra("extra_files", arrayOf(fileUrl))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun appendNbWindowInsetsParams() {
        super.appendNbWindowInsetsParams()
        nbWindowInsetsHelper?.setStatusBarView(mBinding.includeNav.clNavLayout)
    }

    override fun getImmersionNavigationView(): View {
        return mBinding.clBottom
    }
}

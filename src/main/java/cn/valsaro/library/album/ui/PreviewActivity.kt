package cn.valsaro.library.album.ui

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.DataSourceHelper
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.PreviewItemClickEvent
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.data.SelectedHelper
import cn.valsaro.library.album.data.SelectedImageChangeEvent
import cn.valsaro.library.album.databinding.ActivityPreviewBinding
import cn.valsaro.library.album.databinding.ItemPreviewPagerBinding
import cn.valsaro.library.album.databinding.LayoutPreviewItemBinding
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker

/**
 * 图片预览页：左右滑动浏览相册里的图片，底部列出已选图片，可在此勾选或取消
 */
class PreviewActivity : AlbumBaseActivity<ActivityPreviewBinding>() {

    private val mViewModel: PreviewActivityViewModel by viewModels()
    private val pagerAdapter = PagerAdapter()
    private val selectedAdapter = SelectedAdapter()

    override fun getContentViewId(): Int = R.layout.activity_preview

    override fun initView() {
        val binding = ActivityPreviewBinding.bind(mContentView)
        binding.lifecycleOwner = this
        binding.viewModel = mViewModel
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            binding.root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = DisplayUtils.getStatusBarHeight(mContext)
            }
        }
        binding.includeNav.viewModel = mViewModel
        binding.includeNav.navBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        mBinding = binding

        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val image = DataSourceHelper.images.getOrNull(position) ?: return
                mViewModel.uri.value = image.contentUri
                mViewModel.setIndicator()
                selectedAdapter.notifyDataSetChanged()
            }
        })
        binding.rvPreview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvPreview.adapter = selectedAdapter

        intent.getParcelableExtra<Uri>("extra_uri")?.let {
            mViewModel.uri.value = it
            val index = DataSourceHelper.indexOfImage(it)
            if (index >= 0) {
                binding.viewPager.setCurrentItem(index, false)
            }
        }
        mViewModel.setIndicator()
        mViewModel.setBtnText(this)
        mViewModel.event.observe(this) { handleEvent(it) }
        mViewModel.fullScreen.observe(this) { fullScreen ->
            val visibility = if (fullScreen) View.GONE else View.VISIBLE
            binding.includeNav.root.visibility = visibility
            binding.clBottom.visibility = visibility
        }
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is PreviewItemClickEvent -> {
                val uri = mViewModel.uri.value ?: return
                val index = DataSourceHelper.indexOfImage(uri)
                if (index >= 0) {
                    mBinding.viewPager.setCurrentItem(index, false)
                }
            }
            is SelectedImageChangeEvent -> {
                if (event.overLimit) {
                    showToast(getString(R.string.album_photo_limit, SelectedHelper.maxCount))
                }
                mViewModel.setBtnText(this)
                selectedAdapter.notifyDataSetChanged()
            }
            is SelectCompleteEvent -> {
                // Same result as the album page: the selected paths.
                if (SelectedHelper.all().isEmpty()) return
                setResult(RESULT_OK, Intent().putExtra("extra_files", SelectedHelper.pathList()))
                finish()
            }
        }
    }

    override fun appendNbWindowInsetsParams() {
        super.appendNbWindowInsetsParams()
        nbWindowInsetsHelper?.setStatusBarView(mBinding.includeNav.clNavLayout)
    }

    override fun getImmersionNavigationView(): View = mBinding.clBottom

    private inner class PagerAdapter : RecyclerView.Adapter<PagerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerHolder =
            PagerHolder(ItemPreviewPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: PagerHolder, position: Int) {
            holder.binding.uri = DataSourceHelper.images[position].contentUri
            holder.binding.viewModel = mViewModel
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = DataSourceHelper.images.size
    }

    private class PagerHolder(val binding: ItemPreviewPagerBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class SelectedAdapter : RecyclerView.Adapter<SelectedHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedHolder =
            SelectedHolder(LayoutPreviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: SelectedHolder, position: Int) {
            val uri = SelectedHelper.all()[position].contentUri
            holder.binding.uri = uri
            holder.binding.isCurrent = uri == mViewModel.uri.value
            holder.binding.viewModel = mViewModel
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = SelectedHelper.all().size
    }

    private class SelectedHolder(val binding: LayoutPreviewItemBinding) : RecyclerView.ViewHolder(binding.root)
}

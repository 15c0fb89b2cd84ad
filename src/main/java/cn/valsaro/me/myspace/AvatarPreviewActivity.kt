/*
 * Shows an avatar full screen. The "avatar" intent extra becomes a 1000×1000 thumbnail URL, which
 * is handed to AvatarPreviewViewModel. That view model is bound into the data-bound layout, and
 * tapping the photo closes the screen.
 */
package cn.valsaro.me.myspace

import androidx.activity.viewModels

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.me.R
import cn.valsaro.me.databinding.ActivityAvatarPreviewBinding
import cn.valsaro.tools.util.ImageUtils

import com.bytedance.applog.tracker.Tracker

class AvatarPreviewActivity : BaseActivity<ActivityAvatarPreviewBinding>() {

    companion object {
        private const val IMAGE_DEFAULT_SIZE = 1000
    }

    private val mViewModel: AvatarPreviewViewModel by viewModels()

    override fun getContentViewId(): Int = R.layout.activity_avatar_preview

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        // Binding is wired up before initIntent, so the view model and lifecycle owner are in
        // place before a URL is posted, and mBinding is set before photoView is used.
        val binding = ActivityAvatarPreviewBinding.bind(mContentView)
        binding.lifecycleOwner = this
        binding.viewModel = mViewModel
        mBinding = binding
        initIntent()
    }

    private fun initIntent() {
        val url = intent.getStringExtra("avatar")
        // Without the extra, no thumbnail is built and the image URL stays unset.
        if (url != null) {
            mViewModel.setImageUrl(
                ImageUtils.getAvatarThumbnail(url, IMAGE_DEFAULT_SIZE, IMAGE_DEFAULT_SIZE)
            )
        }
        mBinding.photoView.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
    }

    override fun immersionBarEnable() = true
}

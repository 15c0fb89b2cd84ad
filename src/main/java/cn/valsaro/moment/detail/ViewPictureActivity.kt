/*
 * Shows a full-screen pager of picture URLs passed in through an Intent, starting at a chosen
 * index and showing a position indicator. open() packs the URL list and start index into extras,
 * and initView() reads them back, places the indicator and attaches PictureAdapter to the
 * ViewPager2. Each page loads GIFs into a plain image view with Glide, and other pictures as
 * bitmaps into a zoomable view scaled to screen width. A tap on a page finishes the activity, and
 * a long press offers to save that URL to the gallery. The page callback keeps mCurIndex and the
 * indicator text in step with the settled page.
 */
package cn.valsaro.moment.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.dialog.SaveSheetDialog
import cn.valsaro.commonlibs.util.FileHandler
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityViewPictureBinding
import cn.valsaro.moment.databinding.LayoutViewPictureBinding
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.gyf.immersionbar.ImmersionBar
import java.io.File

/**
 * 动态图片详情页面
 *
 */
class ViewPictureActivity : BaseActivity<ActivityViewPictureBinding>() {

    override fun getContentViewId(): Int = R.layout.activity_view_picture

    /**
     * Turns off the dark status bar font, so the status bar icons stay light.
     */
    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.run {
            statusBarDarkFont(false)
        }
    }

    /**
     * Marks both the status bar and the navigation bar as not light, matching the immersion bar
     * setting above.
     */
    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.run {
            isLightStatusBar = false
            isLightNavigationBar = false
        }
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun getTitleViewId() = 0

    /**
     * Order matters: mPictures must be read before initIndicator, whose text uses its size. The
     * pictures extra is required, and a missing one throws on the !!, while the index defaults to
     * 0.
     */
    override fun initView() {
        mBinding = ActivityViewPictureBinding.bind(mContentView)
        mPictures = intent.getStringArrayListExtra(EXTRA_PICTURES)!!
        mCurIndex = intent.getIntExtra(EXTRA_CUR_INDEX, 0)
        initIndicator()
        mBinding.vpPicture.run {
            adapter = PictureAdapter()
            // Jumps to the start page without animation; for example, curIndex 2 opens on the
            // third picture.
            setCurrentItem(mCurIndex, false)
            // Registered after the initial jump and unregistered again in finish.
            registerOnPageChangeCallback(mPageChangedCallback)
        }
    }

    /**
     * Sets the indicator's top margin to the status bar height plus 10dp, then writes its first
     * text.
     */
    private fun initIndicator() {
        (mBinding.tvIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = DisplayUtils.getStatusBarHeight(this@ViewPictureActivity) +
                    DisplayUtils.dp2px(10f).toInt()
        }
        setIndicator()
    }

    /**
     * Unregisters the page callback before finishing. The transition is overridden after
     * super.finish, so this activity fades out and the screen beneath gets no enter animation.
     */
    override fun finish() {

        mBinding.vpPicture.run {
            unregisterOnPageChangeCallback(mPageChangedCallback)
        }

        super.finish()

        overridePendingTransition(0, R.anim.fade_out)
    }

    /**
     * Shows a one-based position: with mCurIndex 0 and 5 pictures, the format string receives 1
     * and 5.
     */
    private fun setIndicator() {
        mBinding.tvIndicator.text =
            getString(R.string.moment_picture_indicator_format, mCurIndex + 1, mPictures.size)
    }

    /**
     * Runs from the save sheet's callback: the file is named by generateImgName inside the output
     * directory for the app name. Nothing is saved when that directory is null, and the save is
     * handed lifecycleScope.
     */
    private fun confirmSave(url: String) {
        val dialog = SaveSheetDialog()
        dialog.show(supportFragmentManager) {
            FileHandler(this@ViewPictureActivity).run {

                getOutputDirectory(this@ViewPictureActivity.resources.getString(R.string.app_name))?.also {

                    val file = File(it, generateImgName())

                    saveFileToGallery(lifecycleScope, url, file)
                }
            }
        }
    }

    private var mCurIndex = 0

    private var mPictures = arrayListOf<String>()

    /**
     * Binds one page per URL in mPictures; as an inner class it reads the activity's list and
     * calls its finish, confirmSave and loading dialog methods.
     */
    inner class PictureAdapter : RecyclerView.Adapter<PictureHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
            return PictureHolder(
                LayoutViewPictureBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun getItemCount() = mPictures.size

        override fun onBindViewHolder(holder: PictureHolder, position: Int) {

            with(holder.binding) {

                loadPicture(this, mPictures[position])
            }
        }

        // Chooses the view by URL suffix: only URLs ending exactly in .gif (case-sensitive) use
        // ivNormal with Glide's GIF decoding, and everything else is decoded as a bitmap into
        // ivScale.
        private fun loadPicture(binding: LayoutViewPictureBinding, url: String) {

            if (url.endsWith(SUFFIX_GIF)) {

                switchImageView(binding, true)

                binding.ivNormal.setOnClickListener { finish() }
                binding.ivNormal.setOnLongClickListener {
                    confirmSave(url)
                    true
                }

                Glide.with(this@ViewPictureActivity)
                    .asGif()
                    .load(url)
                    .into(binding.ivNormal)
            } else {

                binding.ivScale.setOnClickListener { finish() }

                binding.ivScale.setOnLongClickListener {
                    confirmSave(url)
                    true
                }

                // The loading dialog shown here is dismissed by the request listener on both
                // success and failure.
                showLoadingDialog()

                switchImageView(binding, false)

                // A reused page drops the load it started for its earlier picture.
                (binding.ivScale.tag as? Target<*>)?.let { Glide.with(binding.ivScale).clear(it) }

                // into returns the CustomTarget, which is kept in the view's tag so a later bind
                // of this page can clear it.
                binding.ivScale.tag = Glide.with(binding.ivScale)
                    .asBitmap()
                    .load(url)
                    .listener(object : RequestListener<Bitmap> {
                        // Returning true marks the failure as handled, so the target below is not
                        // told of it.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            dismissLoadingDialog()
                            return true
                        }

                        // Returning false lets the bitmap go on to the target's onResourceReady.
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            dismissLoadingDialog()
                            return false
                        }

                    })

                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {

                            // 按屏幕宽度缩放显示
                            val scale = DisplayUtils.getScreenWidth(this@ViewPictureActivity).toFloat() / resource.width
                            val bitmap = Bitmap.createBitmap(resource)

                            // The scale is screen width over bitmap width: a 540-pixel-wide bitmap
                            // on a 1080-pixel-wide screen gives 2.0, so the image spans the width.
                            // The state passes center point (0,0) and orientation 0.
                            binding.ivScale.setImage(
                                ImageSource.bitmap(bitmap),
                                ImageViewState(
                                    scale,
                                    PointF(0f, 0f),
                                    0
                                )
                            )
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })

            }

        }

        // Exactly one of the two image views is visible per page, so a recycled page never shows
        // both.
        private fun switchImageView(
            binding: LayoutViewPictureBinding,
            isGif: Boolean
        ) {
            // 如果是 Gif 显示普通图片控件
            binding.ivNormal.visibility = if (isGif) View.VISIBLE else View.GONE
            // 如果是普通图片显示可缩放控件
            binding.ivScale.visibility = if (isGif) View.GONE else View.VISIBLE
        }

    }

    /**
     * Holds the page binding so onBindViewHolder can reach ivNormal and ivScale.
     */
    data class PictureHolder(val binding: LayoutViewPictureBinding) :
        RecyclerView.ViewHolder(binding.root)

    private val mPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        /**
         * Updates only when a page has fully settled, that is, when the offset is exactly 0. While
         * the user drags from page 1 toward page 2 the offsets are fractional, and the indicator
         * keeps its old number.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            if (positionOffset.equals(0f)) {
                mCurIndex = position
                setIndicator()
            }
        }
    }

    companion object {

        private const val EXTRA_PICTURES = "extra_pictures"
        private const val EXTRA_CUR_INDEX = "extra_cur_index"

        /**
         * The suffix compared in loadPicture to pick GIF handling.
         */
        private const val SUFFIX_GIF = ".gif"

        /**
         * Starts the viewer with the URL list and start index as extras. It then applies a
         * fade-in/fade-out transition to whatever activity AppManager reports as current, if there
         * is one.
         */
        fun open(context: Context, pictures: ArrayList<String>, curIndex: Int = 0) {
            context.startActivity(Intent(context, ViewPictureActivity::class.java).apply {
                putExtra(EXTRA_PICTURES, pictures)
                putExtra(EXTRA_CUR_INDEX, curIndex)
            })
            AppManager.currentActivity()?.apply {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

}

/*
 * Shows a list of album resources in a horizontal pager, parsed from a JSON intent extra and held
 * by ViewResourceViewModel. Images are decoded by Glide into a zoomable SubsamplingScaleImageView,
 * and a long press can save them. The view model raises a DeleteEvent, which a confirm dialog
 * turns into mViewModel.delete(). The pager is then refreshed through the albumResources and
 * deleteIndex observers. On leaving, the activity returns the remaining source URLs only if
 * something was removed.
 */
package cn.valsaro.library.album.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.valsaro.commonlibs.dialog.SaveSheetDialog
import cn.valsaro.commonlibs.util.FileHandler
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.DeleteEvent
import cn.valsaro.library.album.data.Resource
import cn.valsaro.library.album.data.ResourceParamsObj
import cn.valsaro.library.album.databinding.ActivityViewAlbumResourceBinding
import cn.valsaro.library.album.databinding.ItemViewResourceBinding
import cn.valsaro.library.album.viewmodel.ViewResourceViewModel
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.gson.Gson
import com.valsaro.lib.dialog.NbAlertDialog
import java.io.File

class ViewAlbumResourceActivity  : AlbumBaseActivity<ActivityViewAlbumResourceBinding>() {

    private var resourceParamsObj: ResourceParamsObj? = null
    private val mViewModel: ViewResourceViewModel by viewModels()
    override fun getContentViewId(): Int {
        return R.layout.activity_view_album_resource
    }

    override fun initView() {
        mBinding = ActivityViewAlbumResourceBinding.bind(mContentView).apply {
            lifecycleOwner = this@ViewAlbumResourceActivity
            viewModel = mViewModel

            navBack.setOnClickListener { back() }
            //沉浸式
            if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
                root.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = DisplayUtils.getStatusBarHeight(mContext)
                }
            }

        }

        // initData only runs when the "key_res" extra is present; without it resourceParamsObj
        // stays null.
        intent.getStringExtra("key_res")?.let {
            resourceParamsObj = Gson().fromJson(it, ResourceParamsObj::class.java)
            mViewModel.initData(resourceParamsObj!!)

        }

        setupViewPager()
        setupEvent()


    }

    override fun appendNbWindowInsetsParams() {
        super.appendNbWindowInsetsParams()
        // Registers the nav bar as the view that the insets helper treats as the status bar area.
        nbWindowInsetsHelper?.setStatusBarView(mBinding.clNav)

    }


    private fun setupViewPager() {
        mViewModel.albumResources.observe(this) {
            // An empty list, for example after the last item is deleted, closes the screen through
            // back(), so the removal result is still set.
            if (it.isNotEmpty()) {
                mBinding?.viewPager?.let { v ->
                    v.adapter?.notifyDataSetChanged()
                }
            } else {
                back()
            }
        }
        mViewModel.deleteIndex.observe(this) {
            mBinding?.viewPager?.adapter?.notifyItemRemoved(it)
        }
        mBinding?.viewPager?.let {
            // Requires albumResources to hold a value by now, or the !! throws. The adapter keeps
            // this exact list instance, so the notify calls only reflect changes made to that same
            // list.
            it.adapter = Adapter(mViewModel.albumResources.value!!,mViewModel)
            // Opens at the index passed in, or 0, without a scroll animation.
            it.setCurrentItem(resourceParamsObj?.index ?: 0, false)
            val item = mViewModel.albumResources.value!!.firstOrNull()
            // The page callback is registered only when the first item is not a video, so
            // setCurrent is never called for lists that start with a video.
            if (item?.isVideo != true) {
                it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        mViewModel.setCurrent(position)
                        LogUtils.d("position = $position")
                    }
                })
            }

        }
    }

    private fun setupEvent() {
        mViewModel.event.observe(this) {
            if (it is DeleteEvent) {
                doConfirm(it.isVideo){
                    mViewModel.delete()
                }
            }

        }
    }


    private fun back() {
        // A result is set only after a removal; otherwise the default cancelled result is
        // returned.
        if(mViewModel.hasRemoved){
            Intent().apply {
                putExtra("extra_files", mViewModel.getSourceUrls())
            }.let { setResult(Activity.RESULT_OK, it) }
        }
        finish()
    }


    inner class Adapter(
        val list: ArrayList<Resource>,
        val viewModel: ViewResourceViewModel
    ) : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ItemViewResourceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.res = list[position]
            holder.binding.viewModel = viewModel

            // Video items get no long-press listener and no image load.
            if (!list[position].isVideo) {
                holder.binding.ivScale.setOnLongClickListener {
                    // Re-reads the live position because items may have been removed since
                    // binding. Stale or out-of-range positions are ignored.
                    val pos = holder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION && pos < list.size) confirmSave(list[pos].url)
                    true
                }
                loadImage(holder.binding.ivScale, list[position].url)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Keyed by view, so a recycled view's earlier request can be found and cleared before a
         * new one starts.
         */
        private val targets = HashMap<SubsamplingScaleImageView, CustomTarget<Bitmap>>()

        private fun loadImage(imageView: SubsamplingScaleImageView, url: String) {
            // Every load shows the loading dialog; each listener callback below dismisses it.
            showLoadingDialog(null,false,true)
            // Clearing the old request stops a late bitmap from an earlier URL landing in a reused
            // view.
            targets.remove(imageView)?.let { Glide.with(imageView).clear(it) }
            targets[imageView] = Glide.with(imageView)
                .asBitmap()
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        dismissLoadingDialog()
                        // Returning true marks the failure as handled here, so the target gets no
                        // failure callback.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        dismissLoadingDialog()
                        // Returning false lets the bitmap go on to the CustomTarget below.
                        return false
                    }
                })
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val bitmap = Bitmap.createBitmap(resource)
                        // The initial scale fits the image width to the screen width. For example,
                        // a 1080 px screen and a 540 px image give 2.0, and a 2160 px image gives
                        // 0.5. The (0,0) centre starts the view at the image's top-left.
                        val initialState =
                            ImageViewState(
                                DisplayUtils.getScreenWidth(this@ViewAlbumResourceActivity).toFloat() / resource.width,
                                PointF(0f, 0f),
                                SubsamplingScaleImageView.ORIENTATION_0
                            )
                        imageView.setImage(
                            ImageSource.bitmap(bitmap),
                            initialState
                        )
                    }

                    // The view keeps the bitmap it was given when the request is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // No-op
                    }

                })
        }

    }

    class ViewHolder(val binding: ItemViewResourceBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    private fun doConfirm(isVideo:Boolean,callback: () -> Unit) {

        // Picks the video or image wording based on what is being deleted.
        val res = if(isVideo) R.string.moment_delete_video else R.string.moment_delete_img
        NbAlertDialog.Builder(this)
            .setMessage(getString(res))
            .setNegativeButton(R.string.cancel) { dialog, which ->

            }
            .setPositiveButton(R.string.delete) { dialog, which ->
                callback()
            }
            .setCancelable(false)
            .create().show()
    }

    private fun confirmSave(url: String) {
        // Saving is offered only when params exist and the resource is not marked removable.
        resourceParamsObj ?: return
        if (resourceParamsObj?.removable == true) return
        SaveSheetDialog().show(supportFragmentManager) {
            val handler = FileHandler(this@ViewAlbumResourceActivity)
            val outDir: File? = handler.getOutputDirectory(resources.getString(R.string.app_name))
            // If no output directory is available, the sheet action does nothing; the save itself
            // runs in lifecycleScope, tied to this activity.
            outDir?.let {
                val destFile = File(outDir, handler.generateImgName())
                handler.saveFileToGallery(lifecycleScope,url,destFile)
            }
        }
    }
}

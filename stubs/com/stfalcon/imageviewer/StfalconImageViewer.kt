// Stand-in for StfalconImageViewer (com.github.stfalcon-studio:StfalconImageViewer, served only by
// JitPack): a full-screen dialog that pages through the images, each loaded into an ImageView by the
// caller's loader, with an optional overlay view on top and a callback on page change. Only the
// members the app calls.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    fun interface ImageLoader<T> {
        fun loadImage(imageView: ImageView, image: T)
    }

    fun interface OnImageChangeListener {
        fun onImageChange(position: Int)
    }

    private var dialog: Dialog? = null

    fun show(): StfalconImageViewer<T> {
        val context = builder.context
        val pager = ViewPager(context).apply {
            id = View.generateViewId()
            adapter = object : PagerAdapter() {
                override fun getCount() = builder.images.size
                override fun isViewFromObject(view: View, obj: Any) = view === obj
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(container.context).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                    builder.imageLoader.loadImage(imageView, builder.images[position])
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return imageView
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }
            }
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    builder.imageChangeListener?.onImageChange(position)
                }
            })
            currentItem = builder.startPosition
        }
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            builder.overlayView?.let { overlay ->
                (overlay.parent as? ViewGroup)?.removeView(overlay)
                addView(overlay)
            }
        }
        dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(root)
            window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            if (!builder.hiddenStatusBar) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            show()
        }
        builder.imageChangeListener?.onImageChange(builder.startPosition)
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    class Builder<T>(
        internal val context: Context,
        internal val images: List<T>,
        internal val imageLoader: ImageLoader<T>
    ) {
        internal var startPosition = 0
        internal var hiddenStatusBar = true
        internal var overlayView: View? = null
        internal var imageChangeListener: OnImageChangeListener? = null

        fun withStartPosition(position: Int) = apply { startPosition = position }

        fun withHiddenStatusBar(value: Boolean) = apply { hiddenStatusBar = value }

        fun withOverlayView(view: View?) = apply { overlayView = view }

        fun withImageChangeListener(listener: OnImageChangeListener) = apply { imageChangeListener = listener }

        fun show(): StfalconImageViewer<T> = StfalconImageViewer(this).show()
    }
}

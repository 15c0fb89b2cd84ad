/*
 * Shows a grid or strip of question images whose holder type depends on each image's shape, and
 * opens a full-screen swipeable viewer when an image is tapped. The viewer starts at the tapped
 * position and carries a "n / total" counter overlay that follows page changes. Tapping a
 * full-screen image closes the viewer. A tag equal to TYPE_COMMENT marks every holder as a comment
 * picture.
 */
package cn.valsaro.moment.question.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Image
import cn.valsaro.moment.databinding.ItemMomentQuestionPictureBinding
import cn.valsaro.moment.question.holder.QuestionHolder
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.hideSoftInput

import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.bytedance.applog.tracker.Tracker
import com.stfalcon.imageviewer.StfalconImageViewer

class PictureAdapter(
    var list: List<Image>,
    val tag: String? = null
): RecyclerView.Adapter<QuestionHolder.QuestionBaseHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QuestionHolder.QuestionBaseHolder {
        val inflate = LayoutInflater.from(parent.context)
        LogUtils.d("create view holder viewType : $viewType")
        return QuestionHolder.PictureHolder(
            ItemMomentQuestionPictureBinding.inflate(inflate)
        ).also {
            // Only the exact string "comment" sets isComment; any other tag or null leaves the
            // holder's default.
            if (TYPE_COMMENT == tag) {
                it.isComment = true
            }
            it.viewType = viewType
        }
    }

    override fun onBindViewHolder(holder: QuestionHolder.QuestionBaseHolder, position: Int) {
        holder.bind(list[position], tag)
        holder.itemView.setOnClickListener {
            Tracker.onClick(it)
            // holder.context is cast to Activity here and in the image loader, so the list must be
            // hosted in an Activity context or the tap throws.
            hideSoftInput(holder.context as Activity)
            // Counter is 1-based, so index 0 of 3 images reads "1 / 3".
            val updateText: (Int) -> String = { index -> "${index + 1} / ${list.size}" }
            val overlayView = TextView(holder.context).also {
                it.text = updateText(position)
                it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                it.textSize = 16f
                // Counter spans the full width and sits 10dp below the status bar, because the
                // viewer keeps the status bar visible.
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).also { params ->
                    params.topMargin =
                            DisplayUtils.getStatusBarHeight(it.context) + DisplayUtils.dp2px(10f).toInt()
                }.also(it::setLayoutParams)
                it.setTextColor(ContextCompat.getColor(it.context, R.color.color_white))
            }
            // Declared before the builder so the loader lambda can capture it and later dismiss
            // the viewer it belongs to.
            var viewer: StfalconImageViewer<Image>? = null
            // The lambda loads each page's image by url through Glide whenever the viewer shows
            // that page.
            viewer = StfalconImageViewer.Builder<Image>(
                holder.context, list
            ) { view, image ->
                Glide.with(holder.context as Activity)
                    .load(image.url)
                    .into(view)
                view.setOnClickListener {
                    viewer?.dismiss()
                }
            }.apply {
                withHiddenStatusBar(false)
                withStartPosition(position)
                withOverlayView(overlayView)
                // Keeps the overlay in step with swipes, so moving to index 2 of 3 shows "3 / 3".
                withImageChangeListener { index -> overlayView.text = updateText(index) }
            }.show()
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Width and height are cut to Int before they are compared. Square or wider images get
     * TYPE_PICTURE_HORIZONTAL, and taller ones get TYPE_PICTURE_VERTICAL.
     */
    override fun getItemViewType(position: Int): Int {
        val image = list[position]
        // 799.9 × 800.0 truncates to 799 vs 800 and is treated as vertical.
        return if (image.width.toInt() >= image.height.toInt()) {
            QuestionHolder.TYPE_PICTURE_HORIZONTAL
        } else {
            QuestionHolder.TYPE_PICTURE_VERTICAL
        }
    }

    companion object {
        const val TYPE_COMMENT = "comment"
    }
}

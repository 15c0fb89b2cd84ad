package cn.valsaro.moment.subject

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import cn.valsaro.moment.R

/**
 * The subject title bar lies over the subject picture until the page is scrolled; then it gets
 * its own background (titleBarVisible). Its icons are light over the picture and dark on the bar.
 */
@BindingAdapter("back_img")
fun setBackImg(view: AppCompatImageView, titleBarVisible: Boolean) {
    view.setImageResource(if (titleBarVisible) R.drawable.ic_subject_back_dark else R.drawable.ic_subject_back_light)
}

@BindingAdapter("forward_img")
fun setForwardImg(view: AppCompatImageView, titleBarVisible: Boolean) {
    view.setImageResource(if (titleBarVisible) R.drawable.ic_subject_forward_dark else R.drawable.ic_subject_forward_light)
}

/**
 * A collected subject shows the filled star whatever the bar state.
 */
@BindingAdapter(value = ["title_bar_visible", "favorite"])
fun setFavoriteImg(view: AppCompatImageView, titleBarVisible: Boolean, favorite: Boolean) {
    view.setImageResource(
        when {
            favorite -> R.drawable.ic_subject_collected
            titleBarVisible -> R.drawable.ic_subject_collect_dark
            else -> R.drawable.ic_subject_collect_light
        }
    )
}

/*
 * Data binding adapters bound from layout attributes. Two switch a text appearance by a selected
 * flag, one drives a PraiseView, three load URLs with Glide, and one formats an activity's date
 * range. Each Glide call is wrapped in runCatching, so an exception thrown while starting a
 * request is dropped rather than failing the bind.
 */
package cn.valsaro.moment.util

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.databinding.BindingAdapter
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.ActivityItem
import cn.valsaro.moment.widget.PraiseView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@BindingAdapter("text_status")
fun textStatus(view: AppCompatTextView, selected: Boolean) {
    val style = if (selected) R.style.TopicTypeTextSelected else R.style.TopicTypeTextUnSelected
    TextViewCompat.setTextAppearance(view, style)
}

@BindingAdapter("sub_tab_style")
fun setSubTabStyle(view: AppCompatTextView, selected: Boolean) {
    TextViewCompat.setTextAppearance(
        view,
        if (selected) R.style.SubTabSelected else R.style.SubTabUnSelected
    )
}

@BindingAdapter("is_praise")
fun setPraise(view: PraiseView, praise: Boolean) {
    // True sets isPraised directly, while false goes through cancelPraise, so the two states use
    // different PraiseView paths.
    if (praise) {
        view.isPraised = true
    } else {
        view.cancelPraise()
    }
}

@BindingAdapter("img_url")
fun setImageUrl(imageView: ImageView, url: String?) {
    // A null or empty URL returns early and leaves whatever image the view already shows.
    if (url.isNullOrEmpty()) {
        return
    }

    runCatching {
        Glide.with(imageView.context)
            .load(url)
            .into(imageView)
    }
}

@BindingAdapter("round_img")
fun setRoundImage(imageView: ImageView, url: String?) {
    if (url.isNullOrEmpty()) {
        return
    }

    runCatching {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image, with
        // the radius taken from moment_post_image_radius.
        Glide.with(imageView.context)
            .load(url)
            .transform(
                CenterCrop(),
                RoundedCorners(imageView.resources.getDimensionPixelOffset(R.dimen.moment_post_image_radius))
            )
            .into(imageView)
    }
}

/**
 * Lets an Int bound to android:src be treated as a drawable resource id.
 */
@BindingAdapter("android:src")
fun setImageResource(imageView: ImageView, resource: Int) {
    imageView.setImageResource(resource)
}


/**
 * Lets an Int bound to android:text be treated as a string resource id.
 */
@BindingAdapter("android:text")
fun setImageResource(textView: TextView, resource: Int) {
    textView.setText(resource)
}

@BindingAdapter(value = ["roundedImage"])
fun bindRoundedImage(view: ImageView, image: String?) {
    // This adapter has no null or empty check; any value goes to Glide, and a failed load shows
    // ic_post_avatar_default.
    runCatching {
        Glide.with(view.context)
            .load(image)
            .transform(
                CenterCrop(),
                RoundedCorners(view.resources.getDimensionPixelOffset(R.dimen.moment_feature_grid_outer))
            )
            .error(R.drawable.ic_post_avatar_default)
            .into(view)
    }
}

@BindingAdapter(value = ["formatTimestamp"])
fun formatTimestamp(view: TextView, activity: ActivityItem) {
    val startTimeStr = activity.startTime
    val endTimeStr = activity.endTime
    // A missing start or end leaves the text blank instead of showing a half range.
    if (startTimeStr.isNullOrEmpty() || endTimeStr.isNullOrEmpty()) {
        view.text = ""
        return
    }
    try {
        // Both strings are read as epoch milliseconds, because Date(Long) takes millis.
        val startTime: Long = java.lang.Long.parseLong(startTimeStr)
        val endTime: Long = java.lang.Long.parseLong(endTimeStr)

        val sdf = SimpleDateFormat("MM.dd", Locale.getDefault())
        val sdf1 = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val startCalendar = Calendar.getInstance()
        startCalendar.time = Date(startTime)

        val endCalendar = Calendar.getInstance()
        endCalendar.time = Date(endTime)

        // The year is shown only when the range crosses years, for example "2023.12.30-2024.01.02"
        // versus "03.01-03.15".
        if (startCalendar[Calendar.YEAR] != endCalendar[Calendar.YEAR]) {
            view.text = sdf1.format(Date(startTime)) + "-" + sdf1.format(Date(endTime))
        } else {
            view.text = sdf.format(Date(startTime)) + "-" + sdf.format(Date(endTime))
        }
    } catch (e: NumberFormatException) {
        view.text = ""
    }
}

/*
 * Data-binding adapters that load media into views from layout attributes. Image uris go through
 * Glide, and runCatching swallows any failure. A path goes to the image loader or to VideoView,
 * and isHttp decides whether it is treated as a remote uri or a local file. A view's tag picks the
 * rounded-corner crop.
 */
package cn.valsaro.library.album.ui

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.databinding.BindingAdapter
import cn.valsaro.library.album.util.isHttp
import cn.valsaro.tools.util.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.github.chrisbanes.photoview.PhotoView
import com.valsaro.lib.imageloder.ImageController
import com.valsaro.lib.imageloder.ImageLoader
import java.io.File

private const val CORNER_SQUARE = "corner_square"
private const val PREVIEW="preview"

@BindingAdapter("uri")
fun setImageUri(imageView: ImageView, uri: Uri) {
    runCatching {
        val requestOptions = Glide.with(imageView.context)
            .load(uri)
            .thumbnail(0.33f)
        // A view tagged corner_square gets a center crop with 5dp rounded corners; any other tag
        // gets a plain center crop.
        val view = if (imageView.tag == CORNER_SQUARE) {
            requestOptions.transform(
                CenterCrop(),
                RoundedCorners(DisplayUtils.dp2px(5f).toInt())
            )
        } else {
            requestOptions.centerCrop()
        }
        view.into(imageView)
    }
}

@BindingAdapter(PREVIEW)
fun setPreviewUri(imageView: ImageView, uri: Uri) {
    runCatching {
        Glide.with(imageView.context)
            .load(uri)
            .into(imageView)
    }
}

@BindingAdapter("isSelected")
fun setSelectState(view: View, isSelected: Boolean) {
    view.isSelected = isSelected
}

@BindingAdapter("path")
fun setPath(photoView: PhotoView, path: String) {
    val builder: ImageController.Builder = ImageLoader.with(photoView.context)
    if (isHttp(path)) {
        builder.load(path)
    } else {
        builder.load(File(path))
    }
    builder.into(photoView)
}

@BindingAdapter("video_path")
fun setVideoPath(videoView: VideoView, path: String) {
    if (isHttp(path)){
        videoView.setVideoURI(Uri.parse(path))
    }else{
        videoView.setVideoPath(path)
    }
    // Looping is set once the video is prepared, so the clip restarts by itself; start is called
    // right after the source is set.
    videoView.setOnPreparedListener {
        it.isLooping = true
    }
    videoView.start()
}

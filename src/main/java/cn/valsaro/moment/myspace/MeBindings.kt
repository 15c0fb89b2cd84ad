/*
 * Data-binding adapter that loads an image string into an ImageView through Glide, applying a blur
 * transformation and then an alpha-gradient transformation.
 */
package cn.valsaro.moment.myspace

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import cn.valsaro.moment.myspace.widget.AlphaGradientTransformation
import cn.valsaro.moment.myspace.widget.NbBlurTransformation
import com.bumptech.glide.Glide

private const val mRadius:Int = 50
private const val mSampling:Int = 5
private const val mStartPos:Float = 0.05f
private const val mStartAlpha:Int = 102
/**
 * Layouts bind this through the blurUri attribute, and each call builds new transformation
 * objects.
 */
@BindingAdapter("blurUri")
fun loadBlurImageWithUri(imageView:ImageView, imageUri:String?) {
    val blurTransformation = NbBlurTransformation(mRadius, mSampling)
    val alphaGradientTransformation =
        AlphaGradientTransformation(mStartAlpha, 0, mStartPos)
    // Any exception thrown while building or starting the Glide request is caught and discarded,
    // so binding continues.
    runCatching {
        Glide.with(imageView.context)
            .load(imageUri)
            .transform(blurTransformation, alphaGradientTransformation)
            .into(imageView)
    }
}

/*
 * Shows centered toasts built from custom layouts: a text toast from toast_common and an animated
 * one from toast_svga. Each entry point fills in its layout and passes the view to a private
 * helper. That helper builds and shows the Toast on the main thread, or posts itself there and
 * returns null. String-resource variants resolve text through the current activity first, then
 * fall back to the receiver context. A file-level timestamp and duration throttle showOnceToast,
 * and ToastUtils forwards each extension to a static form for Java callers.
 */
package cn.valsaro.commonlibs.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.databinding.ToastCommonBinding
import cn.valsaro.commonlibs.databinding.ToastSvgaBinding
import cn.valsaro.commonlibs.nbnet.ApiErrorHandler
import cn.valsaro.commonres.AppManagerAgent
import cn.valsaro.lib.network.exception.ApiException
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference

/**
 * Elapsed-realtime millis of the last toast that showOnceToast let through; shared by all
 * messages, not kept per message.
 */
private var lastToastTime = 0L
private const val TOAST_LONG_DURATION = 3500L
private const val TOAST_SHORT_DURATION= 2000L
/**
 * Throttle window in ms, rewritten by every showOnceToast call before the comparison, so the
 * window comes from the current call's length.
 */
private var durationTime = TOAST_SHORT_DURATION

fun Context.showToast(message: String, isLongDuration: Boolean = false): Toast? {
    val view = LayoutInflater.from(this).inflate(R.layout.toast_common, null)
    val binding = ToastCommonBinding.bind(view)
    binding.tvMessage.text = message
    return showToast(this, view, isLongDuration)
}

fun Context.showOnceToast(messageResId: Int, isLongDuration: Boolean = false): Toast? {
    durationTime = if (isLongDuration) TOAST_LONG_DURATION else TOAST_SHORT_DURATION
    val currentTime = SystemClock.elapsedRealtime()
    // Example with the 2000 ms short window: last shown at 10000, a call at 11500 gives 1500 and
    // is dropped, while a call at 12000 passes and resets the timestamp.
    if (currentTime - lastToastTime >= durationTime) {
        val message = AppManagerAgent.getCurrentValsaroActivity()?.getString(messageResId) ?: this.getString(messageResId)
        lastToastTime = currentTime
        return showToast(message, isLongDuration)
    }
    // When suppressed, a new Toast is returned but never shown, so callers still receive a
    // non-null value.
    return Toast(applicationContext)
}

fun Context.getToast(messageResId: Int, isLongDuration: Boolean = false): Toast {
    val message = AppManagerAgent.getCurrentValsaroActivity()?.getString(messageResId) ?: this.getString(messageResId)
    return getToast(message, isLongDuration)
}

fun Context.getToast(message: String, isLongDuration: Boolean = false): Toast {
    val view = LayoutInflater.from(this).inflate(R.layout.toast_common, null)
    val binding = ToastCommonBinding.bind(view)
    binding.tvMessage.text = message
    // Builds the toast without showing it; the caller decides when to call show().
    return Toast(applicationContext).apply {
        setGravity(Gravity.CENTER, 0, 0)
        duration = if (isLongDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        setView(view)
    }
}

fun Context.showToast(messageResId: Int, isLongDuration: Boolean = false): Toast? {
    val message = AppManagerAgent.getCurrentValsaroActivity()?.getString(messageResId) ?: this.getString(messageResId)
    return showToast(message, isLongDuration)
}

fun Context.showErrorToast(error: Throwable?) {
    // API errors are passed to ApiErrorHandler; for any other error its message is shown, and a
    // null error or null message shows nothing.
    if (error is ApiException) {
        ApiErrorHandler.handle(this, error)
    } else {
        error?.message?.let { showToast(it) }
    }
}

private fun showToast(context: Context, view: View, isLongDuration: Boolean = false): Toast? {
    // The Toast is created and shown only on the main looper; other threads repost the same call
    // there and return null because no toast exists yet.
    if (Looper.myLooper() == Looper.getMainLooper()) { // current thread is main thread
        return Toast(context.applicationContext).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = if (isLongDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            setView(view)
            show()
        }
    }
    Handler(Looper.getMainLooper()).post {
        showToast(context, view, isLongDuration)
    }
    return null
}

fun Context.showSvgaToast(svgaName: String, finishCallback: ((Boolean) -> Unit)? = null): Toast? {
    val parser = SVGAParser.shareParser()
    val view = LayoutInflater.from(this).inflate(R.layout.toast_svga, null)
    val binding = ToastSvgaBinding.bind(view)
    // An empty name returns null without showing anything, after the layout has already been
    // inflated.
    if (svgaName.isEmpty()) {
        return null
    }
    // The parse callback holds the animation view only weakly, so results that arrive after the
    // view has been collected are dropped.
    val refImgView = WeakReference(binding.svgaView)
    parser.decodeFromAssets(svgaName, object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            refImgView.get()?.setVideoItem(videoItem)
            // Steps to frame 0 with the play flag set, so the animation starts as soon as decoding
            // finishes.
            refImgView.get()?.stepToFrame(0, true)
        }

        override fun onError() {

        }

    })
    // The callback reports only completion, always with true; pause, repeat and step events are
    // ignored, and a parse error never invokes it.
    finishCallback?.let { refImgView.get()?.callback = object : SVGACallback {
        override fun onFinished() {
            finishCallback.invoke(true)
        }

        override fun onPause() {
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
        }
    }
    }
    // Shown at once with the default short duration, while decoding may still be running.
    return showToast(this, view)
}

/**
 * The same toasts in the ToastUtils.xxx(context, ...) form the callers use.
 */
object ToastUtils {
    /**
     * JvmStatic and JvmOverloads let Java call these as ToastUtils.showToast(context, text),
     * leaving out the optional trailing arguments.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, message: String, isLongDuration: Boolean = false): Toast? =
        context.showToast(message, isLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, messageResId: Int, isLongDuration: Boolean = false): Toast? =
        context.showToast(messageResId, isLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showOnceToast(context: Context, messageResId: Int, isLongDuration: Boolean = false): Toast? =
        context.showOnceToast(messageResId, isLongDuration)

    @JvmStatic
    @JvmOverloads
    fun getToast(context: Context, message: String, isLongDuration: Boolean = false): Toast =
        context.getToast(message, isLongDuration)

    @JvmStatic
    @JvmOverloads
    fun getToast(context: Context, messageResId: Int, isLongDuration: Boolean = false): Toast =
        context.getToast(messageResId, isLongDuration)

    @JvmStatic
    fun showErrorToast(context: Context, error: Throwable?) = context.showErrorToast(error)

    @JvmStatic
    @JvmOverloads
    fun showSvgaToast(context: Context, svgaName: String, finishCallback: ((Boolean) -> Unit)? = null): Toast? =
        context.showSvgaToast(svgaName, finishCallback)
}

/*
 * Kotlin extensions that decode SVGA animations from assets, a URL or a local file through the
 * shared SVGAParser and hand the result to an SVGAImageView or SVGASingleImageView. Each helper
 * holds the view only in a WeakReference, so the asynchronous parse callback does not keep the
 * view alive and skips the view update once it is collected. The file-based helpers check that the
 * file exists first; if it is missing they log and return without calling any callback.
 */
package cn.valsaro.commonlibs.widget

import com.apkfuns.logutils.LogUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGASingleImageView
import com.opensource.svgaplayer.SVGASingleVideoEntity
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.net.URL

/**
 * Decodes the asset named svgaName and shows frame 0, playing only when play is true. block runs
 * after a successful decode even if the view has already been collected, and never on error.
 */
fun SVGAImageView.load(svgaName: String, play: Boolean = false, block: (() -> Unit)? = null) {
    val parser = SVGAParser.shareParser()
    val imgViewRef = WeakReference<SVGAImageView>(this)
    parser.decodeFromAssets(svgaName, object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            imgViewRef.get()?.videoItem = videoItem
            imgViewRef.get()?.stepToFrame(0, play)
            block?.invoke()
        }

        override fun onError() {
        }
    })
}

/**
 * Same flow as load, but from a network address. URL(svgaUrl) is built before parsing starts, so a
 * malformed string throws right away instead of reaching onError.
 */
fun SVGAImageView.loadNet(svgaUrl: String, play: Boolean = false, block: (() -> Unit)? = null) {
    val parser = SVGAParser.shareParser()
    val imgViewRef = WeakReference<SVGAImageView>(this)
    parser.decodeFromURL(URL(svgaUrl), object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            imgViewRef.get()?.videoItem = videoItem
            imgViewRef.get()?.stepToFrame(0, play)
            block?.invoke()
        }

        override fun onError() {
        }
    })
}

/**
 * Unlike the other SVGAImageView helpers, this one neither sets videoItem nor steps to a frame.
 * block receives the live view and the decoded entity and must apply them itself; it is skipped if
 * the view was collected.
 */
fun SVGAImageView.loadFile(file: File, block: ((svgaImageView: SVGAImageView,svgaVideoEntity: SVGAVideoEntity) -> Unit)?) {
    val parser = SVGAParser.shareParser()
    val imgViewRef = WeakReference<SVGAImageView>(this)
    if (!file.exists()) {
        LogUtils.d("svga \"${file.path}\" not exist!")
        return
    }
    parser.decodeFromInputStream(FileInputStream(file), file.absolutePath, object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            imgViewRef.get()?.let { block?.invoke(it,videoItem) }
        }

        override fun onError() {
            LogUtils.e("load svga from \"${file.path}\"error!")
        }
    }, true)
}

/**
 * Path variant that applies the decoded item itself and starts at frame 0, playing only when play
 * is true.
 */
fun SVGAImageView.loadFile(path: String, play: Boolean = false) {
    val parser = SVGAParser.shareParser()
    val imgViewRef = WeakReference<SVGAImageView>(this)
    if (!File(path).exists()) {
        LogUtils.d("svga \"${path}\" not exist!")
        return
    }
    parser.decodeFromInputStream(FileInputStream(path), File(path).absolutePath, object :SVGAParser.ParseCompletion{
        override fun onComplete(videoItem: SVGAVideoEntity) {
            imgViewRef.get()?.videoItem = videoItem
            imgViewRef.get()?.stepToFrame(0, play)
        }

        override fun onError() {
            LogUtils.e("load svga from \"${path}\" error!")
        }
    },true)
}

fun SVGASingleImageView.loadFile(path: String, unit: (() -> Unit)?) {
    loadFile(File(path),unit)
}

fun SVGASingleImageView.loadFile(file: File, unit: (() -> Unit)?) {
    val parser = SVGAParser.shareParser()
    val imgViewRef = WeakReference<SVGASingleImageView>(this)
    if (!file.exists()) {
        LogUtils.d("svga \"${file.path}\" not exist!")
        return
    }
    parser.decodeSingleFromInputStream(
        FileInputStream(file),
        file.absolutePath,
        object : SVGAParser.ParseSingleCompletion {
            override fun onComplete(videoItem: SVGASingleVideoEntity) {
                imgViewRef.get()?.setVideoItem(videoItem)
                // The item is set in both cases. With no callback the view steps to frame 0;
                // otherwise stepping is skipped and unit runs instead.
                if (unit == null) {
                    imgViewRef.get()?.stepToFrame(0)
                } else {
                    unit.invoke()
                }

            }

            override fun onError() {
                LogUtils.e("load svga from \"${file.path}\" error!")
            }
        },
        true
    )
}

// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
// There is no SVGA decoder or renderer here: movies are only described, never drawn.
package com.opensource.svgaplayer

import android.content.Context
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/** Without the SVGA decoder every decode ends in onError. */
class SVGAParser(context: Context?) {
    private var mContext: Context? = context?.applicationContext

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    interface ParseSingleCompletion {
        fun onComplete(videoItem: SVGASingleVideoEntity)
        fun onError()
    }

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        threadPoolExecutor.execute { callback?.onError() }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        threadPoolExecutor.execute { callback?.onError() }
    }

    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?, closeInputStream: Boolean = false) {
        threadPoolExecutor.execute {
            if (closeInputStream) inputStream.close()
            callback?.onError()
        }
    }

    fun decodeSingleFromAssets(name: String, callback: ParseSingleCompletion?) {
        threadPoolExecutor.execute { callback?.onError() }
    }

    fun decodeSingleFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseSingleCompletion?, closeInputStream: Boolean = false) {
        threadPoolExecutor.execute {
            if (closeInputStream) inputStream.close()
            callback?.onError()
        }
    }

    companion object {
        @JvmStatic
        var threadPoolExecutor: ThreadPoolExecutor = Executors.newCachedThreadPool() as ThreadPoolExecutor

        private val mShareParser = SVGAParser(null)

        @JvmStatic
        fun shareParser(): SVGAParser = mShareParser
    }
}

// Stand-in for SVGAPlayer-Android's SVGAParser (com.github.yyued:SVGAPlayer-Android, served only by
// JitPack): decodes an SVGA 2 movie (a zlib-deflated protobuf MovieEntity) from the assets or an
// input stream on its thread pool and reports on the main thread; a missing or unreadable movie,
// a parser without a context and any URL end in onError.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.opensource.svgaplayer.proto.MovieEntity
import java.io.File
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.zip.InflaterInputStream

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
        decode({ mContext!!.assets.open(name) }, true, { SVGAVideoEntity(it, name) }, { callback?.onComplete(it) }, { callback?.onError() })
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        threadPoolExecutor.execute { Handler(Looper.getMainLooper()).post { callback?.onError() } }
    }

    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?, closeInputStream: Boolean = false) {
        decode({ inputStream }, closeInputStream, { SVGAVideoEntity(it, cacheKey) }, { callback?.onComplete(it) }, { callback?.onError() })
    }

    fun decodeSingleFromAssets(name: String, callback: ParseSingleCompletion?) {
        decode({ mContext!!.assets.open(name) }, true, ::single, { callback?.onComplete(it) }, { callback?.onError() })
    }

    fun decodeSingleFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseSingleCompletion?, closeInputStream: Boolean = false) {
        decode({ inputStream }, closeInputStream, ::single, { callback?.onComplete(it) }, { callback?.onError() })
    }

    private fun single(movie: MovieEntity) = SVGASingleVideoEntity(movie, File(mContext!!.cacheDir, "svga"))

    private fun <T> decode(open: () -> InputStream, close: Boolean, entity: (MovieEntity) -> T, complete: (T) -> Unit, error: () -> Unit) {
        threadPoolExecutor.execute {
            val result = try {
                val input = open()
                val bytes = try {
                    InflaterInputStream(input).readBytes()
                } finally {
                    if (close) input.close()
                }
                entity(MovieEntity.decode(bytes))
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { if (result != null) complete(result) else error() }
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

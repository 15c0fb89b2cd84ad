/*
 * Holds one SVGA animation's size, frame rate, frame count, sprites and image sources, built
 * either from a JSON document plus a cache directory of image files or from a protobuf MovieEntity
 * whose images are raw bytes. Each constructor reads the movie parameters, indexes image sources
 * by key and then rebuilds the sprite list. prepareSingleFrameBitmap runs on SVGAParser's shared
 * executor and, holding the entity's lock, decodes only the bitmaps that the sprites need for one
 * frame, swaps them into imageMap and posts an optional callback to the main thread. clear takes
 * the same lock, so it waits for any decode already running.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.opensource.svgaplayer.bitmap.SVGABitmapByteArrayDecoder
import com.opensource.svgaplayer.bitmap.SVGABitmapFileDecoder
import com.opensource.svgaplayer.entities.SVGAVideoSpriteEntity
import com.opensource.svgaplayer.proto.MovieEntity
import com.opensource.svgaplayer.proto.MovieParams
import com.opensource.svgaplayer.utils.SVGARect
import com.opensource.svgaplayer.utils.log.LogUtils

import java.io.File

import org.json.JSONObject

class SVGASingleVideoEntity {
    private val TAG = "SVGASingleVideoEntity"
    /**
     * resize bitmap
     */
    private val mFrameWidth: Int
    private val mFrameHeight: Int

    private val mCacheDir: File
    /**
     * Set only by the MovieEntity constructors; clear resets it to null.
     */
    var movieItem: MovieEntity? = null
    var antiAlias = true
    var videoSize = SVGARect(0.0, 0.0, 0.0, 0.0)
        private set
    var FPS = 15
        private set
    var frames = 0
        private set
    internal var spriteList = mutableListOf<SVGAVideoSpriteEntity>()
    /**
     * Holds bitmaps for the most recently prepared frame only, because each prepare pass replaces
     * its whole contents.
     */
    internal var imageMap = hashMapOf<String, Bitmap>()
    /**
     * Maps an image key, with ".matte" removed, to the path of a file that existed when the entity
     * was built.
     */
    internal var imageJsonMap = hashMapOf<String, String>()
    /**
     * Maps an image key to its still-encoded bytes, which are decoded only when a frame needs
     * them.
     */
    internal var imageMovieMap = hashMapOf<String, ByteArray>()
    /**
     * Bound to the main looper; it delivers prepare callbacks and lets newer or clearing calls
     * drop pending ones.
     */
    private val handler = Handler(Looper.getMainLooper())

    constructor(json: JSONObject, cacheDir: File) : this(json, cacheDir, 0, 0)

    constructor(json: JSONObject, cacheDir: File, frameWidth: Int, frameHeight: Int) {
        mFrameWidth = frameWidth
        mFrameHeight = frameHeight
        mCacheDir = cacheDir
        // Without a "movie" object, construction stops here: size, FPS and frames keep their field
        // defaults, and no images or sprites are loaded.
        val movieObject = json.optJSONObject("movie") ?: return
        // load video params.
        setupByJson(movieObject)
        // Failures while indexing images, including OutOfMemoryError, are printed and swallowed so
        // that the sprites still load.
        try {
            parserImages(json)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        resetSprites(json)
    }

    constructor(movieItem: MovieEntity, cacheDir: File) : this(movieItem, cacheDir, 0, 0)

    constructor(movieItem: MovieEntity, cacheDir: File, frameWidth: Int, frameHeight: Int) {
        mFrameWidth = frameWidth
        mFrameHeight = frameHeight
        mCacheDir = cacheDir
        this.movieItem = movieItem
        val params = movieItem.params
        if (params != null) {
            setupByMovie(params)
        }
        try {
            parserImages(movieItem)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        resetSprites(movieItem)
    }

    private fun setupByJson(movieObject: JSONObject) {
        val viewBox = movieObject.optJSONObject("viewBox")
        if (viewBox != null) {
            val width = viewBox.optDouble("width", 0.0)
            val height = viewBox.optDouble("height", 0.0)
            videoSize = SVGARect(0.0, 0.0, width, height)
        }
        // A missing "fps" key gives 20, while the field's default of 15 applies only when no movie
        // object was read.
        FPS = movieObject.optInt("fps", 20)
        frames = movieObject.optInt("frames", 0)
    }

    private fun setupByMovie(movieParams: MovieParams) {
        // Missing view box dimensions become 0, giving a zero-sized rectangle.
        val width = (movieParams.viewBoxWidth ?: 0f).toDouble()
        val height = (movieParams.viewBoxHeight ?: 0f).toDouble()
        videoSize = SVGARect(0.0, 0.0, width, height)
        FPS = movieParams.fps ?: 20
        frames = movieParams.frames ?: 0
    }

    private fun parserImages(obj: JSONObject) {
        // The "images" object maps each image key to a file name inside the cache directory.
        val imgObj = obj.optJSONObject("images") ?: return
        val imgKeys = imgObj.keys()
        while (imgKeys.hasNext()) {
            val imgKey = imgKeys.next()
            val imgName = imgObj[imgKey].toString()
            val filePath = generateBitmapFilePath(imgName, imgKey)
            // Keys whose file cannot be found are dropped, so frame preparation later falls
            // through to the byte map for them.
            if (filePath.isEmpty()) continue
            // "a.matte" and "a" both store under "a"; whichever comes later in key order
            // overwrites the other.
            val key = imgKey.replace(".matte", "")
            imageJsonMap[key] = filePath
        }
    }

    /**
     * Tries cacheDir/imgName, then cacheDir/imgName.png, then cacheDir/imgKey.png, and returns an
     * empty string if none exists; for name "img_1" and key "k" the candidates are ".../img_1",
     * ".../img_1.png" and ".../k.png".
     */
    private fun generateBitmapFilePath(imgName: String, imgKey: String): String {
        var filePath = mCacheDir.absolutePath + "/" + imgName
        val filePath3 = "$filePath.png"
        val filePath2 = mCacheDir.absolutePath + "/" + imgKey + ".png"
        if (!File(filePath).exists()) {
            if (File(filePath3).exists()) {
                filePath = filePath3
            } else if (File(filePath2).exists()) {
                filePath = filePath2
            } else {
                filePath = ""
            }
        }
        return filePath
    }

    private fun createBitmap(filePath: String): Bitmap? {
        return SVGABitmapFileDecoder.decodeBitmapFrom(filePath, mFrameWidth, mFrameHeight)
    }

    private fun parserImages(obj: MovieEntity) {
        obj.images?.entries?.let {
            for ((key, value) in it) {
                val byteArray = value.toByteArray()
                // Entries shorter than four bytes cannot hold the header checked below and are
                // skipped.
                if (byteArray.size < 4) {
                    continue
                }
                val title = byteArray.slice(IntRange(0, 3))
                // Entries starting with the ASCII bytes "ID3", the tag header used by MP3 audio,
                // are not stored as images.
                if (title[0].toInt().toChar() == 'I' && title[1].toInt().toChar() == 'D' && title[2].toInt().toChar() == '3') {
                    continue
                }
                imageMovieMap[key] = byteArray
            }
        }
    }

    private fun createBitmap(byteArray: ByteArray): Bitmap? {
        return SVGABitmapByteArrayDecoder.decodeBitmapFrom(byteArray, mFrameWidth, mFrameHeight)
    }

    private fun resetSprites(obj: JSONObject) {
        // Clearing first keeps a rebuild from appending duplicates to earlier sprites.
        spriteList.clear()
        val spritesObj = obj.optJSONArray("sprites")
        if (spritesObj != null) {
            val length = spritesObj.length()
            for (i in 0 until length) {
                val spriteObj = spritesObj.optJSONObject(i)
                if (spriteObj != null) {
                    spriteList.add(SVGAVideoSpriteEntity(spriteObj))
                }
            }
        }
    }

    private fun resetSprites(obj: MovieEntity) {
        spriteList.clear()
        obj.sprites?.forEach { spriteItem ->
            spriteList.add(SVGAVideoSpriteEntity(spriteItem))
        }
    }

    /**
     * Decodes, off the main thread, the bitmaps the sprites need at frameIndex; canceled is polled
     * between sprites and before every state change, and the callback runs on the main thread only
     * after imageMap has been replaced.
     */
    internal fun prepareSingleFrameBitmap(
        frameIndex: Int,
        canceled: () -> Boolean,
        callback: (() -> Unit)? = null
    ) {
        SVGAParser.threadPoolExecutor.execute {
            // Serializes this pass with clear and with other prepare passes on the same entity.
            synchronized(this@SVGASingleVideoEntity) {
                val startTime = System.currentTimeMillis()
                val bitmapMap = hashMapOf<String, Bitmap>()
                spriteList.forEach { sprite ->
                    if (canceled()) {
                        // Leaving the whole task discards partly decoded bitmaps and leaves
                        // imageMap as it was.
                        return@execute
                    }
                    // Sprites whose frame list does not reach frameIndex contribute nothing to
                    // this frame.
                    if (frameIndex < 0 || frameIndex >= sprite.frames.size) {
                        return@forEach
                    }
                    val imageKey = sprite.imageKey
                    // Matte sprites are loaded whatever their alpha; other sprites with alpha at
                    // or below 0 are skipped.
                    if (imageKey == null || (!imageKey.endsWith(".matte") && sprite.frames[frameIndex].alpha <= 0.0)) {
                        return@forEach
                    }
                    // Sources are tried in order: a bitmap kept from the previous pass, then the
                    // cached file, then the protobuf bytes.
                    val bitmap = imageMap[imageKey]
                    if (bitmap != null) {
                        LogUtils.debug(TAG, "debug load mem image imageKey=${imageKey}")
                        bitmapMap[imageKey] = bitmap
                        return@forEach
                    }
                    // File paths were stored without ".matte", so the key is stripped here, while
                    // the byte map is looked up by the full key.
                    val fileBitmapPath = imageJsonMap[imageKey.replace(".matte", "")]
                    if (fileBitmapPath != null) {
                        val fileBitmap = createBitmap(fileBitmapPath)
                        if (fileBitmap != null) {
                            LogUtils.debug(TAG, "debug load json image imageKey=${imageKey}")
                            bitmapMap[imageKey] = fileBitmap
                            return@forEach
                        }
                    }
                    val movieImage = imageMovieMap[imageKey]
                    if (movieImage != null) {
                        val movieBitmap = createBitmap(movieImage)
                        if (movieBitmap != null) {
                            LogUtils.debug(TAG, "debug load movie image imageKey=${imageKey}")
                            bitmapMap[imageKey] = movieBitmap
                            return@forEach
                        }
                    }
                    // When every source fails, the key is only logged and the sprite has no bitmap
                    // for this frame.
                    LogUtils.info(
                        TAG,
                        "prepareSingleFrameBitmap parse image error, imageKey=$imageKey"
                    )
                }
                if (canceled()) {
                    return@execute
                }
                // Bitmaps not needed by this frame drop out of the map here, since only the newly
                // collected set is kept.
                imageMap.clear()
                imageMap.putAll(bitmapMap)
                LogUtils.info(
                    TAG, "prepareSingleFrameBitmap " +
                            "imageSize=${imageMap.size}, cost=${System.currentTimeMillis() - startTime}ms"
                )

                if (callback != null) {
                    if (canceled()) {
                        return@execute
                    }
                    // Removing pending messages first means only the newest prepare callback
                    // reaches the main thread.
                    handler.removeCallbacksAndMessages(null)
                    handler.post {
                        callback()
                    }
                }
            }
        }
    }

    /**
     * Drops pending callbacks, then empties all state under the lock, blocking until any running
     * prepare pass finishes.
     */
    fun clear() {
        handler.removeCallbacksAndMessages(null)
        synchronized(this) {
            movieItem = null
            spriteList.clear()
            imageMap.clear()
            imageJsonMap.clear()
            imageMovieMap.clear()
        }
    }
}

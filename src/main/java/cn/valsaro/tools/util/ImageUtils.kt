/*
 * Builds thumbnail URLs for images hosted either on amazonaws.com or behind a service that takes
 * imageMogr2 query parameters, and offers Bitmap helpers to decode, sample, scale, rotate, crop,
 * blur, encode and save images. The avatar helpers choose the URL builder by host, and the decode
 * helpers read image bounds first, pick an inSampleSize, then decode again with the same options.
 * The compression path chains getSmallBitmap, computeSize, getRotateDegree and Bitmap.compress to
 * write a smaller, upright copy of a file. The ImageUtils object exposes the same functions as
 * static members so Java callers can reach them alongside the ImageUtilsKt facade.
 */
package cn.valsaro.tools.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Log tag shared by the logging calls below.
 */
private const val TAG = "ImageUtils"

/**
 * Fallback edge length in pixels when a caller gives no size; getAvatarThumbnail(url) also passes
 * it for both width and height.
 */
private const val IMAGE_DEFAULT_SIZE = 200

/**
 * 图片工具
 * @see Bitmap.zoomBitmap 缩放
 * @see Bitmap.rotate 旋转
 * @see Bitmap.scale 缩放
 * @see Bitmap.scale 缩放
 * @see Bitmap.cropSquare 裁剪
 * @see Bitmap.blur 高斯模糊
 * @see [getThumbnail] 获取图片下载地址
 */
/**
 * @return 获取图片下载地址
 */
fun getThumbnail(url: String, width: Int): String {
    // An empty URL or a negative width leaves the URL untouched; a width of 0 still goes on to
    // build a thumbnail URL.
    if (url.isEmpty() || width < 0) {
        return url
    }
    // S3 website URLs get "/width" appended, other amazonaws.com URLs come back unchanged, and any
    // other host gets the query appended with "?" even if the URL already has one, e.g. ("a.jpg",
    // 300) gives "a.jpg?imageMogr2/auto-orient/thumbnail/300x".
    return if (url.contains(".amazonaws.com")) {
        if (url.contains("s3-website")) {
            return "$url/$width"
        }
        return url
    } else {
        "$url?imageMogr2/auto-orient/thumbnail/${width}x"
    }
}

/**
 * 获取头像url
 */
fun getAvatarThumbnail(
    url: String?, imageWidth: Int? = IMAGE_DEFAULT_SIZE,
    imageHeight: Int? = IMAGE_DEFAULT_SIZE
): String? {
    // Null or empty input is returned as it is, so a null URL yields null and "" yields "".
    return if (url.isNullOrEmpty()) {
        url
    } else {
        if (url.contains(".amazonaws.com")) {
            nbAWSThumbImage(url, imageWidth, imageHeight)
        } else {
            nbQNThumbImage(url, imageWidth, imageHeight)
        }
    }
}

/**
 * 头像不会告知图片大小，需要，直接代入
 */
fun getAvatarThumbnail(url: String?): String? {
    return if (url.isNullOrEmpty()) {
        url
    } else {
        // Any exception from building the URL is swallowed and turns into a null result.
        try {
            getAvatarThumbnail(url, IMAGE_DEFAULT_SIZE, IMAGE_DEFAULT_SIZE)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * 根据大小获取缩略图处理url地址
 * @param imageWidth 图片宽度
 * @param imageHeight 图片高度
 */
fun nbQNThumbImage(
    url: String,
    imageWidth: Int? = null,
    imageHeight: Int? = null
): String {
    // Picks "&" when the URL already has a query, so ("a.jpg?v=1", 100, 50) gives
    // "a.jpg?v=1&imageMogr2/auto-orient/thumbnail/100x50".
    val sep = if (url.contains("?"))
        "&"
    else
        "?"
    var thumbUrl = url
    if (imageWidth != null && imageHeight != null) {
        thumbUrl = String.format(
            "%s%simageMogr2/auto-orient/thumbnail/%dx%d",
            url,
            sep,
            imageWidth,
            imageHeight
        )
    } else if (imageWidth != null) {
        // Width only produces "Wx", which bounds only the width.
        thumbUrl = String.format("%s%simageMogr2/auto-orient/thumbnail/%dx", url, sep, imageWidth)
    } else {
        // Both sizes null, or only a height given, falls back to a 200-pixel width and drops the
        // height.
        thumbUrl = String.format(
            "%s%simageMogr2/auto-orient/thumbnail/%dx",
            url,
            sep,
            IMAGE_DEFAULT_SIZE
        )
    }
    return thumbUrl
}


/**
 * 获取aws缩略图
 */
fun nbAWSThumbImage(
    url: String,
    width: Int? = null,
    height: Int? = null
): String {
    // Matches "gif" anywhere in the lowercased URL, not only as an extension, so such URLs skip
    // resizing.
    if (url.lowercase().contains("gif")) {
        return url
    }
    if (url.contains("resources/common/invalidicon.png")) {
        return url
    }

    // For S3 website hosts the size goes into the path, e.g. (".../a.png", 100, 80) gives
    // ".../a.png/100x80", and ".../a.png/200" when no width is given.
    if (url.contains("s3-website")) {
        return if (width != null && height != null) {
            String.format("%s/%dx%d", url, width, height)
        } else if (width != null) {
            String.format("%s/%d", url, width)
        } else {
            String.format("%s/%d", url, IMAGE_DEFAULT_SIZE)
        }
    }

    // The second path segment must end in "-valsaro-common". Its prefix becomes the region in the
    // thumbnail host, followed by the rest of the path and "/WxH".
    if (url.startsWith("https://") && url.contains("-valsaro-common")) { // aws
        try {
            val re = "(https://[^/]+)/([^/]+-ninebot-common)(/.*)"
            val result = re.toRegex().find(url)

            if (result == null) {
                return url
            }

            val host = result!!.groupValues[2]
            val imageFullPath = result!!.groupValues[3]
            var regionName = host.substringBefore("-valsaro-common")
            return "https://avatar-thumbnail-" + regionName + ".valsaro.com" + imageFullPath +
                    "/" + width + "x" + height
        } catch (e: Exception) {
        }

    }

    // Any URL that matched none of the cases above is returned unchanged.
    return url
}


/**
 * 产生图片的文件Bitmap
 * @param filePath
 * @return Bitmap
 */
fun getBitmap(filePath: String): Bitmap {
    // Decodes the whole file at full size with default options; for large files the sampled
    // decoders below use less memory.
    return BitmapFactory.decodeFile(filePath)
}

/**
 * 自定义保存，主要是jpeg
 */
fun Bitmap.saveJPEG(filePath: String): Boolean {
    // FileUtils.getFile resolves the path to a File before saving as JPEG at the default quality
    // of 100.
    return save(FileUtils.getFile(filePath), Bitmap.CompressFormat.JPEG)
}

/**
 * 保存Bitmap
 */
fun Bitmap.save(
    file: File, format: Bitmap.CompressFormat,
    quality: Int = 100
): Boolean {
    // An existing file is deleted first, and a failed delete returns false without writing; a new
    // file needs its parent directory to exist or be created.
    if (file.exists()) {
        if (!file.delete())
            return false
    } else {
        if (!FileUtils.isDirExistOrCreate(file.parentFile))
            return false
    }
    // Opening the stream sits outside the try, so an exception from it reaches the caller instead
    // of becoming false.
    var out = FileOutputStream(file)
    try {
        // Returns the result of compress; the stream is closed in finally whether encoding
        // succeeds or throws.
        return compress(format, quality, out)
    } catch (e: Exception) {
        return false
    } finally {
        out.close()
    }
}

/**
 * 转Bytes
 */
fun Bitmap.toBytes(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): ByteArray {
    // Encodes into memory; the compress result is not checked, so a failed encode returns whatever
    // bytes were written.
    val outputStream = ByteArrayOutputStream()
    this.compress(format, quality, outputStream)
    return outputStream.toByteArray()
}

/**
 * drawable to bitmap
 */
fun Drawable.toBitmap(): Bitmap {
    // A BitmapDrawable hands back its own bitmap object, not a copy, so changes to the result show
    // through the drawable.
    if (this is BitmapDrawable) {
        if (this.bitmap != null)
            return this.bitmap
    }

    var bitmap: Bitmap
    // Drawables without a positive intrinsic size are rendered into a 1x1 bitmap.
    if (this.getIntrinsicWidth() > 0 && this.getIntrinsicHeight() > 0) {
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565 at two bytes
        // per pixel.
        bitmap = Bitmap.createBitmap(
            this.getIntrinsicWidth(),
            this.getIntrinsicHeight(),
            if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
    } else {
        bitmap = Bitmap.createBitmap(
            1, 1, if (opacity != PixelFormat.OPAQUE)
                Bitmap.Config.ARGB_8888
            else
                Bitmap.Config.RGB_565
        )
    }

    val canvas = Canvas(bitmap)
    // Bounds must match the canvas, or draw would paint at the drawable's previous bounds.
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

/**
 * bitmap 转 base64
 */
fun Bitmap.toBase64(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100
): String? {
    // Stays null if an IOException occurs before encoding finishes.
    var base64: String? = null
    val baos = ByteArrayOutputStream()
    try {
        this.compress(format, quality, baos)
        baos.flush()
        baos.close()
        val bytes = baos.toByteArray()
        // Base64.DEFAULT wraps the output with line breaks; callers that need a single line must
        // strip them.
        base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            baos.flush()
            baos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    return base64
}

/**
 * base64 转 bitmap
 */
fun base64ToBitmap(base64Data: String?): Bitmap? {
    // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
    // returns null when the bytes are not an image.
    if (base64Data == null) return null
    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/**
 * 图片按比例大小压缩，set maxWidth and maxHeight
 */
fun Bitmap.resize(maxWidth: Int, maxHeight: Int): Bitmap {
    var maxWidth = maxWidth
    var maxHeight = maxHeight
    var image = this
    // Fits the image inside the box while keeping its aspect ratio: 400x200 (ratio 2) into 300x300
    // compares 1 > 2, which fails, so the height becomes 300 / 2 = 150 and the result is 300x150.
    if (maxHeight > 0 && maxWidth > 0) {
        val width = getWidth()
        val height = getHeight()
        val ratio = width.toFloat() / height.toFloat()
        // Width
        if (maxWidth.toFloat() / maxHeight.toFloat() > ratio) {
            maxWidth = (maxHeight.toFloat() * ratio).toInt()
        } else
        // Height
        {
            maxHeight = (maxWidth.toFloat() / ratio).toInt()
        }
        image = Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true)
    }
    // With a non-positive bound the receiver itself is returned, not a copy.
    return image
}

/**
 * 旋转图片
 */
fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    // With a matrix, createBitmap returns a bitmap sized to the rotated bounds, so angles that are
    // not multiples of 90 give a larger image with empty corners.
    val bmp: Bitmap = Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
    return bmp
}

/**
 * 缩放图片
 * @param scale 缩放比例[0,1]
 */
fun Bitmap.scale(scale: Float): Bitmap {
    val matrix = Matrix()
    // Uniform scale on both axes; values above 1 enlarge the image.
    matrix.postScale(scale, scale)
    val bmp: Bitmap = Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
    return bmp
}

/**
 * 缩放图片
 */
fun Bitmap.scale(dstWidth: Int, dstHeight: Int): Bitmap {
    var w = dstWidth
    var h = dstHeight
    var image = this
    // Same fitting rule as resize: 1000x500 into 200x200 has ratio 2 and box ratio 1, so h = 200 /
    // 2 = 100 and the result is 200x100.
    if (dstWidth > 0 && dstHeight > 0) {
        val ratio = getWidth().toFloat() / getHeight()
        val bitmapRatio = w.toFloat() / h.toFloat()

        if (bitmapRatio > ratio) {
            w = (h.toFloat() * ratio).toInt()
        } else {
            h = (w.toFloat() / ratio).toInt()
        }

        image = Bitmap.createScaledBitmap(image, w, h, true)
    }
    return image
}

/**
 * 裁剪图片
 */
fun Bitmap.cropSquare(): Bitmap {
    // Takes the centered square on the longer axis, e.g. 300x200 starts at x = 150 - 100 = 50 and
    // keeps 200x200.
    return if (width >= height) {
        Bitmap.createBitmap(this, width / 2 - height / 2, 0, height, height)
    } else {
        Bitmap.createBitmap(this, 0, height / 2 - width / 2, width, width)
    }
}

/**
 * Maps the EXIF orientation tag to clockwise degrees; flipped or transposed orientations and a
 * missing tag give 0, and an unreadable file gives -1.
 */
fun getRotateDegree(imgPath: String): Int {
    try {
        val exif = ExifInterface(imgPath)
        // 读取图片中相机方向信息
        val ori = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        return when (ori) {
            ExifInterface.ORIENTATION_UNDEFINED -> 0
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: IOException) {
        e.printStackTrace()
        return -1
    }

}

/**
 * Returns width and height as displayed, swapping the EXIF dimensions when getRotateDegree reports
 * anything other than 0 or 180.
 */
fun getImageSize(imgPath: String): IntArray {
    try {
        val exif = ExifInterface(imgPath)
        // 读取图片宽高
        val w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
        val h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
        val degree = getRotateDegree(imgPath)
        if (w != 0 && h != 0) {
            if (degree == 0 || degree == 180) {
                return intArrayOf(w, h)
            }
            return intArrayOf(h, w)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    // Fallback when EXIF has no size or cannot be read: a bounds-only decode, which leaves -1 in
    // both entries if the file cannot be decoded.
    val size = intArrayOf(0, 0)
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imgPath, options)
    size[0] = options.outWidth
    size[1] = options.outHeight
    return size
}

/**
 * 高斯模糊
 *
 * @param radius RGB值周围的像素的平均值，也就是半径
 * @param recycle 是否在原图上模糊
 */
fun Bitmap.blur(radius: Int, recycle: Boolean = false): Bitmap? {
    // With recycle the receiver's pixels are overwritten; otherwise a mutable copy in the same
    // config is blurred.
    val bitmap = if (recycle) this else this.copy(config, true)
    // A radius below 1 is raised to 1.
    val blurRadius = if (radius < 1) 1 else radius

    val w = bitmap.width
    val h = bitmap.height

    val pix = IntArray(w * h)
    bitmap.getPixels(pix, 0, w, 0, 0, w, h)

    val wm = w - 1
    val hm = h - 1
    val wh = w * h
    // Window width: radius taps on each side plus the center.
    val div = blurRadius + blurRadius + 1

    val r = IntArray(wh)
    val g = IntArray(wh)
    val b = IntArray(wh)
    var rsum: Int
    var gsum: Int
    var bsum: Int
    var x: Int
    var y: Int
    var i: Int
    var p: Int
    var p1: Int
    var yp: Int
    var yi = 0
    var yw = 0
    val vmin = IntArray(Math.max(w, h))

    // Triangular weights r+1-|i| sum to (r+1)^2, and dv maps a weighted sum to its average; for r
    // = 1 the weights are 1,2,1, divSum2 = 4 and dv[i] = i / 4, covering sums up to 255 * 4.
    val divSum = div + 1 shr 1
    val divSum2 = divSum * divSum
    val dv = IntArray(256 * divSum2)
    i = 0
    while (i < 256 * divSum2) {
        dv[i] = i / divSum2
        i++
    }


    var routsum: Int
    var goutsum: Int
    var boutsum: Int
    var rinsum: Int
    var ginsum: Int
    var binsum: Int

    // Ring buffer holding the RGB of the pixels currently in the window; stackpointer marks the
    // center.
    val stack = Array(div) { IntArray(3) }
    var stackpointer: Int
    var stackstart: Int
    var sir: IntArray
    var rbs: Int
    val r1 = blurRadius + 1

    // Horizontal pass: per row, averages into the r, g and b arrays, read back by the vertical
    // pass.
    y = 0
    while (y < h) {
        binsum = 0
        ginsum = binsum
        rinsum = ginsum
        boutsum = rinsum
        goutsum = boutsum
        routsum = goutsum
        bsum = routsum
        gsum = bsum
        rsum = gsum
        i = -blurRadius
        p = yi
        while (i <= blurRadius) {
            // Taps left of the row start or past its end are clamped to the first or last pixel of
            // the row.
            p1 = pix[p + Math.min(wm, Math.max(i, 0))]
            sir = stack[i + blurRadius]
            sir[0] = (p1 and 0xff0000) shr 16
            sir[1] = (p1 and 0x00ff00) shr 8
            sir[2] = p1 and 0x0000ff
            rbs = r1 - Math.abs(i)
            rsum += sir[0] * rbs
            gsum += sir[1] * rbs
            bsum += sir[2] * rbs
            // The outsum totals hold the center and left half, the insum totals hold the right
            // half; each step moves the sum by their difference.
            if (i > 0) {
                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]
            } else {
                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]
            }
            i++
        }
        stackpointer = blurRadius

        x = 0
        while (x < w) {
            // Writes the current average, then slides the window one pixel right.
            r[yi] = dv[rsum]
            g[yi] = dv[gsum]
            b[yi] = dv[bsum]

            rsum -= routsum
            gsum -= goutsum
            bsum -= boutsum

            stackstart = stackpointer - blurRadius + div
            sir = stack[stackstart % div]

            routsum -= sir[0]
            goutsum -= sir[1]
            boutsum -= sir[2]

            if (y == 0) {
                // Clamped index of the pixel entering the window, computed in the first row and
                // reused for every later row.
                vmin[x] = Math.min(x + blurRadius + 1, wm)
            }
            p1 = pix[yw + vmin[x]]

            sir[0] = (p1 and 0xff0000) shr 16
            sir[1] = (p1 and 0x00ff00) shr 8
            sir[2] = p1 and 0x0000ff

            rinsum += sir[0]
            ginsum += sir[1]
            binsum += sir[2]

            rsum += rinsum
            gsum += ginsum
            bsum += binsum

            // The pixel that just became the center moves from the incoming half to the outgoing
            // half.
            stackpointer = (stackpointer + 1) % div
            sir = stack[stackpointer % div]

            routsum += sir[0]
            goutsum += sir[1]
            boutsum += sir[2]

            rinsum -= sir[0]
            ginsum -= sir[1]
            binsum -= sir[2]

            yi++
            x++
        }
        yw += w
        y++
    }
    // Vertical pass over the horizontal results, writing final colors back into pix.
    x = 0
    while (x < w) {
        binsum = 0
        ginsum = binsum
        rinsum = ginsum
        boutsum = rinsum
        goutsum = boutsum
        routsum = goutsum
        bsum = routsum
        gsum = bsum
        rsum = gsum
        yp = -blurRadius * w
        i = -blurRadius

        while (i <= blurRadius) {
            yi = Math.max(0, yp) + x

            sir = stack[i + blurRadius]

            sir[0] = r[yi]
            sir[1] = g[yi]
            sir[2] = b[yi]

            rbs = r1 - Math.abs(i)

            rsum += r[yi] * rbs
            gsum += g[yi] * rbs
            bsum += b[yi] * rbs

            if (i > 0) {
                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]
            } else {
                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]
            }
            // Stops advancing at the last row, so taps below the image repeat its bottom row.
            if (i < hm) yp += w
            i++
        }
        yi = x
        stackpointer = blurRadius
        y = 0
        while (y < h) {
            // Keeps each pixel's original alpha and replaces only the RGB channels.
            pix[yi] = -0x1000000 and pix[yi] or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]

            rsum -= routsum
            gsum -= goutsum
            bsum -= boutsum

            stackstart = stackpointer - blurRadius + div
            sir = stack[stackstart % div]

            routsum -= sir[0]
            goutsum -= sir[1]
            boutsum -= sir[2]

            if (x == 0) {
                // vmin is reused here as the clamped row offset of the incoming pixel, filled
                // during the first column.
                vmin[y] = Math.min(y + r1, hm) * w
            }

            p1 = x + vmin[y]

            sir[0] = r[p1]
            sir[1] = g[p1]
            sir[2] = b[p1]

            rinsum += sir[0]
            ginsum += sir[1]
            binsum += sir[2]

            rsum += rinsum
            gsum += ginsum
            bsum += binsum

            stackpointer = (stackpointer + 1) % div
            sir = stack[stackpointer]

            routsum += sir[0]
            goutsum += sir[1]
            boutsum += sir[2]

            rinsum -= sir[0]
            ginsum -= sir[1]
            binsum -= sir[2]

            yi += w
            y++
        }
        x++
    }

    // Both passes are done, so the blurred pixels go back into the bitmap in one write.
    bitmap.setPixels(pix, 0, w, 0, 0, w, h)
    return bitmap
}


/**
 * Activity截屏
 */
fun Activity.takeScreenShot(): Bitmap? {
    val view = this.getWindow().decorView
    view.isDrawingCacheEnabled = true
    // The drawing cache may be null, in which case null is returned.
    view.buildDrawingCache()
    val bitmap: Bitmap = view.getDrawingCache() ?: return null
    val screenWidth = this.getResources().displayMetrics.widthPixels
    val screenHeigh = this.getResources().displayMetrics.heightPixels
    // Crops off the status bar: keeps the screen width and the screen height minus the status-bar
    // height, starting below it.
    val bp: Bitmap = Bitmap.createBitmap(
        bitmap, 0, DisplayUtils.getStatusBarHeight(this),
        screenWidth, screenHeigh - DisplayUtils.getStatusBarHeight(this)
    )
    // The crop is a separate bitmap, so the cache can be released before returning.
    view.destroyDrawingCache()
    return bp

}

/**
 * 修正图片尺寸(小于256*256的保持原图。否则修正图片大小)
 */
@Throws(IOException::class)
fun revisionImageSize(filePath: String): Bitmap? {
    // The first stream is consumed by the bounds-only decode, so a second stream is opened for the
    // real decode.
    val `in` = BufferedInputStream(FileInputStream(File(filePath)))
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeStream(`in`, null, options)
    `in`.close()

    var i = 0
    while (true) {
        // Finds the smallest power-of-two shift that brings both sides to 256 or less: 1000x600
        // fails at i = 0 and 1, and 250x150 passes at i = 2, giving inSampleSize 4.
        if (options.outWidth shr i <= 256 && options.outHeight shr i <= 256) {
            break
        }
        i += 1
    }
    val in1 = BufferedInputStream(FileInputStream(File(filePath)))
    options.inSampleSize = Math.pow(2.0, i.toDouble()).toInt()
    options.inJustDecodeBounds = false
    val bitmap = BitmapFactory.decodeStream(in1, null, options)
    in1.close()
    return bitmap
}

/**
 * @param path          来源路径
 * @param compressPath  压缩到哪里
 * @return
 */
fun getCompressPath(path: String, compressPath: String): String {
    // GIFs are returned as they are before the empty-path check.
    if (path.lowercase().endsWith(".gif")) {
        return path
    }

    return if (TextUtils.isEmpty(path) || TextUtils.isEmpty(compressPath)) {
        ""
    } else {
        val quality = 70
        // compressImage returns the source path on failure, so the existence check also guards
        // against a missing output file.
        val newImgPath = compressImage(path, compressPath, quality)
        val exit = File(newImgPath).exists()
        // 压缩失败，返回原来的
        if (exit) {
            newImgPath
        } else {
            path
        }
    }
}

/**
 * 根据路径获得图片并压缩，返回压缩后的文件路径
 *
 * @param filePath 来源路径
 * @return
 */
private fun compressImage(
    filePath: String,
    targetName: String,
    quality: Int
): String {
    // A decode failure returns the source path, and getCompressPath then reports that path.
    var bm = try {
        getSmallBitmap(filePath)
    } catch (e: Exception) {
        return filePath
    }
    val degree = getRotateDegree(filePath)
    if (degree != 0) {
        // Rotating by the EXIF angle writes the pixels upright, since the re-encoded file carries
        // no orientation tag.
        bm = bm.rotate(degree.toFloat())
    }
    // 程序默认对图片进行压缩命名
    val newFilePath: String
    // The output keeps PNG only when the source ends in ".png"; every other source is written as
    // JPEG.
    if (filePath.lowercase().endsWith(".png")) {
        newFilePath = "$targetName.png"
    } else {
        newFilePath = "$targetName.jpeg"
    }
    val newFile = File(newFilePath)
    try {
        // A stale file at the target is deleted; otherwise its parent directories are created.
        if (!newFile.exists()) {
            newFile.getParentFile().mkdirs()
        } else {
            newFile.delete()
        }
        val out = FileOutputStream(newFile)
        if (filePath.lowercase().endsWith(".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, quality, out)
        } else {
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        out.close()
        bm.recycle()
    } catch (e: Exception) {
        e.printStackTrace()
        return filePath
    }
    // Returned only after the stream is closed and the bitmap recycled.
    return newFile.getPath()
}

/**
 * 根据路径获得突破并压缩返回bitmap用于显示
 *
 * @param filePath 图片来源路径
 */
private fun getSmallBitmap(filePath: String): Bitmap {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    // Bounds-only first decode, so computeSize can read the dimensions without allocating pixels.
    BitmapFactory.decodeFile(filePath, options)
    options.inSampleSize = computeSize(options)
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(filePath, options)
}

/**
 * 根据Size压缩大小
 */
private fun computeSize(options: BitmapFactory.Options): Int {
    var height = options.outHeight
    var width = options.outWidth
    var inSampleSize = 1
    // Odd dimensions are rounded up to even before the ratio is taken.
    if (width % 2 == 1) {
        width += 1
    }

    if (height % 2 == 1) {
        height += 1
    }

    val maxWH = Math.max(width, height)
    val minWH = Math.min(width, height)
    // Short side over long side, so 3000x4000 gives 0.75.
    val ratio = minWH.toDouble() / maxWH
    // Near-square to 9:16 images use fixed bands: 3000x4000 has a long side of 4000, below 4990,
    // so the sample size is 2.
    if (ratio <= 1 && ratio > 0.5625) { // 3 4 3/4=0.75 5 6 5/6=0.8333 7 9
// 9/16=0.5625
        if (maxWH < 1664) {
            inSampleSize = 1
        } else if (maxWH < 4990) {
            inSampleSize = 2
        } else if (maxWH in 4991..10239) {
            inSampleSize = 4
        } else {
            inSampleSize = maxWH / 1280
        }
    } else if (ratio <= 0.5625 && ratio > 0.5) { // 9/16=0.5625
// 1/2=0.5
        inSampleSize = maxWH / 1280
    } else {
        // Narrower images divide by 1280 / ratio and round up: 1000x3000 gives ceil(3000 / 3840) =
        // 1.
        return Math.ceil(maxWH / (1280.0 / ratio)).toInt()
    }
    // Integer division can give 0 for small images, so the minimum is 1.
    if (inSampleSize == 0) {
        inSampleSize = 1
    }
    return inSampleSize
}

/**
 * 按指定宽高缩放图片
 *
 * @param w 目标宽度
 * @param h 目标高度
 * @return 缩放后的图片
 */
fun Bitmap.zoomBitmap(w: Int, h: Int): Bitmap {
    val width = getWidth()
    val height = getHeight()
    val matrix = Matrix()
    // Axes scale independently, so 200x100 to 100x100 gives 0.5 and 1.0 and distorts the aspect
    // ratio.
    val scaleWidth = w.toFloat() / width
    val scaleHeight = h.toFloat() / height
    Log.i(this.TAG, "zoomBitmap: scaleWidth =$scaleWidth scaleHeight = $scaleHeight")
    matrix.postScale(scaleWidth, scaleHeight)
    val newBmp = Bitmap.createBitmap(this, 0, 0, width, height, matrix, false)
    return newBmp
}

fun decodeSampledBitmap(filePath: String?, reqWidth: Int, reqHeight: Int): Bitmap {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    // Set before the bounds pass, the RGB_565 preference carries over to the real decode, using
    // two bytes per pixel and no alpha.
    options.inPreferredConfig = Bitmap.Config.RGB_565
    BitmapFactory.decodeFile(filePath, options)
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
    Log.i(TAG, "decodeSampledBitmap: inSampleSize = " + options.inSampleSize)
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(filePath, options)
}

fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
): Int {
    val height = options.outHeight
    val width = options.outWidth
    // Images already within the requested size are decoded at full size.
    if (height <= reqHeight && width <= reqWidth) {
        return 1
    } else {
        // Takes the smaller of the rounded per-axis ratios; 4000x3000 to 1000x1000 gives 3 and 4,
        // so 3.
        var maxSize = Math.round(height.toFloat() / reqHeight)
        val minSize = Math.round(width.toFloat() / reqWidth)
        maxSize = Math.min(maxSize, minSize)
        // Ratios below 3 are returned as they are; the decoder treats 0 the same as 1.
        if (maxSize < 3) {
            return maxSize
        }
        // Ratios 3 to 6 map to 4 and a ratio of 7 maps to 8; 8 and above are returned unchanged.
        if (maxSize < 6.5f) {
            return 4
        } else if (maxSize < 8f) {
            return 8
        }
        return maxSize
    }
}

/**
 * 只压缩质量
 */
fun Bitmap.toBytes(quality: Int): ByteArray {
    // Delegates to the two-argument overload with PNG.
    return toBytes(Bitmap.CompressFormat.PNG, quality)
}

/**
 * 压缩到目标字节大小（JPEG 质量 -> byte[]）
 *
 * @param maxBytes       目标上限字节数 (如 1MB=1024*1024)
 * @param format         建议 JPEG / PNG(PNG 质量无效)
 * @param minQuality     最低质量下限 (防止死循环)
 * @param maxQuality     初始或起始最高质量 (<=100)
 * @param maxIterations  二分迭代上限
 * @return 压缩后的字节数组
 * @throws IllegalArgumentException 若 maxBytes <= 0
 */
fun Bitmap.compressToMaxSize(
    maxBytes: Int,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    minQuality: Int = 10,
    maxQuality: Int = 95,
    maxIterations: Int = 15
): ByteArray {
    // Binary search on quality between minQuality and maxQuality keeps the highest-quality
    // encoding that fits within maxBytes.
    require(maxBytes > 0) { "maxBytes must > 0" }
    val candidateMin = minQuality
    var lower = candidateMin
    var upper = maxQuality
    var best: ByteArray? = null
    // 先按最高质量编码一次，结果不参与后续判断
    toBytes(format, upper)
    var iterations = 0
    while (lower <= upper && iterations < maxIterations) {
        // With defaults the first probe is (10 + 95) / 2 = 52; if it fits, the search continues at
        // 53..95, otherwise at 10..51.
        val mid = (lower + upper) / 2
        val encoded = toBytes(format, mid)
        if (encoded.size > maxBytes) {
            upper = mid - 1
        } else {
            // 还有空间，尝试更高质量
            best = encoded
            lower = mid + 1
        }
        iterations++
    }
    // When no probe fits, the minQuality encoding is returned even though it exceeds maxBytes.
    val result = best ?: toBytes(format, candidateMin)
    Log.d(
        this.TAG,
        "compressToMaxSize() finalQuality=${if (best != null) upper else candidateMin} " +
                "size=${result.size} target=$maxBytes"
    )
    return result
}

/**
 * The functions of this file under the name their callers (Kotlin and Java) use, with the bitmap as
 * the first argument.
 */
object ImageUtils {
    /**
     * Static members let Java call ImageUtils.getThumbnail(...) instead of going through the
     * ImageUtilsKt facade.
     */
    @JvmStatic
    fun getThumbnail(url: String, width: Int) = cn.valsaro.tools.util.getThumbnail(url, width)

    /**
     * This wrapper has no defaults, so Java callers must pass both sizes; null selects the
     * fallbacks of nbAWSThumbImage or nbQNThumbImage.
     */
    @JvmStatic
    fun getAvatarThumbnail(url: String?, imageWidth: Int?, imageHeight: Int?) =
        cn.valsaro.tools.util.getAvatarThumbnail(url, imageWidth, imageHeight)

    @JvmStatic
    fun getAvatarThumbnail(url: String?) = cn.valsaro.tools.util.getAvatarThumbnail(url)

    @JvmStatic
    fun getBitmap(filePath: String) = cn.valsaro.tools.util.getBitmap(filePath)

    @JvmStatic
    fun saveJPEG(bitmap: Bitmap, filePath: String) = bitmap.saveJPEG(filePath)

    /**
     * JvmOverloads gives Java a three-argument save that uses quality 100.
     */
    @JvmStatic
    @JvmOverloads
    fun save(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int = 100) =
        bitmap.save(file, format, quality)

    @JvmStatic
    fun toBytes(bitmap: Bitmap, quality: Int) = bitmap.toBytes(quality)

    @JvmStatic
    fun resize(bitmap: Bitmap, maxWidth: Int, maxHeight: Int) = bitmap.resize(maxWidth, maxHeight)

    @JvmStatic
    fun cropSquare(bitmap: Bitmap) = bitmap.cropSquare()

    @JvmStatic
    fun getRotateDegree(imgPath: String) = cn.valsaro.tools.util.getRotateDegree(imgPath)

    @JvmStatic
    fun getImageSize(imgPath: String) = cn.valsaro.tools.util.getImageSize(imgPath)

    @JvmStatic
    fun zoomBitmap(bitmap: Bitmap, w: Int, h: Int) = bitmap.zoomBitmap(w, h)

    @JvmStatic
    fun decodeSampledBitmap(filePath: String?, reqWidth: Int, reqHeight: Int) =
        cn.valsaro.tools.util.decodeSampledBitmap(filePath, reqWidth, reqHeight)

    /**
     * JvmOverloads creates Java overloads that drop trailing arguments, down to
     * compressToMaxSize(bitmap, maxBytes).
     */
    @JvmStatic
    @JvmOverloads
    fun compressToMaxSize(
        bitmap: Bitmap,
        maxBytes: Int,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        minQuality: Int = 10,
        maxQuality: Int = 95,
        maxIterations: Int = 15
    ) = bitmap.compressToMaxSize(maxBytes, format, minQuality, maxQuality, maxIterations)
}

/*
 * Helpers for device pages: gradient backgrounds sampled from an image or colour, version strings
 * decoded from packed nibbles or digit runs, HSV colour packing, dynamic page views and string
 * lookup, click-listener interception, decoding of resource lists from device byte payloads, and
 * image loading, sharing and saving. Most functions stand alone. The dynamic helpers share the
 * connected device from NbBluetoothClient and DynamicConfigManager. addDynamicView and
 * removeDynamicView share one key, the PageConfig hash code used as a view tag, so both must be
 * given an equal config.
 */
package cn.valsaro.device.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.bean.FileResBean
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.widget.DetailSettingJumpView
import cn.valsaro.device.widget.dialog.ShareBlindBox
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.support.IMAGE_SAVE_PATH
import cn.valsaro.support.handleSave
import cn.valsaro.support.share.ShareBuilder
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.share.SharePlatform
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.UriUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 生成渐变的蒙版图层
 * @param context 上下文
 * @param path 本地或网络图片的路径
 * @param startAlpha 开始位置的透明度
 * @param endAlpha 结束位置的透明度
 * @param callback 生成渐变蒙版图层后的回调
 */
fun generateGradientDrawable(
    context: Context, path: String, startAlpha: Float = 0.25f, endAlpha: Float = 0f,
    callback: (GradientDrawable) -> Unit
) {
    // Any exception thrown while starting the Glide request is swallowed, and the callback is
    // never called in that case.
    try {
        Glide.with(context).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
            // The callback runs only when the bitmap is ready. A failed or cleared load never
            // calls it.
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                // Samples one pixel at (5, 36), clamped to the bitmap, so a 3x10 bitmap samples
                // (2, 9). That colour is used with startAlpha at the top and endAlpha in the
                // middle, and the gradient ends in the page background colour.
                val colorArray = intArrayOf(
                    DisplayUtils.adjustAlpha(
                        bitmap.getPixel(min(bitmap.width - 1, 5), min(bitmap.height - 1, 36)), startAlpha
                    ),
                    DisplayUtils.adjustAlpha(
                        bitmap.getPixel(min(bitmap.width - 1, 5), min(bitmap.height - 1, 36)), endAlpha
                    ),
                    ContextCompat.getColor(context, R.color.color_page_background)
                )
                with(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray)) {
                    callback.invoke(this)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    } catch (e: Throwable) {
    }

}

/**
 * 生成渐变的蒙版图层
 * @param context 上下文
 * @param color 颜色
 * @param startAlpha 开始位置的透明度
 * @param endAlpha 结束位置的透明度
 */
fun generateGradientDrawable(
    context: Context, color: Int, startAlpha: Float = 0.25f, endAlpha: Float = 0f
): GradientDrawable {
    // Uses the same three stops as the image version, but the colour is supplied directly and the
    // result is returned synchronously.
    val colorArray = intArrayOf(
        DisplayUtils.adjustAlpha(color, startAlpha),
        DisplayUtils.adjustAlpha(color, endAlpha),
        ContextCompat.getColor(context, R.color.color_page_background)
    )
    return (GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray))
}

fun versionToString(version: Int): String {
    return if ((version shr 12 and 0xF) == 0) {
        versionToString(3, version)
    } else {
        versionToString(4, version)
    }
}

fun String.toNimbleOsVersion(): String {
    // 提取所有数字字符
    val digitsOnly = this.filter { it.isDigit() }

    // 如果没有任何数字，默认返回 "0.0.0.0"
    if (digitsOnly.isEmpty()) {
        return "0.0.0.0"
    }

    // 从末尾取最多12位数字，如果不足12位则在前面补0
    val targetLength = 12
    // With more than 12 digits, the leading ones are dropped.
    val normalizedDigits = digitsOnly.takeLast(targetLength).padStart(targetLength, '0')

    // 按规则拆分并转换为整数，再转回字符串
    val part1 = normalizedDigits.substring(0, 2).toInt().toString()   // 前2位，并转为整数
    val part2 = normalizedDigits.substring(2, 4).toInt().toString()   // 中2位，并转为整数
    val part3 = normalizedDigits.substring(4, 8).toInt().toString()   // 后4位(前半)，并转为整数
    val part4 = normalizedDigits.substring(8, 12).toInt().toString()  // 后4位(后半)，并转为整数

    // 返回格式化后的版本号
    return "$part1.$part2.$part3.$part4"
}

private fun versionToString(digit: Int, version: Int): String {
    return versionToString(digit, version, getVersionSeparator())
}

/**
 * Returns "," when the default locale language is French or Russian, and "." otherwise.
 */
private fun getVersionSeparator(): String {
    val language = Locale.getDefault().language

    return if (Locale.FRENCH.language.equals(language) || Locale("ru").language.equals(language)) {
        ","
    } else {
        "."
    }
}

/**
 * Writes the nibbles of version from high to low, separated by separator. With digit 3, 0x0102
 * gives "1.0.2". Nibbles above the chosen width are ignored.
 */
fun versionToString(digit: Int, version: Int, separator: String): String {
    val builder = StringBuilder()
    for (i in digit - 1 downTo 0) {
        builder.append(if (version == 0) 0 else (version shr (i * 4)) and 0xF)
        if (i != 0) {
            builder.append(separator)
        }
    }
    // Trimming strips leading and trailing whitespace and control characters, which only matters
    // when the separator itself starts or ends with them.
    return builder.toString().trim { it <= ' ' }
}

/**
 * The clip label is empty. The toast is shown only when toast is non-null.
 */
fun Context.copyToClipper(text: String?, toast: String?) {
    val myClipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    val myClip: ClipData = ClipData.newPlainText("", text)
    myClipboard.setPrimaryClip(myClip)
    toast?.let {
        ToastUtils.showToast(this, it)
    }
}

/**
 * Adds up the top offsets up the ancestor chain until the direct child of parent is reached. If
 * parent is not an ancestor, the cast throws once the walk reaches a parent that is not a View.
 */
fun getRelativeTop(view: View, parent: View): Int {
    if (view.parent === parent) return view.top
    return getRelativeTop(
        view.parent as View, parent
    ) + view.top
}

/**
 * The 0 to 240 scale used for hue and saturation by hsv2color and color2hsv.
 */
private const val COLOR_VALUE= 240f
/**
 * Maps 0 to 240 onto hue 0 to 360 degrees at full saturation and value, so 120 gives hue 180.
 */
fun Int.hsv2color() = Color.HSVToColor(
    floatArrayOf(
        this * 360 / COLOR_VALUE, 1f, 1f
    )
)

/**
 * Returns [saturation, hue], both scaled to 0 to 240. For pure red the saturation is 240, stored
 * as the signed byte -16, and the hue is 0.
 */
fun Int.color2hsv(): ByteArray {
    val hsv = FloatArray(3)
    Color.colorToHSV(this, hsv)
    return byteArrayOf(
        (hsv[1] * COLOR_VALUE).toInt().toByte(), (hsv[0] * COLOR_VALUE / 360).toInt().toByte()
    )
}

/**
 * A device counts as connected when the device finder holds an entry for this tag.
 */
fun isConnected(deviceTag: String): Boolean {
    return DynamicConfigManager.getInstance().bluetoothDeviceFinder.getDeviceWithTag(
        deviceTag
    ) != null
}

/**
 * 添加新动态视图并返回该视图，已存在时返回已有视图
 */
fun Activity.addDynamicView(deviceBean: DeviceBean, pageConfig: PageConfig): View? {
    // Returns null when the page has no view JSON or the device has no dynamic config.
    with(pageConfig) {
        val jsonView = view ?: return null
        val config = deviceBean.config ?: return null
        val deviceTag = deviceBean.getDeviceTag()
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // The container is tagged with the boxed config hash code. The tag lookup compares by
        // equality, so an equal PageConfig finds the same container.
        return when (val layout = content.findViewWithTag<View>(pageConfig.hashCode())) {
            null -> {
                // A new container starts hidden (GONE) and is appended to the activity's content
                // root before the inflater fills it.
                val fl = FrameLayout(this@addDynamicView)
                fl.visibility = View.GONE
                fl.tag = pageConfig.hashCode()
                content.addView(fl)
                DynamicConfigManager.getInstance().viewInflater.addView(
                    config, fl, jsonView, deviceTag
                )
            }
            is ViewGroup -> {
                // An existing container returns its first child instead of inflating again.
                layout.getChildAt(0)
            }
            else -> null
        }
    }
}

/**
 * Removes the container that addDynamicView tagged for this config. Nothing happens when none
 * exists.
 */
fun Activity.removeDynamicView(pageConfig: PageConfig) {
    val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
    content.findViewWithTag<View>(pageConfig.hashCode())?.let {
        content.removeView(it)
    }
}

fun hookOnClickListener(view: View, proxy: OnClickListenerProxy) {
    var targetView = view
    // For DetailSettingJumpView, the binding root is hooked when it has a click listener.
    // Otherwise the view itself is hooked.
    if (view is DetailSettingJumpView) {
        targetView = view.mBinding.root
        targetView = if (targetView.hasOnClickListeners()) {
            targetView as FrameLayout
        } else {
            view as FrameLayout
        }
    }
    // Views with no click listener are left alone, so the proxy never wraps a null listener.
    if (!targetView.hasOnClickListeners()) return
    try {
        // Reads the non-public listener holder and its mOnClickListener field by reflection. The
        // proxy is given the original listener before it replaces it in that field.
        val getListenerInfo = View::class.java.getDeclaredMethod("getListenerInfo")
        getListenerInfo.isAccessible = true
        val listenerInfo = getListenerInfo.invoke(targetView)
        val listenerInfoClz = Class.forName("android.view.View\$ListenerInfo")
        val mOnClickListener = listenerInfoClz.getDeclaredField("mOnClickListener")
        mOnClickListener.isAccessible = true
        val originalOnClickListener = mOnClickListener.get(listenerInfo) as View.OnClickListener
        proxy.originalListener = originalOnClickListener
        mOnClickListener[listenerInfo] = proxy
    } catch (ignored: Throwable) {
    }
}

/**
 * The JVM name keeps this extension from clashing with the top-level getDynamicString(String),
 * which has the same JVM signature.
 */
@JvmName("getDynamicStringOf")
fun String.getDynamicString(): String? = getDynamicString(this)

fun getDynamicString(key: String): String? {
    // Returns null when no device is connected or the connected device is not a DynamicDevice.
    val device = NbBluetoothClient.connectedDevice as? DynamicDevice
    return device?.let {
        DynamicConfigManager.getInstance().getString(it.config, key)
    }
}

// TLV
fun parseTLV(data: ByteArray): List<FileResBean> {
    // Each group is a unit-count byte followed by units. Each unit is a skipped byte, a length
    // byte, and a little-endian value of 1, 2 or 4 bytes. Units 0, 1 and 2 fill id, version and
    // state. Later units are read but ignored.
    val fileResBeans = mutableListOf<FileResBean>()
    var index = 0
    while (index < data.size) {
        // 索引0：组的总单位数
        val totalUnits = data[index++].toInt() and 0xFF
        // A group must declare at least three units. Otherwise the whole parse fails.
        if (totalUnits < 3) throw IllegalArgumentException("Invalid TLV units for FileResBean")
        // 解析组内的每个单位
        val fileResBean = FileResBean(0, 0, 0)
        for (i in 0 until totalUnits) {
            // Before each unit, its two header bytes and at least one value byte must remain.
            if (index + 2 >= data.size) throw IllegalArgumentException("Incomplete TLV data")
            // 字节1：长度
            val length = data[index + 1].toInt() and 0xFF
            index += 2

            // 字节2+: 数据值
            val value = when (length) {
                1 -> {
                    val byteValue = data[index++].toInt() and 0xFF // 1字节
                    byteValue
                }

                // Little-endian: bytes 0x34, 0x12 give 0x1234 = 4660.
                2 -> {
                    val shortValue =
                        (data[index++].toInt() and 0xFF) or ((data[index++].toInt() and 0xFF) shl 8) // 2字节
                    shortValue
                }

                4 -> {
                    var intValue = 0
                    for (i in 0 until 4) {
                        intValue = intValue or ((data[index++].toInt() and 0xFF) shl (i * 8))
                    }
                    intValue // 4字节
                }

                else -> throw IllegalArgumentException("Unsupported length: $length")
            }

            when (i) {
                0 -> fileResBean.id = value
                1 -> fileResBean.version = value
                2 -> fileResBean.state = value
            }

        }
        fileResBeans.add(fileResBean)
    }
    return fileResBeans;
}

/**
 * Each file record is a unit-count byte, then units of a group byte, a length byte and the value.
 * The value bytes are reversed into uppercase hex, so [0x34, 0x12] becomes "1234". Groups 1, 2 and
 * 3 fill resourceCode, resourceVersion and flag. Other groups are skipped.
 */
fun dynamicDataToDic(data: ByteArray, resType: Short): List<MutableMap<String, String>>? {
    val result: MutableList<MutableMap<String, String>>? = mutableListOf<MutableMap<String, String>>()
    var index = 0

    // Empty input gives null rather than an empty list.
    if (data.isEmpty()) return null
    while (index < data.size) {
        // 索引0：文件的总单位数
        val totalUnits = data[index++].toInt() and 0xFF
        val dic: MutableMap<String, String> = mutableMapOf<String, String>()
        dic["resourceType"] = resType.toString()

        // 解析组内的每个单位
        for (i in 0 until totalUnits) {
            // 组号
            val group = if (index < data.size) data[index++] else break

            // 长度
            val length = if (index < data.size) data[index++].toInt() and 0xFF else 0
            // A zero or missing length discards everything parsed so far and returns null.
            if (length == 0) {
                return null
            }

            // 检查是否有足够的数据用于该单位
            val content: String
            val expectedLength = length

            // A value running past the end becomes "". The index then jumps past the end, so the
            // outer loop stops after this record.
            if (index + expectedLength <= data.size) {
                val unitData = data.copyOfRange(index, index + expectedLength)
                content = unitData.reversedArray()
                    .joinToString("") { "%02X".format(it.toInt() and 0xFF) }
            } else {
                content = ""
            }

            index += expectedLength
            when(group.toInt() and 0xFF) {
                0x01 -> dic["resourceCode"] = content
                0x02 -> dic["resourceVersion"] = content
                0x03 -> dic["flag"] = content
            }
        }
        result?.add(dic)
    }
    return result
}

/**
 * 根据图片URL加载Bitmap
 * 同步阻塞加载
 * @param context 上下文对象
 * @param imgUrl 图片URL
 * @return 加载成功的Bitmap对象，失败返回null
 */
fun getBitmapByUrl(context: Context, imgUrl: String): Bitmap? {
    // Blocks the calling thread until Glide finishes. An empty URL and any load failure, including
    // Glide rejecting the call, are logged and yield null.
    if (imgUrl.isEmpty()) {
        Log.e("getBitmapByUrl", "imgUrl is empty")
        return null
    }
    return try {
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .submit()
            .get()
    } catch (e: Throwable) {
        Log.e("getBitmapByUrl", "Failed to load image: ${e.message}")
        null
    }
}

fun shareBlindBoxImage(shareItem: ShareBlindBox, resourceId: String, bitmap: Bitmap, context: Context) {
    // The image is first written as a JPEG named after resourceId. If that write fails, nothing is
    // shared or saved for any target.
    val filePath = "$IMAGE_SAVE_PATH/$resourceId.jpeg"
    val isSuccess = ImageUtils.saveJPEG(bitmap, filePath)
    if (!isSuccess) return
    when (shareItem) {
        ShareBlindBox.Local -> {
            // The local save uses the bitmap itself. The other targets use the written file path.
            handleSave(context, bitmap)
        }

        ShareBlindBox.WeChat -> {
            ShareManager.showShare(ShareBuilder(SharePlatform.Wechat).apply {
                imagePath = filePath
            })
        }

        ShareBlindBox.WechatMoments -> {
            ShareManager.showShare(ShareBuilder(SharePlatform.WechatMoments).apply {
                imagePath = filePath
            })
        }

        ShareBlindBox.More -> {
            // Opens the system share chooser with a URI for the saved file. A null URI skips
            // sharing, and exceptions are only printed.
            try {
                val file = FileUtils.getFile(filePath)
                val uri = UriUtils.getUri(file, context)
                uri?.let { finalUri ->
                    IntentUtils.toShareImageChooser(
                        context,
                        context.getString(cn.valsaro.support.R.string.share_to), finalUri
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * fileName is used as a path. An existing file is returned as is, without being checked or
 * rewritten.
 */
suspend fun saveDrawableToLocal(context: Context, drawableId: Int, fileName: String): String? {
    val file = File(fileName)

    // 如果文件已经存在，直接返回文件路径
    if (file.exists()) {
        return file.absolutePath
    }

    // 如果文件不存在，进行保存操作
    return withContext(Dispatchers.IO) {
        // Decoding and PNG writing run on the IO dispatcher. An IOException while writing yields
        // null.
        val bitmap = BitmapFactory.decodeResource(context.resources, drawableId)

        try {
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            file.absolutePath // 返回文件路径
        } catch (e: IOException) {
            e.printStackTrace()
            null // 保存失败时返回 null
        }
    }
}

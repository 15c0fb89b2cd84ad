package cn.valsaro.tools.manager

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads typefaces from asset paths (such as the font_* strings) once and keeps them.
 */
object FontManager {

    private val sCache = ConcurrentHashMap<String, Typeface>()

    /**
     * Null when the path is empty or no font asset is found there.
     */
    @JvmStatic
    fun getTypeface(context: Context?, fontPath: String?): Typeface? {
        if (context == null || fontPath.isNullOrEmpty()) return null
        sCache[fontPath]?.let { return it }
        return try {
            Typeface.createFromAsset(context.applicationContext.assets, fontPath).also {
                sCache[fontPath] = it
            }
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Keeps the view's current typeface when the font can't be loaded.
     */
    @JvmStatic
    fun setTypeface(textView: TextView?, fontPath: String?) {
        textView ?: return
        getTypeface(textView.context, fontPath)?.let { textView.typeface = it }
    }
}

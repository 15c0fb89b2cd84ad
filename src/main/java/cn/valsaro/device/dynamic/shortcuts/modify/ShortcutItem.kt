/*
 * An interface for items in a list of shortcuts to edit, where each item gives its view type,
 * builds its own view, binds itself into a holder and says whether it fits one line. The view type
 * constants are layout resource ids. The companion's helpers resolve an item's icon and text
 * against the dynamic config of the device with the given server id.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface ShortcutItem {

    val viewType: Int

    fun convert(holder: BaseViewHolder)

    fun createView(parent: ViewGroup): View

    fun singleLine(): Boolean

    companion object {

        val TYPE_REPLACE = R.layout.layout_item_modify_shortcuts

        val TYPE_DIVIDER_BLANK = R.layout.layout_item_modify_shortcuts_divider_blank

        val TYPE_DIVIDER_BLANK_15 = R.layout.layout_item_modify_shortcuts_divider_blank_15



        suspend fun loadDynamicImage(view: ImageView, icon: String?, deviceServerId: Int) {
            // A null icon returns at once and leaves the view untouched.
            if (icon == null) return
            var network = false
            // A network URL is loaded as given. Anything else is treated as an asset name and
            // resolved to a path for this device; a null path means nothing is loaded.
            val image = if (URLUtil.isNetworkUrl(icon)) {
                network = true
                icon
            } else {
                DynamicConfigManager.getInstance().getAssetPath(deviceServerId, icon)
            }
            // Any Throwable from starting the load is caught and dropped, so a bad image never
            // reaches the caller.
            try {
                image?.run {
                    Glide.with(view).load(this).apply {
                        // Local assets may change between config versions, so skip the disk cache
                        if (!network) {
                            diskCacheStrategy(DiskCacheStrategy.NONE)
                        }
                    }.into(view)
                }
            } catch (_: Throwable) {
            }
        }

        fun loadDynamicText(text: String?, deviceServerId: Int): String {
            // A null text is looked up as an empty string, so the result is never null.
            return DynamicConfigManager.getInstance().getString(deviceServerId, text.orEmpty())
        }
    }
}

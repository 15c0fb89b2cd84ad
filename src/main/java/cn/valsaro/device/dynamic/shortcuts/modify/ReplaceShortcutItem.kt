/*
 * Row for one configurable shortcut, showing a title and an icon taken from a ShortcutsConfig for
 * one device. On each bind the title is looked up through DynamicConfigManager once and then
 * cached, and the icon load is launched on the main dispatcher in the supplied scope.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ReplaceShortcutItem(
    val config: ShortcutsConfig,
    val deviceServerId: Int,
    val lifecycleScope: CoroutineScope,
) : ShortcutItem {
    override val viewType: Int
        get() = ShortcutItem.TYPE_REPLACE
    /**
     * Empty means not yet resolved, so an empty lookup result is fetched again on the next bind.
     */
    private var titleStr = ""
    private var iconRes = ""
    /**
     * True for network URLs, which keep Glide's default disk caching; local asset paths skip the
     * disk cache.
     */
    private var iconUseCache = false

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_item_modify_shortcuts, parent, false)
    }

    /**
     * 异步网络加载，需要在主线程回调
     */
    suspend fun loadIconRes(iconView: ImageView) {
        // A null icon loads nothing; a null asset path leaves iconRes empty, so it is resolved
        // again on the next call.
        config.icon?.let {
            if (iconRes.isEmpty()) {
                if (URLUtil.isNetworkUrl(it)) {
                    iconUseCache = true
                    iconRes = it
                } else {
                    iconUseCache = false
                    iconRes = DynamicConfigManager.instance.getAssetPath(deviceServerId, it) ?: ""
                }
            }
            runCatching {
                Glide.with(iconView.context)
                    .load(iconRes)
                    .placeholder(iconView.drawable)
                    .let {
                        if (iconUseCache) {
                            it
                        } else {
                            it.diskCacheStrategy(DiskCacheStrategy.NONE)
                        }
                    }
                    .into(iconView)
            }
        }
    }


    override fun convert(holder: BaseViewHolder) {
        if (titleStr.isEmpty())
            titleStr = DynamicConfigManager.instance.getString(deviceServerId, config.title)
        holder.setText(R.id.text, titleStr)
        // A new main-thread job starts on every bind and is cancelled along with lifecycleScope.
        lifecycleScope.launch(Dispatchers.Main) {
            ShortcutItem.loadDynamicImage(holder.getView<ImageView>(R.id.icon), config.icon, deviceServerId)
        }
    }

    override fun singleLine(): Boolean = false
}

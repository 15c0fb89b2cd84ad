/*
 * Shares the JSON keys and the column type name, and adds a view tag that lets a ViewGroup refuse
 * children during inflation. It also adds PageConfig helpers that read or edit the root view's
 * subviews array and type, using the keys of the globally registered inflater.
 */
@file:JvmName("DynamicViewInflaterKt")

package cn.valsaro.library.bluetooth.dynamic

import android.view.View
import android.view.ViewGroup
import cn.valsaro.library.bluetooth.R
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject

private const val TAG = "DynamicViewInflater"

const val KEY_VIEW_HREF = "href"
const val KEY_SUBVIEW = "subviews"
const val KEY_VIEW_TYPE = "type"
private const val KEY_EVENT = "event"

const val VIEW_TYPE_COLUMN = "column"

/**
 * Stored as a view tag under a resource id, and read back by isAddChildEnable.
 */
fun View.setAddChildEnable(enable: Boolean) {
    setTag(R.id.add_child_enable, enable)
}

/**
 * A ViewGroup with no tag accepts children; a tag holding anything other than true refuses them.
 */
fun View.isAddChildEnable(): Boolean {
    return if (this is ViewGroup) {
        getTag(R.id.add_child_enable)?.let {
            true == it
        } ?: true
    } else false
}


/**
 * Edits the page's JSON in place, and does nothing when no subviews array exists.
 */
fun PageConfig.insertView(viewConfig: JsonObject) {
    getSubviews()?.add(viewConfig)
}

fun PageConfig.removeView(viewConfig: JsonObject) {
    getSubviews()?.remove(viewConfig)
}

/**
 * Returns null when the page has no view, the key is missing, or its value is not a JSON array.
 */
fun PageConfig.getSubviews(): JsonArray? {
    val ref = DynamicConfigManager.instance.viewInflater.getSubViewsKey()

    return view?.let { viewNotNull ->
        if (viewNotNull.has(ref)) {
            val ele = viewNotNull.get(ref)
            if (ele is JsonArray) {
                ele
            } else {
                null
            }
        } else {
            null
        }
    }
}

fun PageConfig.getRootViewType(): String? {
    val ref = DynamicConfigManager.instance.viewInflater.getViewTypeKey()
    return view?.let { viewNotNull ->
        if (viewNotNull.has(ref)) {
            // A primitive is read without JSON quotes, so a type of column comes back as column,
            // like getViewType.
            viewNotNull.get(ref).let { if (it.isJsonPrimitive) it.asString else it.toString() }
        } else {
            null
        }
    }
}

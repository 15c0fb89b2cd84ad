/*
 * Builds Android view trees from Gson JSON, where each object names a view type under a type key
 * and may list child objects under a subviews key. addView starts a recursive walk in addViewImpl:
 * it asks the implementer's inflate for one view per object, adds children when that view accepts
 * them, and then attaches the view to a view holder on the parent if one exists, or else to the
 * parent itself. An event element on a parent object is written into each child object that lacks
 * one, so the JSON is changed in place. addViewOptimizeForColumn puts a column's children straight
 * into a LinearLayout that sits in a scroll view, so no column view is made for them.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Implementers supply only inflate; the keys can be overridden, and the walk uses them.
 */
interface DynamicViewInflater {

    fun getSubViewsKey(): String = KEY_SUBVIEW

    fun getViewTypeKey(): String = KEY_VIEW_TYPE

    /**
     * Returns null when the type key is absent; otherwise Gson's asString converts the value.
     */
    fun getViewType(viewJson: JsonObject): String? {
        val element = viewJson.get(getViewTypeKey()) ?: return null

        return element.asString
    }

    fun addView(
        config: DynamicDeviceConfig,
        parent: ViewGroup,
        viewConfigJson: JsonObject,
        deviceTag: String,
        addToParent: Boolean = true
    ): View? {
        return addViewImpl(
            parent = parent,
            viewJson = viewConfigJson,
            deviceConfig = config,
            deviceTag = deviceTag,
            addToRoot = addToParent
        )
    }

    /**
     * Skips the column only when all of these hold: the view is to be attached, the parent is a
     * LinearLayout, that layout's own parent is a ScrollView or NestedScrollView, and the JSON is
     * a column or has no type. In that case the children go into the LinearLayout with the
     * column's event, and the LinearLayout is returned. If the subviews value is missing or is not
     * an array, it falls back to addView.
     */
    fun addViewOptimizeForColumn(
        config: DynamicDeviceConfig,
        parent: ViewGroup,
        viewConfigJson: JsonObject?,
        deviceTag: String,
        addToParent: Boolean = true
    ): View? {
        viewConfigJson ?: return null
        if (addToParent && parent is LinearLayout && parent.parent.isScrollView() && isColumnViewJson(
                viewConfigJson
            )
        ) {
            val subViews = getSubViews(viewConfigJson)
            if (subViews != null) {
                addViews(
                    config = config,
                    parent = parent,
                    views = subViews,
                    deviceTag = deviceTag,
                    event = viewConfigJson.getEvent()
                )
                return parent
            }
        }

        return addView(
            config = config,
            parent = parent,
            viewConfigJson = viewConfigJson,
            deviceTag = deviceTag,
            addToParent = addToParent
        )
    }

    /**
     * A missing type counts as a column, which matches the default in inflateImpl.
     */
    fun isColumnViewJson(viewJson: JsonObject): Boolean {
        val viewType = getViewType(viewJson)

        return viewType == VIEW_TYPE_COLUMN || viewType == null
    }

    fun addViews(
        config: DynamicDeviceConfig,
        parent: ViewGroup,
        views: List<JsonObject>,
        deviceTag: String,
        event: JsonElement? = null
    ) {
        // Each object gets the shared event first, so inflate sees it in the JSON string.
        views.forEach {
            addEventIfNeed(it, event)
            addView(
                config = config,
                parent = parent,
                viewConfigJson = it,
                deviceTag = deviceTag
            )
        }
    }

    /**
     * Reads the key from the globally registered inflater, not from this instance. Entries that
     * are not objects are dropped, and the result is null when the key is missing or its value is
     * not an array.
     */
    fun getSubViews(viewJson: JsonObject): List<JsonObject>? {
        return (viewJson[DynamicConfigManager.instance.viewInflater.getSubViewsKey()] as? JsonArray)?.filter {
            it.isJsonObject
        }?.map { it as JsonObject }
    }

    /**
     * Children are built and attached to root before root is attached, so each subtree is complete
     * when it joins the parent.
     */
    private fun addViewImpl(
        parent: ViewGroup,
        viewJson: JsonObject,
        deviceConfig: DynamicDeviceConfig,
        deviceTag: String,
        addToRoot: Boolean = true
    ): View? {
        val root = inflateImpl(
            viewConfig = viewJson,
            deviceConfig = deviceConfig,
            parent = parent,
            deviceTag = deviceTag
        ) ?: return null

        val subViewsKey = getSubViewsKey()
        // isAddChildEnable is false for any view that is not a ViewGroup, so the cast to ViewGroup
        // below runs only on ViewGroups.
        if (viewJson.has(subViewsKey) && root.isAddChildEnable()) {
            val viewArray = viewJson.get(subViewsKey)
            if (viewArray is JsonArray) {
                val event = viewJson.getEvent()
                viewArray.forEach {
                    if (it is JsonObject) {
                        addEventIfNeed(it, event)
                        // Recursive calls keep the default addToRoot of true, so nested children
                        // are always attached.
                        addViewImpl(
                            parent = root as ViewGroup,
                            viewJson = it,
                            deviceConfig = deviceConfig,
                            deviceTag = deviceTag
                        )
                    }
                }
            }
        }

        // A view holder on the parent takes priority, and it is used even when addToRoot is false.
        val viewHolder = parent.getViewHolder()
        if (viewHolder != null) {
            viewHolder.addView(root, params = root.layoutParams)
        } else {
            if (addToRoot) {
                // 父 view 为滚动容器时，添加到其第一个子 view 中
                val realParent = if (parent.isScrollView()) parent.getChildAt(0) else parent
                // If the scroll container has no child yet, realParent is null and root is
                // returned without being attached.
                if (realParent is ViewGroup) {
                    val lp = root.layoutParams
                    // Layout params already set on root are kept; otherwise the ViewGroup's
                    // default params apply.
                    if (lp != null) {
                        realParent.addView(root, lp)
                    } else {
                        realParent.addView(root)
                    }
                }
            }
        }

        return root
    }

    private fun Any.isScrollView(): Boolean {
        return true == (this is NestedScrollView || this is ScrollView)
    }

    private fun JsonObject?.getEvent(): JsonElement? {
        this ?: return null
        return if (has("event")) {
            get("event")
        } else {
            null
        }
    }

    /**
     * Only a parent event that exists and is not already present on the child gets written in.
     */
    private fun addEventIfNeed(obj: JsonObject, event: JsonElement?) {
        if (event != null && !obj.has("event")) {
            obj.add("event", event)
        }
    }

    /**
     * Creates one view for the given type from the serialised JSON; inflateImpl catches any
     * exception it throws.
     */
    fun inflate(
        parent: ViewGroup,
        viewType: String,
        viewConfigJson: String,
        deviceServerId: Int,
        deviceTag: String
    ): View?

    private fun inflateImpl(
        viewConfig: JsonObject?,
        deviceConfig: DynamicDeviceConfig,
        parent: ViewGroup,
        deviceTag: String
    ): View? {
        viewConfig ?: return null

        val viewTypeKey = getViewTypeKey()
        // If the object has no type, it is inflated as a column.
        val viewType =
            if (viewConfig.has(viewTypeKey)) viewConfig.get(viewTypeKey).asString else VIEW_TYPE_COLUMN
        var view: View? = null

        try {
            val viewConfigStr = viewConfig.toString()
            view = inflate(
                parent = parent,
                viewType = viewType,
                viewConfigJson = viewConfigStr,
                deviceServerId = deviceConfig.serverId,
                deviceTag = deviceTag
            )
        } catch (e: Exception) {
            // On failure the config and stack trace are logged and null is returned, so
            // addViewImpl skips this object and all of its children.
            Log.e("DynamicViewInflater", viewConfig.toString())
            Log.e("DynamicViewInflater", Log.getStackTraceString(e))
        }

        return view
    }
}

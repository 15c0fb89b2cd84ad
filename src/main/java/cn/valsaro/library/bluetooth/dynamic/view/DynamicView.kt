/*
 * Builds a FrameLayout base that wraps a supplied child view and keeps the view's config, server
 * id and device tag. String, asset image and device config lookups go to a lazily built holder,
 * which subclasses may replace with a more specific one. On the first attach, and on every attach
 * after a detach, it adds the wrapped view and calls initView.
 */
package cn.valsaro.library.bluetooth.dynamic.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder

abstract class DynamicView<T : CommonViewConfig> : FrameLayout {

    /**
     * This is true from attach until detach, so repeated attach calls without a detach run
     * initView only once.
     */
    private var attachedToWindow = false

    /**
     * The public constructor always sets this, and it is the only way subclasses can build this
     * class.
     */
    protected lateinit var wrapperView: View

    protected open val viewHolder: DynamicViewHolder<T> by lazy {
        // The default holder receives this frame, not the wrapped view.
        DynamicViewHolder(context, this, config, attachDeviceServerId, deviceTag)
    }

    val config: T
    val attachDeviceServerId: Int
    val deviceTag: String

    private constructor(context: Context, config: T, attachDeviceServerId: Int, deviceTag: String) : super(context) {
        this.config = config
        this.attachDeviceServerId = attachDeviceServerId
        this.deviceTag = deviceTag
    }

    constructor(context: Context, view: View, config: T, attachDeviceServerId: Int, deviceTag: String) : this(context, config, attachDeviceServerId, deviceTag) {
        wrapperView = view
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val title: String
        get() {
            // config.title is treated as a key and resolved through the holder.
            return getString(config.title)
        }

    fun getString(key: String?): String {
        return viewHolder.getString(key)
    }

    suspend fun getAssetImageUri(name: String): String? {
        return viewHolder.getAssetImageUri(name)
    }

    val deviceConfig: DynamicDeviceConfig?
        get() {
            return this.viewHolder.deviceConfig
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attachedToWindow) {
            // A view that already has a parent is left there, because addView rejects a child that
            // has one.
            if (wrapperView.parent == null) {
                addView(wrapperView)
            }
            initView()

        }
        attachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag means the next attach adds the view again if needed and reruns
        // initView.
        attachedToWindow = false
    }

    abstract fun initView()

}

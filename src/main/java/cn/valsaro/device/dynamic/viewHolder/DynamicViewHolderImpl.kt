/*
 * Provides a holder base class that tracks clicks and on-screen visibility for analytics and
 * observes its host lifecycle while its view is attached. The host lifecycle comes from the
 * constructor context, which must be a `LifecycleOwner`. On attach, the holder registers itself as
 * an observer and, if click tracking is enabled, wraps the view's click listener. The wrapper
 * reports a click event with the current extras before the original listener runs. On detach, the
 * observer is removed, and each time the view comes on screen a visibility event goes to
 * `ViewTracker`.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.device.dynamic.config.clickExtra
import cn.valsaro.device.dynamic.config.trackClickEvent
import cn.valsaro.device.util.OnClickListenerProxy
import cn.valsaro.device.util.hookOnClickListener
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.utils.ViewTracker
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder

public open class DynamicViewHolderImpl<T : CommonViewConfig>(context: Context, view: View, config: T, attachDeviceServerId: Int, deviceTag: String) : DynamicViewHolder<T>(context, view, config, attachDeviceServerId, deviceTag), LifecycleEventObserver {
    public open var trackClickEnable: Boolean = true

    /**
     * Rebuilt on every read as a fresh mutable copy of `clickExtra()`, or an empty map when that
     * is null, so subclasses can add entries without changing the source.
     */
    public open val trackEventExtra:MutableMap<String, Any>
        get() {
            return (this.clickExtra()?.toMutableMap() ?: mutableMapOf()).also {
                Log.d("DynamicViewHolderImpl", "trackEventExtra = $it")
            }
        }

    @Override
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Paired with `removeObserver` on detach, so the holder is registered only while its view
        // is attached.
        lifecycleOwner.lifecycle.addObserver(this)
        if (trackClickEnable) {
            hookOnClickListener(v, object : OnClickListenerProxy() {
                override fun onClickBefore() {
                    Log.d("DynamicViewHolderImpl", "onClickBefore: ")
                    val extra = trackEventExtra
                    this@DynamicViewHolderImpl.trackClickEvent(extra)
                }

                override fun onClickAfter() {
                }

            })
        }
    }

    /**
     * The cast runs when the object is constructed, so a context that is not a `LifecycleOwner`
     * throws `ClassCastException` at that point.
     */
    val lifecycleOwner = context as LifecycleOwner

    @Override
    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            // Reported only when the view becomes visible; going off screen sends nothing.
            ViewTracker.handleVisibility(view, getVisibilityType(), getVisibilityEventName(), visibleEventExtra)
        }
    }

    @Override
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

    }

}

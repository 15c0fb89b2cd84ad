/*
 * Hosts a map inside a FrameLayout and drives it from the lifecycle owner found on the view tree.
 * While attached, the view observes that owner and forwards each lifecycle event to the matching
 * host call on the map. Subclasses supply only the map.
 */
package cn.valsaro.library.navi

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.library.map.view.IValsaroMapView

abstract class ValsaroBaseMapView(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), LifecycleEventObserver {

    abstract val map: IValsaroMapView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding an observer replays events up to the owner's current state, so a view attached
        // late still hands the map create, start and resume in order.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The map is paused and stopped here so that a later attach replays start and resume cleanly.
        val lifecycle = findViewTreeLifecycleOwner()?.lifecycle ?: return
        lifecycle.removeObserver(this)
        val state = lifecycle.currentState
        // Pause is sent before stop. A RESUMED owner yields both calls, a STARTED one only stop,
        // and a CREATED one neither.
        if (state.isAtLeast(Lifecycle.State.RESUMED)) map.onHostPause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) map.onHostStop()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Null is passed here, so no saved state reaches the map.
            Lifecycle.Event.ON_CREATE -> map.onHostCreate(null)
            Lifecycle.Event.ON_START -> map.onHostStart()
            Lifecycle.Event.ON_RESUME -> map.onHostResume()
            Lifecycle.Event.ON_PAUSE -> map.onHostPause()
            Lifecycle.Event.ON_STOP -> map.onHostStop()
            Lifecycle.Event.ON_DESTROY -> map.onHostDestroy()
            Lifecycle.Event.ON_ANY -> {}
        }
    }
}

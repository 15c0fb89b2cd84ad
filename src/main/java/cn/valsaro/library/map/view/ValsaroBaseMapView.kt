package cn.valsaro.library.map.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

abstract class ValsaroBaseMapView(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleEventObserver {

    abstract val map: IValsaroMapView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // addObserver replays the missed events up to the current state, so a view attached late
        // still gets start and resume. Without a lifecycle owner the map gets no host calls.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing on detach stops the host lifecycle from holding and calling a detached view.
        // The map is paused and stopped here so that a later attach replays start and resume cleanly.
        val lifecycle = findViewTreeLifecycleOwner()?.lifecycle ?: return
        lifecycle.removeObserver(this)
        val state = lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.RESUMED)) map.onHostPause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) map.onHostStop()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_CREATE and ON_ANY have no map call.
        when (event) {
            Lifecycle.Event.ON_START -> map.onHostStart()
            Lifecycle.Event.ON_RESUME -> map.onHostResume()
            Lifecycle.Event.ON_PAUSE -> map.onHostPause()
            Lifecycle.Event.ON_STOP -> map.onHostStop()
            Lifecycle.Event.ON_DESTROY -> map.onHostDestroy()
            else -> {

            }
        }
    }

}

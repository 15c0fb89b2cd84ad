/*
 * Binds a presenter to an androidx Lifecycle. Construction registers it as an observer, and each
 * annotated hook then runs on its matching event, with ON_ANY firing for every event. Subclasses
 * override only the hooks they need, and on ON_DESTROY the presenter stops observing and calls
 * unsubsribe itself.
 */
package cn.valsaro.commonlibs.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class LifecyclePresenter<V : LifecycleView>(
    val view: V,
    val lifecycle: Lifecycle
) : BasePresenter, LifecycleObserver {
    init {
        lifecycle.addObserver(this)
    }

    override fun subsribe() {
    }

    override fun unsubsribe() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    protected open fun onLifecycleAny() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected open fun onLifecycleCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected open fun onLifecycleStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected open fun onLifecycleResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected open fun onLifecyclePause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected open fun onLifecycleStop() {
    }

    /**
     * An override should call super; otherwise the observer is never removed and unsubsribe is
     * never reached.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onLifecycleDestroy() {
        lifecycle.removeObserver(this)
        unsubsribe()
    }
}

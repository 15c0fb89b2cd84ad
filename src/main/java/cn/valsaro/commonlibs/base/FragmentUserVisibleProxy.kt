/*
 * Turns lifecycle events, plus the hints a Fragment forwards from setUserVisibleHint, into one
 * stream of visible and invisible callbacks. It reacts only once added as an observer to a
 * Lifecycle, and the hosting Fragment must pass its own setUserVisibleHint calls to the method of
 * the same name here. isCurrentVisibleState is the shared state that lets every path report only
 * real changes.
 */
package cn.valsaro.commonlibs.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

/**
 * Fragment的用户可见性变化事件setUserVisibleHint()在Fragment生命周期中并不是一个固定的时机，
 * 这里结合生命周期事件和主动设置的可见状态来分发用户可见性变化
 */
class FragmentUserVisibleProxy(fragment: Fragment, callback: UserVisibleCallback) : LifecycleObserver {

    /** 当前是否可见 */
    private var isCurrentVisibleState = false
    /**
     * Held weakly so the observer does not keep the Fragment alive; each handler returns early
     * once the Fragment has been collected.
     */
    private val mWeakFragment: WeakReference<Fragment>
    private val mCallback: UserVisibleCallback

    init {
        mWeakFragment = WeakReference<Fragment>(fragment)
        mCallback = callback
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreateView() {
        logd("onCreateView")
        val fragment = mWeakFragment.get() ?: return
        // 当前Fragment可见才分发事件
        if (fragment.userVisibleHint) {
            setUserVisibleHint(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        logd("onResume")
        val fragment = mWeakFragment.get() ?: return
        // 当前Fragment可见才分发事件
        if (!isCurrentVisibleState && fragment.userVisibleHint) {
            // The state check stops a second dispatch after ON_CREATE already reported visible.
            // With hint true: CREATE sends true, RESUME sends nothing, PAUSE sends false, and the
            // next RESUME sends true again.
            setUserVisibleHint(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        logd("onPause")
        val fragment = mWeakFragment.get() ?: return
        if (isCurrentVisibleState && fragment.userVisibleHint) {
            setUserVisibleHint(false)
        }
    }

    /**
     * 将Fragment的用户可见性变化和Fragment生命周期同步
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isCurrentVisibleState && isVisibleToUser) { // 此时Fragment从不可见切换之可见，需要触发UserVisibleEvent
            mCallback.onVisibleToUserChanged(true)
        } else if (isCurrentVisibleState && !isVisibleToUser) { // 此时Fragment从可见切换为不可见，需要触发UserInvisibleEvent
            mCallback.onVisibleToUserChanged(false)
        }
        // Stored after the checks, so repeated calls with the same value fire no callback.
        isCurrentVisibleState = isVisibleToUser
    }

    // 日志输出已关闭
    fun logd(log: String) {
    }

    interface UserVisibleCallback {
        fun onVisibleToUserChanged(isVisibleToUser: Boolean)
    }
}

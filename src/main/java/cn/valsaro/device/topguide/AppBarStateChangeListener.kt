/*
 * Reduces AppBarLayout's continuous vertical offsets to three states and calls the abstract
 * onStateChanged only when the state differs from the last one recorded. A subclass therefore
 * reacts to transitions, not to every scrolled pixel.
 */
package cn.valsaro.device.topguide

import com.google.android.material.appbar.AppBarLayout

/**
 * 用于监听AppBarLayout的状态改变
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    
    enum class State {
        /**
         * 完全展开
         */
        Expanded,
        /**
         * 完全折叠
         */
        Collapsed,
        /**
         * 中间状态
         */
        Idle
    }
    
    /**
     * Starts as Idle, so a first callback at offset 0 reports Expanded, while a first callback in
     * the middle range reports nothing.
     */
    private var currentState = State.Idle
    
    /**
     * Example with a totalScrollRange of 300: offset 0 is Expanded, -300 or beyond is Collapsed,
     * and -1 to -299 is Idle.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            if (currentState != State.Expanded) {
                onStateChanged(appBarLayout, State.Expanded)
            }
            currentState = State.Expanded
        } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            if (currentState != State.Collapsed) {
                onStateChanged(appBarLayout, State.Collapsed)
            }
            currentState = State.Collapsed
        } else {
            if (currentState != State.Idle) {
                onStateChanged(appBarLayout, State.Idle)
            }
            currentState = State.Idle
        }
    }
    
    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State)
}

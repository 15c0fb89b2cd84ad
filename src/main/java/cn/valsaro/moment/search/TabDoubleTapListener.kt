/*
 * Listens for gestures on each result tab, wired up by SearchActivity's mediator. A single tap is
 * passed on as a click on the tab view, so normal tab selection still works. A double tap emits a
 * SearchResultTabDoubleClickEvent with the tab's label type on SearchEventFlow, launched in the
 * activity's lifecycle scope.
 */
package cn.valsaro.moment.search

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

class TabDoubleTapListener(
    doubleClickView: View,
    activity: SearchActivity,
    position: Int
) :
    GestureDetector.SimpleOnGestureListener() {
    private var doubleClickView: View
    private var position: Int
    private var activity: SearchActivity

    init {
        this.doubleClickView = doubleClickView
        this.position = position
        this.activity = activity
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        doubleClickView.performClick()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val tab =
            doubleClickView as TabLayout.TabView
        // position indexes mMenuItem, so it must match the mediator's tab order.
        activity.lifecycleScope.launch {
            SearchEventFlow.emit(
                SearchResultTabDoubleClickEvent(activity.mMenuItem[position].labelType)
            )
        }
        return true
    }

}

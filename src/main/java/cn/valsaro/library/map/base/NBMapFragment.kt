/*
 * Base map fragment that reads an optional screen-centre ratio from its arguments. It stores
 * display padding, adding a subclass-supplied margin to each side. The lifecycle and visibility
 * callbacks are reported to the Tracker before the framework handles them.
 */
package cn.valsaro.library.map.base

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.bytedance.applog.tracker.Tracker

/**
 *
 * 地图fragment基类
 */

abstract class NBMapFragment : Fragment(), NBMapView {

    /**
     * 4个边界坐标
     */
    private var mPaddingLeft: Int = 0
    private var mPaddingRight: Int = 0
    private var mPaddingTop: Int = 0
    private var mPaddingBottom: Int = 0
    /**
     * 默认居中
     */
    private var mCenterX = 0.5f
    /**
     * 默认居中
     */
    private var mCenterY = 0.5f

    override var allGestureEnable = true

    override fun setPadding(
            paddingLeft: Int,
            paddingRight: Int,
            paddingTop: Int,
            paddingBottom: Int
    ) {
        // Every side gets the same margin. With boundsPadding 20, setPadding(10, 0, 0, 0) stores
        // 30 for the left side and 20 for each of the other three.
        val boundsPadding = boundsPadding
        this.mPaddingLeft = paddingLeft + boundsPadding
        this.mPaddingRight = paddingRight + boundsPadding
        this.mPaddingTop = paddingTop + boundsPadding
        this.mPaddingBottom = paddingBottom + boundsPadding
    }

    /**
     * Subclasses override this to reserve a margin around every edge; the base adds none.
     */
    protected open val boundsPadding: Int
        get() {
            return 0
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val extra = arguments
        if (extra != null) {
            // The key is checked first so a missing value keeps the 0.5 default instead of
            // getFloat's 0.
            if (extra.containsKey("centerX")) {
                this.mCenterX = extra.getFloat("centerX")
            }
            if (extra.containsKey("centerY")) {
                this.mCenterY = extra.getFloat("centerY")
            }
        }
        // Applies the bounds margin even if no caller sets padding, and overwrites any padding
        // that was set earlier.
        setPadding(0, 0, 0, 0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        Tracker.onResume(this)
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }
}

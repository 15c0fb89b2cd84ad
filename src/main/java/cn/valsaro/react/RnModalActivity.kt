/*
 * Shows a React Native page as a see-through modal: the layout draws behind the system bars, every
 * background is transparent, and tapping the root view closes the activity.
 */
package cn.valsaro.react

import android.graphics.Color
import android.view.View

import androidx.core.view.WindowCompat

import com.gyf.immersionbar.ImmersionBar

class RnModalActivity:NBReactActivity() {

    override fun initView() {
        super.initView()
        // Runs after the base setup; with decor fitting turned off, content may extend under the
        // status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        mBinding.root.setBackgroundColor(Color.TRANSPARENT)
        mContentView.setBackgroundColor(Color.TRANSPARENT)
        mRootView.setBackgroundColor(Color.TRANSPARENT)
        mBinding.emptyView.setBackgroundColor(Color.TRANSPARENT)
        mBinding.root.setOnClickListener {
            finish()
        }
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getImmersionNavigationView(): View? = null

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        // Makes the navigation bar transparent and turns off immersion handling for it.
        immersionBar?.transparentNavigationBar()?.navigationBarEnable(false)
    }
}

package cn.valsaro.react.fragment

import android.content.Context
import android.view.View
import com.facebook.react.ReactRootView

/**
 * Root view that closes the loading indicator as soon as React adds a child view.
 */
class StartReactApplicationRootView(
        private val fragment: NBReactFragment<*>,
        context: Context
) : ReactRootView(context) {

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Runs after super, once for every added child, not only the first.
        fragment.closeLoading()
    }
}

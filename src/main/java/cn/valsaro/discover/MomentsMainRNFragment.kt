/*
 * Configures an NBReactFragment for module TimelineModule at route Index, with page id mts.
 * onCreate reads the bundle stored under the key extra in the host activity's intent. reload
 * passes a new bundle to reloadThirdBusinessBundle.
 */
package cn.valsaro.discover

import android.os.Bundle
import cn.valsaro.discover.databinding.FragmentDiscoverMainBinding
import cn.valsaro.react.fragment.NBReactFragment

class MomentsMainRNFragment : NBReactFragment<FragmentDiscoverMainBinding>() {

    override fun getModuleName(): String = "TimelineModule"

    override fun getRouteName(): String = "Index"

    override fun getContentViewId(): Int = R.layout.fragment_discover_main
    private var mBundle: Bundle? = null

    override fun getTitleViewId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        val intent = activity?.intent
        mBundle = if (activity != null && intent != null) {
            intent.getBundleExtra("extra")
        } else {
            null
        }
    }

    override fun getParams(): Bundle? {
        // When no bundle was found, an empty one is created and kept, so every later call returns
        // the same object.
        val bundle = mBundle ?: Bundle()
        if (bundle !== mBundle) {
            mBundle = bundle
        }
        return bundle
    }

    fun reload(extraValue: Bundle) {
        super.reloadThirdBusinessBundle(extraValue)
    }

    override fun getPageId() = "mts"
}

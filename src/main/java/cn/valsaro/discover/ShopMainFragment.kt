/*
 * Configures an NBReactFragment for module Shop at route Index, with page id ml. onCreate takes
 * the bundle under the key extra from the host activity's intent, and getParams keeps one bundle,
 * creating an empty one if needed. Both getParams and reload set is_online before the bundle is
 * handed on.
 */
package cn.valsaro.discover

import android.os.Bundle
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.discover.databinding.FragmentDiscoverMainBinding
import cn.valsaro.react.fragment.NBReactFragment

class ShopMainFragment : NBReactFragment<FragmentDiscoverMainBinding>() {

    override fun getModuleName(): String = "Shop"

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
        val bundle = mBundle ?: Bundle()
        if (bundle !== mBundle) {
            mBundle = bundle
        }
        // is_online is true on any non-test server, and also on a test server whose base URL
        // equals this address. A test server with any other URL gives false.
        val isPreProd = NbHttpClient.getInstance().baseUrl == "https://api-pre.example/"
        bundle.putBoolean(
            "is_online",
            !NbHttpClient.getInstance().isTestServer || isPreProd
        )
        return bundle
    }

    fun reload(extraValue: Bundle) {
        // reload computes the flag the same way so a reloaded bundle carries it too.
        val isPreProd = NbHttpClient.getInstance().baseUrl == "https://api-pre.example/"
        extraValue.putBoolean(
            "is_online",
            !NbHttpClient.getInstance().isTestServer || isPreProd
        )
        super.reloadThirdBusinessBundle(extraValue)
    }

    override fun getPageId() = "ml"
}

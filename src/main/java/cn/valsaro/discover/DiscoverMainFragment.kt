/*
 * Configures an NBReactFragment to load module DiscoveryModule at route Index in the
 * fragment_discover_main layout, with no launch parameters and title view id 0.
 */
package cn.valsaro.discover

import android.os.Bundle
import cn.valsaro.discover.databinding.FragmentDiscoverMainBinding
import cn.valsaro.react.fragment.NBReactFragment

class DiscoverMainFragment : NBReactFragment<FragmentDiscoverMainBinding>() {

    override fun getModuleName(): String = "DiscoveryModule"

    override fun getRouteName(): String = "Index"

    override fun getContentViewId(): Int = R.layout.fragment_discover_main

    override fun getParams(): Bundle? = null

    override fun getTitleViewId(): Int = 0
}

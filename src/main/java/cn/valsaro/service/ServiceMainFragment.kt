/*
 * Supplies fixed values to the NBReactFragment base: module "Service", route "Index", layout
 * fragment_service_main, title view id 0, an empty params Bundle and page id "svc".
 */
package cn.valsaro.service

import android.os.Bundle
import cn.valsaro.react.fragment.NBReactFragment
import cn.valsaro.service.databinding.FragmentServiceMainBinding

class ServiceMainFragment : NBReactFragment<FragmentServiceMainBinding>() {
    override fun getModuleName(): String {
        return "Service"
    }

    override fun getRouteName(): String {
        return "Index"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_service_main
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getParams(): Bundle {
        return Bundle()
    }

    override fun getPageId(): String {
        return "svc"
    }
}

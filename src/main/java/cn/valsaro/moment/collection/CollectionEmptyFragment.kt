/*
 * Empty-state collection fragment: it gives BaseFragment fragment_collection_empty as its content
 * layout and 0 as its title view id, and does no view setup.
 */
package cn.valsaro.moment.collection

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCollectionEmptyBinding

class CollectionEmptyFragment : BaseFragment<FragmentCollectionEmptyBinding>() {
    override fun getContentViewId(): Int {
        return R.layout.fragment_collection_empty
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
    }
}

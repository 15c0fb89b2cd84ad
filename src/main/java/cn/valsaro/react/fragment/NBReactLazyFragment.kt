/*
 * Lazy variant that skips the base initView and runs it on the first onResume instead, guarded by
 * isInitializedView so initialization happens once before the base resume logic.
 */
package cn.valsaro.react.fragment

import androidx.viewbinding.ViewBinding
import cn.valsaro.react.modules.RNLoadTimeCallback

const val TAG_LAZY = "NBReactLazyFragment"

/**
 *  在NBReactFragment基础上增加懒加载
 */
abstract class NBReactLazyFragment<VB : ViewBinding> : NBReactFragment<VB>(), RNLoadTimeCallback {

    //延迟到onResume执行initView
    var isInitializedView = false

    //是否懒加载
    val isLazyFragment = true

    override fun initView() {
        if (isLazyFragment) {
            return
        }
        super.initView()
    }

    override fun onResume() {
        //首次onResume时初始化视图
        if (!isInitializedView) {
            isInitializedView = true
            super.initView()
        }
        super.onResume()
    }
}

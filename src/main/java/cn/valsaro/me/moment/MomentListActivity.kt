/*
 * Hosts a single routed fragment: when the view is set up, it asks ARouter for the fragment at
 * "/myspace/momentlist", passes this activity's intent extras to it as arguments, and places it in
 * the container view.
 */
package cn.valsaro.me.moment

import androidx.fragment.app.Fragment

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.me.R
import cn.valsaro.me.databinding.ActivityMomentListBinding

import com.alibaba.android.arouter.launcher.ARouter

@Deprecated("个人主页改版，启用新的页面 CreationActivity")
class MomentListActivity : BaseActivity<ActivityMomentListBinding>() {
    override fun getContentViewId(): Int {
        return R.layout.activity_moment_list
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        toMomentListFragment()
    }

    private fun toMomentListFragment() {
        // The navigation result is cast straight to Fragment, so this throws if the route does not
        // resolve to a Fragment.
        val fragment: Fragment = ARouter.getInstance()
            .build("/myspace/momentlist")
            .with(intent.extras)
            .navigation() as Fragment
        // commitAllowingStateLoss lets the replace run even after state is saved, but the change
        // is then lost if the activity is restored from that state.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }
}

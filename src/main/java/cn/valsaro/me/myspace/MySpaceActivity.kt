/*
 * Hosts the personal-space fragment. initView resolves the "/myspace/home" route through ARouter,
 * forwards the intent extras as arguments, and replaces the container with the result.
 */
package cn.valsaro.me.myspace

import androidx.fragment.app.Fragment

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.me.R
import cn.valsaro.me.databinding.ActivityMySpaceBinding

import com.alibaba.android.arouter.launcher.ARouter

class MySpaceActivity : BaseActivity<ActivityMySpaceBinding>() {
    override fun getContentViewId(): Int = R.layout.activity_my_space

    override fun getTitleViewId(): Int = 0

    override fun immersionBarEnable() = true

    override fun initView() {
        toMySpaceFragment()
    }

    private fun toMySpaceFragment() {
        // A route that does not yield a Fragment makes this cast throw.
        val fragment: Fragment = ARouter.getInstance().build("/myspace/home")
            .with(intent.extras).navigation() as Fragment
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }
}

/*
 * Hosts a fragment in a generic activity with an optional title bar; the launching Intent names
 * the fragment's class. openFor and newIntent store the title, the fragment's class name and its
 * argument bundle as extras. onCreate reads them back and hides the title bar when no title was
 * given. It then creates the fragment, unless the fragment manager already restored one under the
 * same tag. The fragment class needs a public no-argument constructor because it is built by
 * reflection.
 */
package cn.valsaro.commonlibs.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.databinding.CommonActivitySimpleFragmentBinding
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding

class SimpleFragmentActivity : BaseActivity<CommonActivitySimpleFragmentBinding>() {

    companion object {
        const val FRAGMENT_TITLE = "fragment_title"
        const val FRAGMENT_CLASS_NAME = "fragment_class_name"
        const val FRAGMENT_ARGUMENTS = "fragment_arguments"
        fun openFor(
            context: Context,
            clz: Class<out Fragment?>,
            title: String? = null,
            args: Bundle? = null
        ) {
            context.startActivity(newIntent(context, title, clz, args))
        }

        /**
         * Only the class name is stored, so the fragment must be loadable by name through this
         * app's class loader.
         */
        fun newIntent(
            context: Context?, title: String?, clz: Class<out Fragment?>, args: Bundle?
        ): Intent = Intent(context, SimpleFragmentActivity::class.java).apply {
            putExtra(FRAGMENT_TITLE, title)
            putExtra(FRAGMENT_CLASS_NAME, clz.name)
            putExtra(FRAGMENT_ARGUMENTS, args)
        }
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.common_activity_simple_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentArguments = intent.getBundleExtra(FRAGMENT_ARGUMENTS)
        val title = intent.getStringExtra(FRAGMENT_TITLE)

        if (title == null) {
            mTitleView?.visibility = View.GONE
        } else {
            mTitleView!!.also {
                it.run {
                    CommonTitleLayoutBinding.bind(it).tvTitle.text = title
                }
            }

        }
        // The class name extra is required; launching without it throws a NullPointerException
        // here.
        val fragmentClassName = intent.getStringExtra(FRAGMENT_CLASS_NAME)!!
        initContentFragment(savedInstanceState, fragmentClassName, fragmentArguments)
    }

    override fun initView() {
        mTitleView!!.run {
            CommonTitleLayoutBinding.bind(this).imgBack.setOnClickListener {
                finish()
            }
        }
    }

    private fun initContentFragment(savedInstanceState: Bundle?, fragmentName: String, args: Bundle?) {
        var contentFragment: Fragment? = null
        // After recreation the fragment manager restores the fragment by itself, so it is looked
        // up by its class-name tag first, and a second copy is not added.
        if (savedInstanceState != null) {
            contentFragment = supportFragmentManager.findFragmentByTag(fragmentName)
        }
        if (contentFragment == null) {
            val fragmentClass = FragmentFactory.loadFragmentClass(classLoader, fragmentName)
            val fragment = fragmentClass.getConstructor().newInstance()
            fragment.arguments = args
            showContentFragment(fragment, fragmentName)
        }
    }

    private fun showContentFragment(fragment: Fragment, tag: String) {
        // The class name doubles as the tag that initContentFragment searches for on recreation.
        // commitAllowingStateLoss lets the add go through even after state was saved.
        supportFragmentManager.beginTransaction().add(R.id.fl_fragment_container, fragment, tag).commitAllowingStateLoss()
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }
}

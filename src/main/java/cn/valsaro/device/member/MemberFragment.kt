/*
 * Shows a React screen inside a fragment whose overrides give the module name, the route name and
 * an empty parameter bundle. Once the view exists, the fragment reports lifecycle events under the
 * 会员 label through TopGuideTracker, using a view model shared across the whole activity.
 */
package cn.valsaro.device.member

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import cn.valsaro.device.R
import cn.valsaro.device.databinding.FragmentThemeBinding
import cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel
import cn.valsaro.device.topguide.TopGuideTracker
import cn.valsaro.react.fragment.NBReactLazyFragment

class MemberFragment : NBReactLazyFragment<FragmentThemeBinding>(){
    /**
     * Scoped to the activity, so every fragment of that activity asking for this type gets the
     * same instance.
     */
    private val viewModel by activityViewModels<TopGuideDeviceDetailViewModel>()
    override fun getContentViewId(): Int {
        return R.layout.fragment_member;
    }

    override fun getTitleViewId(): Int {
        return 0;
    }

    override fun getModuleName(): String {
        return "SixtySixVIP"
    }

    override fun getRouteName(): String {
        return "MemberCenter"
    }

    override fun getParams(): Bundle? {
        return Bundle()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so tracking follows the view's lifecycle, which only exists
        // after super has run.
        TopGuideTracker.trackLifecycleEvent("会员",viewLifecycleOwner,viewModel)
    }
}

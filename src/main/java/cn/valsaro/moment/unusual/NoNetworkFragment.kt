/*
 * Shows a no-network screen whose reload button first checks connectivity. With a connection it
 * emits a NoNetReloadEvent on EventFlow, and without one it shows a network-unavailable toast.
 */
package cn.valsaro.moment.unusual

import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentNoNetworkBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.NoNetReloadEvent
import cn.valsaro.tools.util.isNetworkAvailable
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.launch

class NoNetworkFragment : BaseFragment<FragmentNoNetworkBinding>() {
    override fun getTitleViewId(): Int = 0

    override fun getContentViewId(): Int = R.layout.fragment_no_network


    override fun initView() {
        binding.layoutNoNetwork.tvReload.setOnClickListener { view ->
            Tracker.onClick(view)
            if (isNetworkAvailable(context)) {
                // The emit runs in the fragment's lifecycleScope, so it is cancelled if that
                // lifecycle is destroyed before it finishes.
                lifecycleScope.launch {
                    EventFlow.emit(NoNetReloadEvent())
                }
            } else {
                // context is null once the fragment is detached, and then no toast is shown.
                context?.let {
                    it.showToast(R.string.network_unavailable)
                }
            }
        }
    }
}

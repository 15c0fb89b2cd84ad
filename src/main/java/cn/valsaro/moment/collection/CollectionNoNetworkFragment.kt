/*
 * Shows a reload screen for a collection list that has no network. The fragment reads its
 * CollectionType from arguments that newInstance puts in. When the reload button is tapped while
 * offline, it shows a toast. When tapped while online, it posts a ReloadEvent for that type on
 * EventFlow, and resuming the fragment with network posts the same event without a tap.
 */
package cn.valsaro.moment.collection

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentNoNetworkBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.tools.util.isNetworkAvailable
import kotlinx.coroutines.launch

class CollectionNoNetworkFragment : BaseFragment<FragmentNoNetworkBinding>() {

    private lateinit var type: CollectionType

    override fun getContentViewId(): Int {
        return R.layout.fragment_no_network
    }

    override fun initView() {
        arguments?.let {
            // If the argument is missing or is not a CollectionType, this returns before the click
            // listener is attached.
            type = it.getSerializable(KEY_COLLECTION_TYPE) as? CollectionType ?: return
            binding.layoutNoNetwork.tvReload.safeClick {
                // An offline tap only shows a toast and posts no event.
                if (!isNetworkAvailable(context)) {
                    context?.let { ctx ->
                        ctx.showToast(R.string.network_unavailable)
                    }
                    return@safeClick
                }
                sendReloadEvent()
            }
        }
    }

    private fun sendReloadEvent() {
        // The event is emitted in a coroutine tied to this fragment's lifecycle, so it is not sent
        // if the fragment is destroyed first.
        lifecycleScope.launch {
            EventFlow.emit(ReloadEvent(type))
        }
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun onResume() {
        super.onResume()
        // Resuming with the network back, for example after returning from system settings,
        // triggers a reload on its own.
        if (isNetworkAvailable(context)) {
            sendReloadEvent()
        }
    }

    companion object {
        fun newInstance(type: CollectionType): CollectionNoNetworkFragment {
            return CollectionNoNetworkFragment().apply {
                arguments = Bundle().also {
                    it.putSerializable(KEY_COLLECTION_TYPE, type)
                }
            }
        }
    }

}

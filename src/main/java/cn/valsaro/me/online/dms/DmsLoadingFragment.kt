/*
 * A loading screen that looks up the online service page and then hands off to it. initView shows
 * the loading state and subscribes to OnlineServiceApi on IO-to-main schedulers. A "url" field in
 * the reply opens that address through the WebProvider. A missing field or a failed request opens
 * the fixed default page instead. In every case the host activity then finishes without a
 * transition animation.
 */
package cn.valsaro.me.online.dms

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.SimpleFragmentActivity
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.onlineservice.OnlineServiceApi
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.me.R
import cn.valsaro.me.databinding.FragmentDmsLoadingBinding
import cn.valsaro.tools.util.getTAG

import com.bytedance.applog.tracker.Tracker
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar

class DmsLoadingFragment : BaseFragment<FragmentDmsLoadingBinding>() {
    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_dms_loading
    }

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        immersionBar?.titleBarMarginTop(R.id.titleLayout)
    }

    override fun initView() {
        // Back only finishes the host activity when it exists and is not already finishing.
        CommonTitleLayoutBinding.bind(mTitleView).imgBack.setOnClickListener {
            Tracker.onClick(it)
            if(null !=activity && !activity!!.isFinishing){ activity?.finish() }
        }

        binding.emptyView.state = EmptyView.LOADING
        // Fetch the online service page URL, falling back to the default page when absent or on error
        OnlineServiceApi.getOnlineServiceDmsPath().compose(NBSchedulers.IOToMainThreadSchedulers()).subscribe(object :
            NbSubscriber<JsonObject>() {
            override fun onSuccess(desc: String, t: JsonObject) {
                // The reply can arrive after the fragment has lost its activity or the activity is
                // closing. In that case nothing opens and nothing finishes.
                if(null !=activity && !activity!!.isFinishing){
                    if(t.has("url")) {
                        val dms = t.get("url").asString
                        ProviderManager.getProvider<WebProvider>("/web/provider").toWebActivity(dms)
                    }else{
                        jumpDefaultH5()
                    }
                    // Zero animations make closing the loading screen look like a direct switch to
                    // the web page.
                    activity?.overridePendingTransition(0,0)
                    activity?.finish()
                }
            }

            override fun onFailure(error: Throwable?) {
                if(null !=activity && !activity!!.isFinishing){
                    Log.d(getTAG(this), "online service onFailure error: " + error?.message)
                    jumpDefaultH5()
                    activity?.overridePendingTransition(0,0)
                    activity?.finish()
                }
            }

        })
    }

    private fun jumpDefaultH5() {
        ProviderManager.getProvider<WebProvider>("/web/provider").toWebActivity("https://short.example/url/598")
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * Opens this fragment inside a SimpleFragmentActivity. That activity is the one finished
         * once the web page is launched.
         */
        fun open(context: Context) {
            SimpleFragmentActivity.openFor(context, DmsLoadingFragment::class.java)
        }
    }

}

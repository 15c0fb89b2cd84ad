/*
 * Fragment form of the demo page: newInstance() puts the URL in the arguments under "web_url", and
 * initView() reads it back and loads it through Tracker.
 */
package com.valsaro.web

import android.os.Bundle

import com.bytedance.applog.tracker.Tracker
import com.valsaro.web.base.BaseWebFragment

private class DemoWebFragment : BaseWebFragment() {
    private lateinit var mUrl: String


    fun newInstance(url: String): DemoWebFragment {
        val args = Bundle()
        args.putString("web_url", url)
        val fragment = DemoWebFragment()
        fragment.arguments = args
        return fragment
    }

    override val layoutId: Int = 0

    override fun initView() {
        // Absent arguments or an absent key become the text "null" through toString(), which the
        // next check rejects.
        mUrl = arguments?.getString("web_url").toString()
        if (mUrl.isEmpty() || mUrl == "null") {
            return
        }
        Tracker.loadUrl(mWebView, mUrl)
    }

}

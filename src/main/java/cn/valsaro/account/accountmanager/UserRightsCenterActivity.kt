package cn.valsaro.account.accountmanager

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.valsaro.account.AccountManager
import cn.valsaro.account.R
import cn.valsaro.account.databinding.ActivityUserRightsBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.nbnet.NbServerRegion

/**
 * 用户权利中心：在网页中申请下载或删除个人数据。页面取自用户所在服务器地区的 H5 地址。
 */
class UserRightsCenterActivity : BaseActivity<ActivityUserRightsBinding>() {

    private var webView: WebView? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_user_rights
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun initView() {
        mBinding = ActivityUserRightsBinding.bind(mContentView)
        val webView = mBinding.webView
        this.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mBinding.progressbar.progress = newProgress
                mBinding.progressbar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        val page = intent.getStringExtra(EXTRA_PAGE) ?: PAGE_DATA_DOWNLOAD
        val host = NbServerRegion.findByName(AccountManager.getServerRegion())?.getH5Url() ?: return
        webView.loadUrl("$host$page")
    }

    override fun onBackPressed() {
        val webView = webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_PAGE = "extra_page"
        private const val PAGE_DATA_DOWNLOAD = "appservice/#/user-rights/data-download"
        private const val PAGE_DATA_DELETE = "appservice/#/user-rights/data-delete"

        fun openForDataDownload(context: Context) {
            open(context, PAGE_DATA_DOWNLOAD)
        }

        fun openForDataDelete(context: Context) {
            open(context, PAGE_DATA_DELETE)
        }

        private fun open(context: Context, page: String) {
            context.startActivity(Intent(context, UserRightsCenterActivity::class.java).apply {
                putExtra(EXTRA_PAGE, page)
            })
        }
    }
}

/*
 * Opens a device page whose content is driven by a named config file and hosts its view model,
 * using intent extras to pick the device and the config. initView reads and checks the extras,
 * resolves the DeviceBean, calls load() and observes errors to swap the container content for an
 * error view. onConfigLoad then stores the page config, sets the page id, renders highlight tags
 * after a delay and binds root hyperlinks. The top-level functions build and start the intent with
 * the extras that initView reads.
 */
package cn.valsaro.device.dynamic.sub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.safety.CheckFileException
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.createDeviceBean
import cn.valsaro.device.dynamic.DynamicPage
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.device.dynamic.viewHolder.bindRootViewHyperlinks
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.manager.DynamicHighlightManager
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Open so subclasses can supply rootHyperLinkView or override bindRootViewHyperlinks; everything
 * else comes from the extras set by dynamicIntent.
 */
open class CommonDynamicPageActivity : BaseActivity<ViewBinding>(), DynamicPage {

    var deviceBean: DeviceBean? = null
        protected set
    protected var deviceServerId: Int? = null
    lateinit var deviceTag: String
        protected set
    protected var imageName: String? = null
    private var routeString: String? = null

    open val rootHyperLinkView: ImageView? = null

    private lateinit var highlightManager: DynamicHighlightManager

    /**
     * getPageId reads the viewModel field, which initView assigns only after load() returns, so
     * the page id is empty until that assignment.
     */
    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        mPageConfig = pageConfig
        setPageId(getPageId())
        highlightManager = DynamicHighlightManager(viewContainer)
        // Highlight tags once the inflated views have settled
        lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled if the activity is destroyed within these
            // 800 ms.
            delay(800)
            highlightManager.rendTag()
        }
        bindRootViewHyperlinks(pageConfig)
    }

    override val viewContainer: ViewGroup get() {
        return findViewById(R.id.container)
    }

    override val cacheViewContainer: ViewGroup? get() {
        return (window.decorView.findViewById<ViewGroup?>(android.R.id.content))
    }

    override val attachDevice: DeviceBean get() {
        // Throws if read before initView has resolved a device, or after initView finished early
        // without one.
        return deviceBean!!
    }

    override val configFileName: String get() {
        // Falls back to an empty string when the extra is missing.
        return intent.getStringExtra("config_name") ?: ""
    }

    override val lifecycleOwner: LifecycleOwner get() {
        return this
    }

    override val viewModelStoreOwner: ViewModelStoreOwner get() {
        return this
    }

    private var viewModel: DynamicPageViewModel? = null

    /**
     * viewModel is still null when this initializer runs, so this always starts as null and is
     * filled in by onConfigLoad.
     */
    var mPageConfig: PageConfig? = viewModel?.pageConfig?.value

    override fun createViewModel(deviceBean: DeviceBean, configName: String): DynamicPageViewModel {
        // The factory ignores the requested class and always builds a DynamicPageViewModel; if the
        // store already holds one, that instance is returned and these arguments are not used.
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return DynamicPageViewModel(this@CommonDynamicPageActivity, this@CommonDynamicPageActivity, deviceBean, configName) as T
            }
        })[DynamicPageViewModel::class.java]
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_common_dynamic_page
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.statusBarView(R.id.statusBarPH)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mRootView.findViewById(R.id.statusBarPH), 2)
    }


    override fun getTitleViewId(): Int {
        return 0
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }


    override fun initView() {
        findViewById<View?>(R.id.imgBack)?.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        // Extras are read first; each check below finishes the activity and returns before any
        // view model is created.
        val configName = intent.getStringExtra("config_name");
        deviceTag = intent.getStringExtra("device_tag") ?: ""
        // getIntExtra defaults to 0, so the value is never null here and a missing extra shows up
        // as 0.
        deviceServerId = intent.getIntExtra("device_server_id", 0)
        imageName = intent.getStringExtra("img_name")
        routeString = intent.getStringExtra("route_string")

        if (deviceServerId == null || deviceServerId == 0) {
            finish()
            return;
        }
        if (TextUtils.isEmpty(deviceTag)) {
            // Only an empty tag is reported, with the config name and server id included to help
            // tracing.
            BugReport.report(Throwable(StringBuilder("deviceTag null, configName = ").append(configName).append(", deviceServerId = ").append(deviceServerId).toString()))
            finish()
            return
        }
        // Prefers a device registered under the tag; otherwise converts rnAuthDevice, if any.
        deviceBean = DeviceManager.findDeviceByTag(deviceTag)
                ?: DeviceManager.rnAuthDevice?.let { mrnDeviceBean ->
                    mrnDeviceBean.createDeviceBean()
                }
        // dynamicIntent omits config_name for an empty config, so opening with config "" ends here
        // with finish().
        if (configName == null || deviceBean == null) {
            finish()
            return
        }

        val viewModel = load()

        // Any non-null error replaces every view in the container with one error view; a
        // CheckFileException gets the device_falsify image, any other error the empty_no_content
        // image.
        viewModel.error.observe(this, Observer {
            if (it != null) {
                val view = viewModel.createErrorView(
                        it,
                        if (it is CheckFileException) R.mipmap.device_falsify else R.mipmap.empty_no_content
                )
                viewContainer.removeAllViews()
                viewContainer.addView(view)
            }

        })

        this.viewModel = viewModel

    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls onCleared directly, after the base class has finished its own teardown.
        viewModel?.onCleared()
    }

    fun setCommandQueuePauseEnable(enable: Boolean) {
        viewModel?.setCommandQueuePauseEnable(enable)
    }

    fun setCommandQueueResumeDisable(enable: Boolean) {
        viewModel?.setCommandQueueResumeDisable(enable)
    }

    override fun onViewInflated(view: View) {
    }

    override fun getPageId(): String {
        // Empty until initView stores the view model.
        return viewModel?.pageId ?: ""
    }

    open fun bindRootViewHyperlinks(pageConfig: PageConfig) {
        // 处理根 ViewHyperlink
        val root = deviceBean ?: return
        rootHyperLinkView?.let { cn.valsaro.device.dynamic.viewHolder.bindRootViewHyperlinks(it, root, pageConfig) }
    }

    override fun onFinishRefresh(success: Boolean) {

    }

}

/**
 * Example: config "" leaves config_name unset, while "abc" stores it under that key.
 */
fun dynamicIntent(context: Context, cls: Class<*>, deviceServerId: Int, deviceTag: String, config: String): Intent {
    return Intent(context, cls).apply {
        putExtra("device_server_id", deviceServerId)
        putExtra("device_tag", deviceTag)
        if (config.isNotEmpty()) {
            putExtra("config_name", config)
        }
    }
}

fun openCommonDynamicPage(
        context: Context,
        cls: Class<*>,
        deviceServerId: Int,
        deviceTag: String,
        config: String,
        extra: Bundle? = null
) {
    dynamicIntent(context, cls, deviceServerId, deviceTag, config).apply {
        extra?.let {
            // Added after the base extras, so a bundle holding device_server_id, device_tag or
            // config_name overrides those values.
            this.putExtras(it)
        }
        context.startActivity(this)
    }
}

/*
 * Runs a dash navigation destination screen: a search box drives an NBMapPoiManager for tips and
 * full searches, header rows offer home, company and favorites, and one list shows either route
 * history or search results. initView either handles a "data" location extra by asking for
 * location permission, opening the route and finishing, or builds the header, footer and adapter,
 * registers with the POI manager and IotClient, and observes the NaviLocViewModel LiveData.
 * showHistory and onPoiSearched both replace the adapter contents and then call
 * updateFavoriteState, which marks rows that match UserAddressManager.favoriteList. Picked
 * addresses from child screens come back through ResultReceivers or onActivityResult, and the
 * listeners added in initView are removed in onDestroy.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.navi.initData as prepareNaviData
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.os.ResultReceiver
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.databinding.ActivityDashNaviLocationBinding
import cn.valsaro.device.databinding.LayoutDashNaviFooterBinding
import cn.valsaro.device.databinding.LayoutDashNaviHeaderBinding
import cn.valsaro.device.iot.IotClient
import cn.valsaro.device.iot.IotListener
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.viewmodel.NaviLocViewModel
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.poisearch.NBMapPoiManager
import cn.valsaro.library.poisearch.NBPoiItem
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.SysSettingUtils
import com.valsaro.lib.dialog.NbAlertDialog
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 简述：仪表智能导航目的地界面.
 */
open class DashNaviLocationActivity : BaseActivity<ActivityDashNaviLocationBinding>(),
    NBMapPoiManager.Listener, IotListener {
    // 简述：列表头部.
    internal var headerBinding: LayoutDashNaviHeaderBinding? = null
    /**
     * Set to true while the deny dialog from showDenyDialog is showing and back to false by either
     * of its buttons; onResume skips its permission check while it is true, so a second prompt is
     * not stacked over the dialog.
     */
    private var isLocationDialogShow = false

    // 简述：页面viewModel.
    internal val mViewModel: NaviLocViewModel by viewModels()

    // 简述：用户地址搜索poi管理.
    protected var poiManager: NBMapPoiManager? = null

    // 简述：当前定位信息.
    internal var startLocation: NBLocation? = null

    // 简述：自定义标题布局.
    protected lateinit var mTitleBinding: CommonTitleLayoutBinding
    /**
     * Assigned only on the full initView path, after the early return for the "data" extra;
     * showHistory, onPoiSearched and updateFavoriteState all read it.
     */
    internal lateinit var mAdapter: PoiResultAdapter
    override fun getTitleViewId(): Int = R.layout.common_title_layout
    override fun getContentViewId(): Int = R.layout.activity_dash_navi_location
    /**
     * Attached under "get_location_extra" to the intents of picker screens when isOnlyGetLocation
     * is true. On RESULT_OK it forwards resultData to the caller's receiver in
     * "extra_result_receiver" and finishes this screen, so the picked address goes back to whoever
     * opened this one. Any other result code is ignored.
     */
    private val addressReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            if (resultCode == Activity.RESULT_OK) {
                val resultReceiver =
                    this@DashNaviLocationActivity.intent.getParcelableExtra<ResultReceiver>(
                        "extra_result_receiver"
                    )
                // When the caller passed no receiver, the data is dropped, but the screen still
                // finishes.
                resultReceiver?.send(Activity.RESULT_OK, resultData)
                finish()
            }
        }
    }

    /**
     * Restarts the activity with the new intent instead of reusing this instance, so initView runs
     * again and reads the new extras, such as "data", from scratch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 关闭后再重新打开
        finish()
        startActivity(intent)
    }

    override fun initView() {
        mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            tvTitle.text = getString(R.string.dash_navi_title)
            imgBack.setOnClickListener {
                this@DashNaviLocationActivity.finish()
            }
        }
        // A serialized NBLocation under "data" skips the search UI: granting permission opens the
        // route without saving history, and every outcome, whether granted, cancelled or denied,
        // finishes this activity.
        val locationExtra: NBLocation? = intent.getSerializableExtra("data") as NBLocation?
        if (locationExtra != null) {
            checkLocationPermission({
                openRouteActivity(locationExtra, false)
                this@DashNaviLocationActivity.finish()
            }, {
                this@DashNaviLocationActivity.finish()
            }, {
                this@DashNaviLocationActivity.finish()
            })
            // Returning here leaves headerBinding, mAdapter and poiManager unset, so none of the
            // list or search setup below runs for this launch.
            return
        }

        // Inflated with a null parent because it is attached later as the adapter's header view,
        // not to a layout of its own.
        headerBinding =
            LayoutDashNaviHeaderBinding.bind(
                LayoutInflater.from(mContext).inflate(R.layout.layout_dash_navi_header, null, false)
            ).apply {
                // The isSetLocation hook hides the set-location row. The same hook also decides
                // whether the history footer is added.
                if (isSetLocation()) {
                    clSetLocation.visibility = View.GONE
                }
                etSearch.apply {
                    imeOptions = EditorInfo.IME_ACTION_SEARCH
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        // Empty text brings the history list back and cancels any pending tip
                        // request. Any other text asks for input tips on each change, and
                        // onPoiSearched ignores the results if the box has been cleared by the
                        // time they arrive.
                        override fun afterTextChanged(s: Editable?) {
                            if (s.toString().isEmpty()) {
                                showHistory()
                                poiManager?.cancelGetInputTips()
                            } else {
                                poiManager?.getInputTips(s.toString())
                            }
                        }
                    })
                    // On the search action it starts a full search and shows a loading dialog,
                    // which onPoiSearched dismisses. It returns false, so that event is not marked
                    // as consumed, and returns true for every other action, which swallows them.
                    setOnEditorActionListener { v, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            poiManager?.startSearch(v.text.toString())
                            showLoadingDialog()
                            clearFocus()
                            false
                        } else {
                            true
                        }
                    }
                    setOnClickListener {
                        this@apply.trackButtonClick("输入目的地")
                    }
                }
                ivMap.setDebounceClickListener {
                    onPickLocFromMapClick()
                }

                tvMap.setDebounceClickListener {
                    onPickLocFromMapClick()
                }

                nlHome.getIvIcon().setImageResource(R.mipmap.ic_home)
                nlHome.getTvTitle().setText(R.string.home)
                // Fills the home row from a coroutine because initHome is suspending. The click
                // handlers below read UserAddressManager directly, so they do not wait for it.
                lifecycleScope.launch {
                    initHome(nlHome)
                }
                nlHome.getRoot().setDebounceClickListener {
                    trackCustomEventName(
                        "navigation_input_click",
                        "家",
                        DeviceManager.getCurrentDeviceBean(),
                    )
                    // With a saved home, asks for permission and opens the route without saving
                    // history; cancelling or denying finishes the screen. Without one, it opens
                    // SetLocationActivity with addressType 1 and operateType 1.
                    UserAddressManager.homeLocation?.let {
                        nlHome.trackButtonClick("家")
                        checkLocationPermission({
                            openRouteActivity(it.toNBLocation(), false)
                        }, {
                            this@DashNaviLocationActivity.finish()
                        }, {
                            this@DashNaviLocationActivity.finish()
                        })
                    } ?: run {
                        openSetLocationActivity(1, 1)
                        nlHome.trackButtonClick("家去设置")
                    }
                }
                // The more icon opens the edit dialog for an existing home address, or the same
                // setup screen (1, 1) when none is saved.
                nlHome.getIvMore().setDebounceClickListener {
                    trackCustomEventName(
                        "navigation_input_click",
                        "家",
                        DeviceManager.getCurrentDeviceBean(),
                    )
                    UserAddressManager.homeLocation?.let {
                        showEditAddressDialog(it, 1)
                    } ?: run {
                        nlHome.trackButtonClick("家去设置")
                        openSetLocationActivity(1, 1)
                    }
                }

                nlCompany.getIvIcon().setImageResource(R.mipmap.ic_company)
                nlCompany.getTvTitle().setText(R.string.company)
                lifecycleScope.launch {
                    initCompany(nlCompany)
                }
                // Same flow as the home row but for the company, which uses addressType 2.
                nlCompany.getRoot().setDebounceClickListener {
                    trackCustomEventName(
                        "navigation_input_click",
                        "公司",
                        DeviceManager.getCurrentDeviceBean(),
                    )
                    UserAddressManager.companyLocation?.let {
                        nlCompany.trackButtonClick("公司")
                        checkLocationPermission({
                            openRouteActivity(it.toNBLocation(), false)
                        }, {
                            this@DashNaviLocationActivity.finish()
                        }, {
                            this@DashNaviLocationActivity.finish()
                        })
                    } ?: run {
                        nlCompany.trackButtonClick("公司去设置")
                        openSetLocationActivity(2, 1)
                    }
                }
                nlCompany.getIvMore().setDebounceClickListener {
                    trackCustomEventName(
                        "navigation_input_click",
                        "公司",
                        DeviceManager.getCurrentDeviceBean(),
                    )
                    UserAddressManager.companyLocation?.let {
                        showEditAddressDialog(it, 2)
                    } ?: run {
                        nlCompany.trackButtonClick("公司去设置")
                        openSetLocationActivity(2, 1)
                    }
                }

                // Checks in order: network available, then a non-empty favoriteList, each failing
                // with a toast. In only-get-location mode, the receiver is put into this
                // activity's own intent so that it travels inside intent.extras to
                // LocationFavoriteListActivity.
                clCollect.setDebounceClickListener {
                    trackCustomEventName(
                        "navigation_input_click",
                        "收藏",
                        DeviceManager.getCurrentDeviceBean(),
                    )
                    this@DashNaviLocationActivity.trackButtonClick("收藏")
                    if (!this@DashNaviLocationActivity.isNetworkAvailable()) {
                        ToastUtils.showToast(this@DashNaviLocationActivity, R.string.network_unavailable)
                        return@setDebounceClickListener
                    }
                    val favoriteList = UserAddressManager.favoriteList
                    if (favoriteList.isNullOrEmpty()) {
                        ToastUtils.showToast(this@DashNaviLocationActivity, R.string.no_favorite_address)
                        return@setDebounceClickListener
                    }
                    if (isOnlyGetLocation()) {
                        // putExtra changes this activity's intent, so the receiver stays in its
                        // extras for any later call that forwards intent.extras.
                        intent.putExtra("get_location_extra", addressReceiver)
                    }
                    LocationFavoriteListActivity.open(this@DashNaviLocationActivity, intent.extras)
                }
                updateWechatIotView(this)
            }

        // The footer clears the saved history. The call is launched on Main inside lifecycleScope,
        // so it is dropped if the activity is destroyed.
        val footerView = LayoutDashNaviFooterBinding.bind(
            LayoutInflater.from(mContext).inflate(R.layout.layout_dash_navi_footer, null, false)
        ).root.apply {
            setOnClickListener {
                this@DashNaviLocationActivity.trackButtonClick("清空历史记录")
                lifecycleScope.launch(Dispatchers.Main) {
                    DashNaviActivityHelper.clearHistoryRecords(this@DashNaviLocationActivity)
                }
            }
        }
        mBinding = ActivityDashNaviLocationBinding.bind(mContentView)

        mAdapter = PoiResultAdapter().apply {
            addHeaderView(headerBinding!!.root)
            // In set-location mode the list has no footer, so showHistory and onPoiSearched's
            // footerLayout?.isVisible calls do nothing there.
            if (!isSetLocation()) {
                addFooterView(footerView)
            }
            footerWithEmptyEnable = false
            // position indexes adapter.data directly and is cast to NBPoiItem, because every row
            // this adapter holds is an NBPoiItem.
            setOnItemClickListener { adapter, _, position ->
                onPoiResultItemClick(adapter.data[position] as NBPoiItem)
            }
            // The row's view tag holds the NBPoiItem set in the adapter's convert. actionType is 2
            // for an item already marked as favorite and 1 otherwise. The map location is
            // converted to GPS before being sent with type 3, and the loading dialog is dismissed
            // in the view-model callback.
            setFavoriteClickListener {
                try {
                    if (it.tag == null || it.tag !is NBPoiItem) {
                        return@setFavoriteClickListener
                    }
                    this@DashNaviLocationActivity.showLoadingDialog()
                    val bean = it.tag as NBPoiItem
                    val actionType = if (bean.favorite == true) 2 else 1
                    val location = NBMap.mapLocationConvertToGPS(bean.location)
                    mViewModel.collectAddress(
                        Address(
                            bean.id, bean.title, bean.subTitle,
                            location.longitude.toString(), location.latitude.toString()
                        ), 3, actionType
                    ) {
                        this@DashNaviLocationActivity.dismissLoadingDialog()
                    }
                }catch (e:Throwable){}
            }
        }
        mBinding.rvNaviLocation.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // poiManager stays null when no navi manager is available, and then every poiManager?.
        // call in this class does nothing.
        poiManager = NBNaviApi.getNaviManager()?.poiSearch(this)?.apply {
            addListener(this@DashNaviLocationActivity)
        }
        // type 1 refreshes the home row, 2 the company row and 0 both. A missing address or empty
        // title shows the go-setting text instead of the title.
        mViewModel.isRefreshUserAddress.observe(this) { type ->
            headerBinding?.apply {
                try {
                    if (type == 1 || type == 0) {
                        val location = UserAddressManager.homeLocation
                        nlHome.getTvContent().text = if (location?.title.isNullOrEmpty()) {
                            getString(R.string.window_go_setting)
                        } else {
                            location?.title
                        }
                    }
                    if (type == 2 || type == 0) {
                        val location = UserAddressManager.companyLocation
                        nlCompany.getTvContent().text = if (location?.title.isNullOrEmpty()) {
                            getString(R.string.window_go_setting)
                        } else {
                            location?.title
                        }
                    }
                }catch (e:Throwable){}
            }
        }
        // Values 1 and 2 re-run the home or company click setup after a delete; any other value is
        // ignored.
        mViewModel.deleteAddress.observe(this) {
            when (it) {
                1 -> {
                    lifecycleScope.launch {
                        initHomeClick()
                    }
                }
                2 -> {
                    lifecycleScope.launch {
                        initCompanyClick()
                    }
                }
            }
        }
        // 1 triggers a fresh fetch of the favorites list. 2 means a list has been loaded, so the
        // rows are marked again through the overridable loadFavoriteListComplete.
        mViewModel.updateFavoriteAddress.observe(this) {
            when (it) {
                1 -> {
                    mViewModel.getCollectedList()
                }
                2 -> {
                    loadFavoriteListComplete()
                }
            }
        }
        mViewModel.isAddressSetOrEdit.observe(this) {
            updateUserAddress(it)
        }
        // initData runs before reading the last location. If one is cached, history is shown at
        // once; otherwise the list waits for onLocationChanged.
        initData()
        // 简述：查询当前定位
        NBMap.lastLocation?.let {
            setCurrentLocation(it)
        }
        // Paired with removeListener in onDestroy, so onBindStatusChanged only reaches a live
        // activity.
        IotClient.addListener(this@DashNaviLocationActivity)
    }

    /**
     * Starts three independent loads: search history in a coroutine, then the home and company
     * addresses, then favorites. The order of their results is not fixed.
     */
    private fun initData() {
        lifecycleScope.launch {
            // 简述：获取导航目的地搜索历史.
            prepareNaviData()
        }
        // 简述：查询用户设置的家和公司地址.
        mViewModel.getHomeAndCompany()
        // 简述：查询用户收藏列表.
        mViewModel.getCollectedList()
    }

    /**
     * Opens the route and saves it to history, then clears the box after 200 ms. The cleared text
     * fires afterTextChanged with empty input, which restores the history list and cancels tips.
     */
    protected open fun onPoiResultItemClick(bean: NBPoiItem) {
        openDashMapNaviRoute(bean)
        lifecycleScope.launch {
            delay(200)
            headerBinding?.etSearch?.setText("")
        }
    }

    // 处理统一跳转逻辑
    private fun openDashMapNaviRoute(poiInfo: NBPoiItem?){
        poiInfo?.let {
            openDashMapNaviRoute(it.location)
        }
    }

    // 处理统一跳转逻辑
    protected fun openDashMapNaviRoute(location: NBLocation?) {
        // Defaults to saving the route history. Passing false to the two-argument overload skips
        // it.
        openDashMapNaviRoute(location, true)
    }

    // 跳转到规划路线界面
    protected open fun openRouteActivity(location: NBLocation) {
        openRouteActivity(location, true)
    }

    // 处理统一跳转逻辑
    protected fun openDashMapNaviRoute(location: NBLocation?, isSaveHistory: Boolean) {
        // A null location is ignored quietly, with no dialog or toast.
        if (location == null) {
            return
        }

        // Only the grant callback is given. Unlike the home and company rows, cancelling or
        // denying here leaves the screen open.
        checkLocationPermission({
            openRouteActivity(location, isSaveHistory)
        })
    }

    // 跳转到规划路线界面
    protected open fun openRouteActivity(location: NBLocation, isSaveHistory: Boolean) {
        // startLocation may still be null if no location fix has arrived. It is passed on
        // unchanged.
        onOpenRouteActivity(startLocation, location)
        //保存导航记录
        if (isSaveHistory) {
            // The history is saved after the route screen has already been asked to open, on Main
            // within lifecycleScope.
            lifecycleScope.launch(Dispatchers.Main) {
                DashNaviActivityHelper.saveRouteHistory(location)
            }
        }
    }

    // 跳转到定位设置界面.
    private fun openSetLocationActivity(addressType: Int, operateType: Int) {
        openSetLocationActivity(addressType, operateType, null)
    }

    internal fun openSetLocationActivity(addressType: Int, operateType: Int, address: String?) {
        // Uses REQUEST_CODE_USER_SET_LOC so that onActivityResult can tell this result apart from
        // the favorites list result.
        SetLocationActivity.openForResult(this, addressType, operateType, address, NaviLocViewModel.REQUEST_CODE_USER_SET_LOC)
    }

    // 简述：展示编辑家或公司对话框.
    private fun showEditAddressDialog(address: Address, addressType: Int) {
        // Skips showing the dialog when AppManager.isValidActivity reports false for this
        // activity.
        if (!AppManager.isValidActivity(this)) {
            return
        }
        EditAddressDialog().show(supportFragmentManager, addressType, EditAddressDialogCallback(address, this, addressType))

    }

    /**
     * Open so subclasses can replace the route screen. With a null Handler, the receiver's
     * callback runs on the thread that calls send. Result code 10010 finishes this screen, and any
     * other code leaves it open.
     */
    open fun onOpenRouteActivity(startLocation: NBLocation?, endLocation: NBLocation){
        DashNaviRouteActivity.open(this, startLocation, endLocation, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                if (resultCode == 10010) {
                    this@DashNaviLocationActivity.finish()
                }
            }
        })
    }

    /**
     * A null location dismisses any loading dialog and shows a non-cancelable error dialog whose
     * only button closes the screen.
     */
    override fun onLocationChanged(location: NBLocation?) {
        if (location != null) {
            setCurrentLocation(location)
        } else {
            dismissLoadingDialog()
            showErrorDialog()
        }
    }

    /**
     * startLocation is stored even when errorCode is not zero, so routes can still start from it.
     * History is shown only when errorCode is 0.
     */
    private fun setCurrentLocation(location: NBLocation?) {
        startLocation = location
        if (location != null && location.errorCode == 0) {
            showHistory()
        }
    }

    /**
     * Returns without changes while the search box has text, so search results are not replaced.
     * Building the history items runs on Default; setting the adapter and footer then happens back
     * on Main. The footer shows only when there is saved history, for example it is hidden with 0
     * entries and visible with 3.
     */
    protected fun showHistory() {
        if ((headerBinding?.etSearch?.length() ?: 0) > 0) return
        lifecycleScope.launch {
            val data = DashNaviHistoryManager.getNaviHistory() ?: emptyList()
            // 耗时处理放在子线程
            val items = withContext(Dispatchers.Default) {
                DashNaviActivityHelper.buildNaviHistoryItems(data, this@DashNaviLocationActivity)
            }
            mAdapter.setNewInstance(items.toMutableList())
            mAdapter.footerLayout?.isVisible = data.isNotEmpty()
            updateFavoriteState()

        }
    }

    /**
     * Dismisses the loading dialog first in every case. If the box was cleared while the search
     * ran, the results are dropped and history stays. Lists with more than one item are sorted by
     * the distance comparator, and a null list is passed on as null.
     */
    override fun onPoiSearched(items: List<NBPoiItem>?, errorCode: Int) {
        dismissLoadingDialog()
        if ((headerBinding?.etSearch?.length() ?: 0) <= 0) {
            return
        }
        val datas = items?.toMutableList()
        if (datas != null && datas.size > 1) {
            datas.sortWith(DashNaviLocationPoiDistanceComparator())
        }

        mAdapter.setNewInstance(datas)
        mAdapter.footerLayout?.isVisible = false
        updateFavoriteState()
        // Results are still shown when errorCode is not 1000; the toast adds the code in brackets,
        // for example 1804 gives "message(1804)".
        if (errorCode != 1000) {
            ToastUtils.showToast(this, getString(R.string.dash_navi_poi_fail_message) + "(" + errorCode + ")")
        }
    }

    // 简述：展示弹窗.
    private fun showErrorDialog() {
        // Not cancelable, so the only way out is the button, and it finishes the activity.
        NbAlertDialog.Builder(this)
            .setTitle(getString(R.string.dash_navi_poi_fail_title))
            .setMessage(getString(R.string.dash_navi_poi_fail_message))
            .setPositiveButton(getString(R.string.window_know)) { _, _ ->
                finish()
            }.setCancelable(false).create().show()
    }

    /**
     * Checks location permission on every resume unless the deny dialog is up; cancelling or
     * denying finishes the screen. The favorites and history flags are reset before reloading, so
     * each change causes only one refresh.
     */
    override fun onResume() {
        super.onResume()
        headerBinding?.etSearch?.apply {
            isFocusableInTouchMode = true
            requestFocus(250)
        }
        if (!isLocationDialogShow) {
            checkLocationPermission({}, {
                this@DashNaviLocationActivity.finish()
            }, {
                this@DashNaviLocationActivity.finish()
            })
        }
        // 更新列表收藏状态.
        if (UserAddressManager.isFavoriteListUpdated) {
            UserAddressManager.isFavoriteListUpdated = false
            mViewModel.getCollectedList()
        }
        // 更新历史状态
        if (DashNaviHistoryManager.isHistoryListUpdated()) {
            DashNaviHistoryManager.setHistoryListUpdated(false)
            showHistory()
        }

        // Re-runs wechatIot for the current device on each resume. Nothing happens when no device
        // is selected.
        DeviceManager.getCurrentDeviceBean()?.let { bean ->
            lifecycleScope.launch {
                wechatIot(bean)
            }
        }
    }

    // 申请定位权限
    private fun checkLocationPermission(
        callback: (() -> Unit)?,
        cancelCallback: (() -> Unit)? = null,
        denyCallback: (() -> Unit)? = null
    ) {
        // Outcomes are mapped as follows: a grant runs callback. A cancel flag with denyForever
        // shows the deny dialog, and denyCallback runs only from that dialog's negative button. A
        // cancel flag without denyForever runs denyCallback at once. A false cancel flag runs
        // cancelCallback. methodDeny also routes to the deny dialog.
        NbPermission.showNbPermissionDialog(
            this,
            NbPermissionBean(
                R.string.permission_location_title, R.string.permission_location_content_main,
                NbPermission.PERMISSION_LOCATION_ORDER,
                {
                    callback?.invoke()
                }, { cancel, denyForever ->
                    if (cancel) {
                        if (denyForever) {
                            showDenyDialog(this, denyCallback)
                        } else {
                            denyCallback?.invoke()
                        }
                    } else {
                        cancelCallback?.invoke()
                    }
                }
            ).apply {
                methodDeny = {
                    showDenyDialog(this@DashNaviLocationActivity, denyCallback)
                }
            }
        )
    }

    /**
     * The positive button opens the app settings and does not call denyCallback, so the screen
     * stays open and the next onResume checks the permission again. The dialog cannot be dismissed
     * any other way.
     */
    private fun showDenyDialog(context: Context, denyCallback: (() -> Unit)? = null) {
        isLocationDialogShow = true
        NbAlertDialog.Builder(context)
            .apply {
                setTitle(R.string.permission_location_title)
                // Android 12 (S) and later get their own message text.
                val messageResId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    R.string.permission_navi_content_12
                } else {
                    R.string.permission_navi_content
                }
                setMessage(messageResId)
                setPositiveButton(R.string.permission_button_open_go) { _, _: Int ->
                    isLocationDialogShow = false
                    SysSettingUtils.toAppSetting(context)
                }
                setNegativeButton(R.string.permission_button_deny) { _, _: Int ->
                    isLocationDialogShow = false
                    denyCallback?.invoke()
                }
                setCancelable(false)
            }.create().show()
    }

    /**
     * Any exception thrown while handling a result is caught and ignored, and the screen keeps its
     * current state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                NaviLocViewModel.REQUEST_CODE_USER_SET_LOC -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // 简述：处理拿到家、公司地址.
                        val type = data?.getIntExtra("setAddressType", 0)
                        // A missing extra reads as 0, which matches neither home nor company, so
                        // nothing is refreshed.
                        if (type != null && (type == NaviLocViewModel.TYPE_ADDRESS_HOME || NaviLocViewModel.TYPE_ADDRESS_COMPANY == type)) {
                            updateUserAddress(type)
                        }
                    }
                }
                NaviLocViewModel.REQUEST_CODE_FAVORITE_LIST -> {
                    if (resultCode == Activity.RESULT_OK) {
                        mViewModel.getCollectedList()
                    }
                }
            }
        }catch (e:Throwable){}
    }

    /**
     * Reloads only the address named by type; the isRefreshUserAddress observer then updates the
     * matching row.
     */
    private fun updateUserAddress(type:Int) {
        mViewModel.getHomeAndCompany(type)
    }

    /**
     * 更新列表收藏状态
     */
    private fun updateFavoriteState() {
        // A row is matched when its subTitle equals the favorite's address and its title equals
        // the favorite's title. The first match sets favorite to true and copies the id, but only
        // if the row was not already marked. Rows with no match get favorite set to null, and a
        // null favoriteList clears every mark. For example, a row titled A with subtitle B and a
        // favorite titled A at address B with id 7 becomes favorite with id 7.
        // notifyDataSetChanged runs only if some row changed.
        val favoriteList = UserAddressManager.favoriteList
        if (mAdapter.data.isEmpty()) {
            return
        }
        try {
            var hasUpdate = false
            for (index in 0 until mAdapter.data.size) {
                val item = mAdapter.data[index] as NBPoiItem
                var find = 0
                favoriteList?.let {
                    for (favoriteInfo in favoriteList) {
                        if (item.subTitle == favoriteInfo.address && item.title == favoriteInfo.title) {
                            find = 1
                            if (item.favorite != true) {
                                item.favorite = true
                                item.id = favoriteInfo.id
                                hasUpdate = true
                            }
                            break
                        }
                    }
                }
                if (find == 0 && item.favorite != null) {
                    item.favorite = null
                    hasUpdate = true
                }
            }
            if (hasUpdate) {
                mAdapter.notifyDataSetChanged()
            }
        }catch (e:Throwable){}

    }

    /**
     * 提供给子类使用，用于刷新列表收藏状态
     */
    protected open fun loadFavoriteListComplete() {
        // Open hook called when the view model reports a loaded favorites list. Subclasses that
        // override it must still call updateFavoriteState if they want the marks refreshed.
        updateFavoriteState()
    }

    /**
     * 从地图选点
     */
    protected open fun onPickLocFromMapClick() {
        // Uses type 4 in only-get-location mode, with addressReceiver attached to this intent, and
        // type 3 otherwise. startLocation and all of this intent's extras are passed to the map
        // picker.
        trackButtonClick("地图选点")
        val type: Int
        if (isOnlyGetLocation()) {
            intent.putExtra("get_location_extra", addressReceiver)
            type = 4
        } else {
            type = 3
        }
        MapPickLocationActivity.open(this, type, startLocation, intent.extras)
    }

    private fun isOnlyGetLocation(): Boolean {
        // A missing or non-Boolean extra gives false.
        return intent.extras?.get("extra_only_get_address") as? Boolean ?: false
    }

    /**
     * Removes the listeners added in initView. On the early-return path poiManager is null, so
     * only the IotClient removal takes effect.
     */
    override fun onDestroy() {
        super.onDestroy()
        poiManager?.removeListener(this)
        IotClient.removeListener(this)
    }

    /**
     * A true bind hides the title's right view. A false bind leaves it as it is.
     */
    override fun onBindStatusChanged(sn: String, bind: Boolean, provider: Int) {
        if (bind) {
            mTitleBinding.tvTitleRight.isVisible = false
        }
    }

    override fun getPageId(): String = "dev_navi_dest"

    /**
     * close runs only from the positive button; the negative button does nothing beyond closing
     * the dialog.
     */
    internal fun showCloseWechatIotDialog(close: () -> Unit) {
        EventTrackDialogBuilder(this)
            .setMessage(R.string.close_wechat_iot_alert)
            .setPositiveButton(R.string.window_know, { _, _ ->
                close()
            })
            .setNegativeButton(R.string.cancel, { _, _ -> })
            .create().show()
    }

    /**
     * Returns early when there is no current device, the device has no wnumber, the guide was
     * closed for that wnumber, cruise mode is running, or only a location is wanted. Otherwise it
     * starts WechatIotViewCoroutine and invokes it with the launching coroutine scope.
     */
    private fun updateWechatIotView(binding: LayoutDashNaviHeaderBinding) {
        val mDevice = DeviceManager.getCurrentDeviceBean() ?: return
        val wnumber = mDevice.wnumber ?: return
        if (NaviSpManager.isWechatGuideClose(wnumber)) {
            return
        }
        if (CruiseModeActivity.isRunning()) {
            // 巡航模式中，不需要提示开启微信仪表
            return
        }
        if (isOnlyGetLocation()) {
            // 只获取位置，不需要提示开启微信仪表
            return
        }
        val header = binding
        lifecycleScope.launch {
            WechatIotViewCoroutine(mDevice, wnumber, this@DashNaviLocationActivity, header)(this)
        }
    }

    /**
     * Binds history and search rows alike. The icon depends on item.history, and the collect icon
     * depends on item.favorite. When isSetLocation is true, the collect icon is hidden and collect
     * clicks are ignored.
     */
    class PoiResultAdapter : NbBaseAdapter<NBPoiItem, NbBaseViewHolder>(R.layout.item_navi_history) {
        private var favoriteClickListener: View.OnClickListener? = null
        private var isSetLocation: Boolean = false
        override fun convert(holder: NbBaseViewHolder, item: NBPoiItem) {
            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvSubTitle, item.subTitle)

            if (item.history) {
                holder.setImageResource(R.id.imgIcon, R.drawable.ic_dash_navi_history)
            } else {
                holder.setImageResource(R.id.imgIcon, R.drawable.ic_dash_navi_location)
            }

            if (item.favorite == true) {
                holder.setImageResource(R.id.ivCollect, R.mipmap.ic_navi_collected)
            } else {
                holder.setImageResource(R.id.ivCollect, R.mipmap.ic_navi_collect)
            }
            holder.setGone(R.id.ivCollect, isSetLocation)
            holder.getView<View>(R.id.clCollect).apply {
                visibility = visibility
                setOnClickListener {
                    if (isSetLocation) {
                        return@setOnClickListener
                    }
                    // The item is put on the clicked view's tag just before the listener is
                    // called, because the activity's listener reads the NBPoiItem from that tag.
                    tag = item
                    favoriteClickListener?.onClick(it)
                }
            }

            val decimalFormat = DecimalFormat("0.#")
            decimalFormat.roundingMode = RoundingMode.FLOOR

            val distanceToLocation = item.distanceToLocation
            // Cleared first because holders are recycled; a null, zero or negative distance leaves
            // the field blank. A positive value is truncated to Int before formatting, for example
            // 1234.9 becomes 1234.
            holder.setText(R.id.tvDistance, "")
            if (distanceToLocation != null) {
                val distance = distanceToLocation.toFloat()
                if (!(distance <= 0)) {
                    holder.setText(R.id.tvDistance, formatDistance(distance.toInt()).toString())
                }
            }
        }

        fun setFavoriteClickListener(listener: View.OnClickListener) {
            this.favoriteClickListener = listener
        }

        /**
         * Only changes how later convert calls bind rows; rows already on screen keep their state
         * until they are bound again.
         */
        fun setSetLocation(isSet: Boolean) {
            isSetLocation = isSet
        }

    }

    /**
     * Hook that subclasses override to return true; this hides the set-location row and leaves out
     * the history footer.
     */
    protected open fun isSetLocation(): Boolean = false

    override fun immersionBarEnable(): Boolean = true
}

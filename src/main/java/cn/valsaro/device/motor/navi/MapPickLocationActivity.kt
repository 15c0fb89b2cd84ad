/*
 * Lets the user pick a destination on a map, either by panning (the settled camera position is
 * turned into an address) or by typing, which lists search results sorted by distance. Every pick
 * is stored in selectPoi, and the confirm button routes it according to the address type from the
 * intent. That type decides whether to open a route screen, hand the location back through a
 * ResultReceiver, or save it through NaviLocViewModel, whose LiveData then reports to the caller
 * and closes the page. The flags isFirstMapMove, isCameraMoving and firstLocation decide which map
 * and location callbacks may move the camera or start an address lookup.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.databinding.ActivityMapPickLocationBinding
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.viewmodel.NaviLocViewModel
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.SimpleMapListner
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.poisearch.NBMapPoiManager
import cn.valsaro.library.poisearch.NBPoiItem
import cn.valsaro.tools.util.hideSoftInput
import com.bytedance.applog.tracker.Tracker
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives search results through onPoiSearched after registering itself with the POI manager in
 * initView, and unregisters in onDestroy.
 */
open class MapPickLocationActivity : BaseActivity<ActivityMapPickLocationBinding>(), NBMapPoiManager.Listener {

    companion object {
        const val TAG = "MapPickLocationActivity"
        private const val DEFAULT_ZOOM = 12F
        private const val START = "start"
        const val CONFIRM_CODE = 1
        const val CURRENT_LOC = "currentLoc"
        private const val CALL_BACK = "callBack"
        /**
         * Carries the start location under START, which becomes the route start when confirming
         * with address type 3. The extra bundle is merged last, so any of its keys with the same
         * names overwrite the ones set here.
         */
        fun open(context: Context, addressType: Int, location: NBLocation?, extra: Bundle? = null) {
            val intent = Intent(context, MapPickLocationActivity::class.java)
            intent.putExtra(START, location)
            intent.putExtra("setAddressType", addressType)
            extra?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

        /**
         * Passes no START, so startLocation stays null. The result comes back only through
         * receiver, which is stored under CALL_BACK and sent CONFIRM_CODE once the view model
         * reports a saved address. addressId is used only when operateType is 3.
         */
        fun openForResult(
            activity: Activity,
            addressType: Int,
            operateType: Int,
            addressId: String?,
            receiver: ResultReceiver?,
            extra: Bundle? = null
        ) {
            val intent = Intent(activity, MapPickLocationActivity::class.java)
            intent.putExtra("setAddressType", addressType)
            intent.putExtra("operateType", operateType)
            intent.putExtra("userAddress", addressId)
            intent.putExtra(CALL_BACK, receiver)
            extra?.let {
                intent.putExtras(it)
            }
            activity.startActivity(intent)
        }
    }

    override fun getPageId() = "dev_navi_dest_mp"


    private var startLocation: NBLocation? = null
    private var mPoiManager: NBMapPoiManager? = null
    private val mViewModel by viewModels<NaviLocViewModel>()
    private lateinit var mAdapter: PoiResultAdapter
    private var mTitleBinding: CommonTitleLayoutBinding? = null
    /**
     * While true, the next camera-settle callback is consumed without an address lookup and the
     * flag is cleared.
     */
    private var isCameraMoving = false
    /**
     * Makes the map's first camera-settle callback skip the lookup.
     */
    private var isFirstMapMove = true
    /**
     * Only the first location fix moves the camera; later fixes just move the marker.
     */
    private var firstLocation = true
    private var mCallback: ResultReceiver? = null
    /**
     * Current pick, set by tapping a search result or by a finished reverse lookup; confirming
     * does nothing while it is null.
     */
    private var selectPoi: NBPoiItem? = null
    private var lastZoom: Float? = DEFAULT_ZOOM

    /**
     * 1 or 2 saves a user address, 3 opens a route, 4 returns the location through a receiver; any
     * other value makes confirm do nothing.
     */
    private var mAddressType = 0
    private var mAddressId: String? = null
    /**
     * 1 or 2 collects a new address, 3 edits the one identified by mAddressId.
     */
    private var mOperateType = 0




    /**
     * Hands the saved state to the map host so it can restore itself; onSaveInstanceState writes
     * the matching state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val valsaroMap = mBinding.valsaroMapView
        valsaroMap.map.onHostCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBinding.valsaroMapView.map.onHostSaveInstance(outState)
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_map_pick_location
    }

    /**
     * Reads every launch parameter from the intent first, because the listeners below branch on
     * these fields.
     */
    override fun initView() {
        startLocation = intent.getSerializableExtra(START) as NBLocation?
        mAddressType = intent.getIntExtra("setAddressType", 0)
        mOperateType = intent.getIntExtra("operateType", 0)
        mAddressId = intent.getStringExtra("userAddress")
        mCallback = intent.extras?.getParcelable(CALL_BACK)
        mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            tvTitle.text = getString(R.string.dash_navi_location_hint)
            imgBack.setOnClickListener {
                Tracker.onClick(it)
                trackButtonClick("返回")
                finish()
            }
        }
        mBinding = ActivityMapPickLocationBinding.bind(mContentView!!)
        mBinding.valsaroMapView.map.apply {
            uiSetting(true, true, true)
            setMapListener(object : SimpleMapListner() {
                override fun onMapCameraChangeFinish(location: NBLocation, zoom: Float?) {
                    super.onMapCameraChangeFinish(location, zoom)
                    Log.d(TAG, "onMapCameraChangeFinish: isCameraMoving = $isCameraMoving, zoom = $zoom")
                    // The first camera move and flagged moves do not trigger an address lookup
                    if (isFirstMapMove) {
                        isFirstMapMove = false
                        return
                    }
                    if (isCameraMoving) {
                        isCameraMoving = false
                        return
                    }
                    // Only callbacks that get past both flags reach the lookup, so ordinary user
                    // pans refresh the address shown for the location the map reports.
                    searchAddressFromLocation(location)
                }
            })
        }
        mBinding.etSearch.run {
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // An empty field cancels pending tips and empties the list; any other text
                // requests tips on every edit.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isEmpty()) {
                        mPoiManager?.cancelGetInputTips()
                        hideRvNaviLocation()
                    } else {
                        mPoiManager?.getInputTips(s.toString())
                    }
                }
            })
            // Runs a full search on the IME action and always returns true, so the action is
            // consumed even when the field is empty.
            setOnEditorActionListener { _, _, _ ->
                if (text.toString().isNotEmpty()) {
                    mPoiManager?.startSearch(text.toString())
                }
                true
            }
        }
        mAdapter = PoiResultAdapter().apply {
            footerWithEmptyEnable = false
            // Clearing the text after 200 ms fires the watcher's empty branch, which cancels tips
            // and hides the list; onPoiSearched also drops results once the field is empty.
            setOnItemClickListener { adapter, _, position ->
                val poiInfo = adapter.data[position] as NBPoiItem
                setAddressInfo(poiInfo)
                lifecycleScope.launch {
                    delay(200)
                    mBinding.etSearch.setText("")
                }
            }
        }
        mBinding.rvNaviLocation.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        mBinding.tvConfirmLocation.setOnClickListener {
            Tracker.onClick(it)
            trackCustomEventName(
                "navigation_confirm_click",
                "确认地点",
                DeviceManager.getCurrentDeviceBean()
            )
            trackButtonClick("确认地点")
            val location = selectPoi
            if (location != null) {
                // For type 4, the receiver must come in under "get_location_extra"; the page
                // closes only when it is a ResultReceiver, with the location sent under
                // "extra_return_address".
                if (mAddressType == 3) {
                    openDashMapNaviRoute(location.location)
                } else if (mAddressType == 4) {
                    val function = intent.extras?.get("get_location_extra")
                    if (function is ResultReceiver) {
                        val bundle = Bundle()
                        bundle.putSerializable("extra_return_address", location.location)
                        function.send(Activity.RESULT_OK, bundle)
                        finish()
                    }
                } else if (mAddressType == 1 || mAddressType == 2) {
                    updateUserAddress(location)
                }
            }
        }
        // When getNaviManager() returns null this stays null, and every search call on it is
        // null-safe, so typing then does nothing.
        mPoiManager = NBNaviApi.getNaviManager()?.poiSearch(this)?.apply {
            addListener(this@MapPickLocationActivity)
        }
        // Fires after a collect or edit in the view model: the emitted value is the address type,
        // which is sent to the caller with CONFIRM_CODE before the page closes.
        mViewModel.isAddressSetOrEdit.observe(this) {
            val bundle = Bundle()
            bundle.putInt("setAddressType", it)
            mCallback?.send(CONFIRM_CODE, bundle)
            finish()
        }
    }

    /**
     * Converts the map coordinates to GPS before building the Address, which stores them as
     * strings. runCatching swallows any exception. Operate type 3 without an id, or any other
     * operate type, saves nothing.
     */
    private fun updateUserAddress(bean: NBPoiItem) = runCatching {
        val gpsLocation = NBMap.mapLocationConvertToGPS(bean.location)
        val address = Address(
            bean.id, title = bean.title, address = bean.subTitle,
            longitude = gpsLocation.longitude.toString(),
            latitude = gpsLocation.latitude.toString()
        )
        if (mOperateType == 1 || mOperateType == 2) {
            mViewModel.collectAddress(address, mAddressType, mOperateType) {
            }
        } else if (mOperateType == 3) {
            mAddressId?.let {
                address.id = it
                mViewModel.editAddress(address, mAddressType)
            }
        }
    }

    private fun openDashMapNaviRoute(endLocation: NBLocation?) {
        endLocation ?: return
        openRouteActivity(endLocation)
    }


    /**
     * Also empties the adapter, so reopening the list never shows stale rows.
     */
    private fun hideRvNaviLocation() {
        mBinding.rvNaviLocation.visibility = View.GONE
        mAdapter.setNewInstance(null)
    }

    /**
     * The marker is removed and re-added under the same CURRENT_LOC key, so only one
     * current-position marker exists. Only the first fix centers the camera, at zoom 12.
     */
    override fun onLocationChanged(location: NBLocation?) {
        super.onLocationChanged(location)
        Log.i(TAG, "onLocationChanged: $location")
        val map = mBinding.valsaroMapView.map
        if (location != null) {
            map.removeMarker(CURRENT_LOC)
            val nbMapLocation = NBLatLng(location.latitude, location.longitude)
            if (firstLocation) {
                firstLocation = false
                map.moveCamera(nbMapLocation, location.coordinateType, DEFAULT_ZOOM)
            }
            map.addMarker(
                nbMapLocation,
                R.mipmap.nb_ic_move_marker,
                null,
                CURRENT_LOC,
                location.coordinateType
            )
            // A fix fills in the address only while nothing is selected yet.
            if (selectPoi == null) searchAddressFromLocation(location)
        }
    }


    /**
     * Empty text means the search was cleared while the request was pending, so late results are
     * discarded.
     */
    override fun onPoiSearched(items: List<NBPoiItem>?, errorCode: Int) {
        super.onPoiSearched(items, errorCode)
        dismissLoadingDialog()
        if (mBinding.etSearch.text?.length == 0) {
            return
        }
        val localItems = items?.toMutableList()
        //排序
        if (localItems != null && localItems.size > 1) {
            // Sorts ascending by distance; compareBy places items with a null distance first.
            localItems.sortWith(compareBy { it.distanceToLocation })
        }
        // A null item list still shows the list view, just empty.
        mAdapter.setNewInstance(localItems)
        mBinding.rvNaviLocation.visibility = View.VISIBLE
    }

    /**
     * Zooms to 18 on the pick and falls back to the subtitle when the title is empty. For example,
     * a title of "" with subtitle "East Gate" shows "East Gate".
     */
    private fun setAddressInfo(poiInfo: NBPoiItem?) {
        if (poiInfo == null) {
            return
        }
        if (mBinding.clConfirmLocation.visibility != View.VISIBLE) {
            mBinding.clConfirmLocation.visibility = View.VISIBLE
        }
        val loc = NBLatLng(poiInfo.location.latitude, poiInfo.location.longitude)
        mBinding.valsaroMapView.map.moveCamera(loc, poiInfo.location.coordinateType, 18F, 0F)
        mBinding.etSearch.clearFocus()
        this.hideSoftInput(mBinding.etSearch)
        hideRvNaviLocation()
        val poiName = poiInfo.title.ifEmpty { poiInfo.subTitle }
        selectPoi = poiInfo
        mBinding.tvLocation.text = "${getString(R.string.selected_location)}${poiName}"
    }

    /**
     * The lookup is asynchronous: its callback reads the address fields back from the same
     * location object and posts the UI update to the main thread. runCatching covers only the call
     * that starts it. The label prefers address, then shortAddress, then the nameless text, but
     * poiName and the new item get the possibly empty string.
     */
    private fun searchAddressFromLocation(location: NBLocation) {
        runCatching {
            Log.d(TAG, "searchAddressFromLocation: ")
            NBMap.naviLocPicViewClient?.locationManager?.applyAddress(location) {
                mBinding.root.post {
                    val address = location.address.orEmpty().ifEmpty { location.shortAddress.orEmpty() }
                    mBinding.clConfirmLocation.visibility = View.VISIBLE
                    mBinding.tvLocation.text = "${getString(R.string.selected_location)}${
                        address.ifEmpty {
                            getString(R.string.nameless_location)
                        }
                    }"
                    location.poiName = address
                    selectPoi = NBPoiItem(location.shortAddress.orEmpty(), address, null, location, 0, false)
                }
            }
        }
    }

    /**
     * History is recorded on the main dispatcher after the route screen has been started.
     */
    private fun openRouteActivity(endLocation: NBLocation) {
        onOpenRouteActivity(startLocation,endLocation)
        lifecycleScope.launch(Dispatchers.Main) {
            DashNaviHistoryManager.addHistory(endLocation)
        }
    }


    /**
     * Forwards all of this page's extras to the route screen, then finishes so the picker leaves
     * the back stack.
     */
    private fun onOpenRouteActivity(startLocation: NBLocation?, endLocation: NBLocation) {
        DashNaviRouteActivity.open(
            this@MapPickLocationActivity,
            startLocation,
            endLocation,
            null,
            intent.extras,
            MobileDashNaviRouteActivity::class.java
        )
        finish()
    }

    /**
     * Unregisters so search callbacks no longer reach a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPoiManager?.let {
            it.removeListener(this)
        }
    }

    /**
     * Binds each search result to the history row layout with the collect icon hidden.
     */
    class PoiResultAdapter : NbBaseAdapter<NBPoiItem, NbBaseViewHolder>(R.layout.item_navi_history) {
        override fun convert(holder: NbBaseViewHolder, item: NBPoiItem) {
            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvSubTitle, item.subTitle)
            holder.setImageResource(R.id.imgIcon, R.drawable.ic_dash_navi_location)
            holder.setGone(R.id.ivCollect, true)
            DecimalFormat("0.#").also {
                it.roundingMode = RoundingMode.FLOOR
            }
            // Shows a distance only when it is positive; a null or zero distance leaves the field
            // blank, for example 0.0 shows "".
            item.distanceToLocation?.takeIf { it > 0 }?.let {
                holder.setText(R.id.tvDistance, "${formatDistance(it.toInt(), context)}")
            } ?: holder.setText(R.id.tvDistance, "")
        }
    }

}

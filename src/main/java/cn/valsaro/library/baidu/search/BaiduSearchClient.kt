/*
 * Runs Baidu map keyword searches anchored to the device position and reports the results to
 * registered listeners. A query from getInputTips or startSearch waits in searchContent until
 * onLocationChanged delivers a fix. Once the address is resolved, or after a three-second
 * fallback, searchAfterLocation fixes searchLocation and sends a suggestion request. The SDK
 * answers through the result callbacks on this object, which build NBPoiItem values, work out
 * distances from searchLocation and pass them on through notifyPoiSearched. The locating flag
 * keeps one location request in flight and is reset by a fix or by removing the last listener.
 */
package cn.valsaro.library.baidu.search

import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.poisearch.NBMapPoiManager
import cn.valsaro.library.poisearch.NBPoiItem
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiDetailInfo
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.baidu.mapapi.utils.CoordinateConverter
import com.valsaro.logger.NBlog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 基于百度地图输入提示
 */
object BaiduSearchClient : NBMapPoiManager, NBLocationChangeListener,
    OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    private var locationManager: NBLocationManager? = null
    /**
     * True while a location request runs; getLocation returns early while it is set, so repeated
     * searches before a fix start the manager only once.
     */
    private var locating = false

    /**
     * When set, overrides the device fix both as the search anchor and as the location reported to
     * listeners.
     */
    override var startLocation: NBLocation? = null

    /**
     * Last successful fix; while null, startSearch requests a location instead of searching.
     */
    private var location: NBLocation? = null
    /**
     * Anchor for both search methods and for distance calculations; it is set only in
     * searchAfterLocation.
     */
    private var searchLocation: NBLocation? = null

    /**
     * Query waiting for a fix; searchAfterLocation sends it and clears it, so it is sent once.
     */
    private var searchContent: String? = null
    private val mPoiSearch = PoiSearch.newInstance()
    private val mSuggestionSearch = SuggestionSearch.newInstance()

    /**
     * Iteration runs over a snapshot, so listeners may add or remove themselves from inside a
     * callback.
     */
    private val listeners = CopyOnWriteArrayList<NBMapPoiManager.Listener>()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Results of both SDK search objects arrive at the callbacks on this object.
     */
    init {
        mPoiSearch.setOnGetPoiSearchResultListener(this)
        mSuggestionSearch.setOnGetSuggestionResultListener(this)
    }

    /**
     * Stores the manager and starts the first location request at once, so a fix may already be
     * known when the first search arrives.
     */
    fun init(locationManager: NBLocationManager) {
        this.locationManager = locationManager
        getLocation()
    }

    private fun getLocation() {
        saveLog("getLocation: locating = $locating")
        if (locating) return
        locating = true
        locationManager?.apply {
            setDelegate(this@BaiduSearchClient)
            start()
        }
    }

    override fun getInputTips(content: String) {
        saveLog("getInputTips: $content")
        startSearch(content)
    }

    override fun cancelGetInputTips() = Unit

    /**
     * Only the latest content is kept; if there is no fix yet, it is searched after
     * onLocationChanged delivers one.
     */
    override fun startSearch(content: String) {
        searchContent = content
        saveLog("startSearch: location = $location, content = $content")
        if (location == null) {
            getLocation()
        } else {
            // location is set before searchAfterLocation runs, so during the address wait of up to
            // three seconds searchLocation can still be null and listeners get a -1 result.
            searchSuggestion(content)
        }
    }

    override fun addListener(listener: NBMapPoiManager.Listener) {
        listeners.addIfAbsent(listener)
    }

    /**
     * Removing the last listener also stops location updates and clears locating, so the next
     * search starts a new request.
     */
    override fun removeListener(listener: NBMapPoiManager.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            locating = false
            locationManager?.stop()
        }
    }

    /**
     * Any fix ends the current request; a fix with a non-zero errorCode is dropped, which leaves
     * location unchanged and searchContent pending for the next startSearch.
     */
    override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
        saveLog("onLocationChanged: newLocation = $newLocation")
        locating = false
        locationManager?.stop()
        if (newLocation.errorCode == 0) {
            location = newLocation
            // 地址解析超时后直接使用当前位置搜索
            val runnable = Runnable {
	            saveLog("onLocationChanged: Runnable")
	            searchAfterLocation(newLocation)
            }
            // If applyAddress does not call back within 3000 ms, the search runs with the
            // unresolved fix.
            handler.postDelayed(runnable, 3_000)
            locationManager?.applyAddress(newLocation) {
	            saveLog("onLocationChanged: applyAddress")
	            // Cancels the fallback so the search is not run twice when the address arrives in
	            // time.
	            handler.removeCallbacks(runnable)
	            searchAfterLocation(newLocation)
            }
        }
    }

    private fun searchAfterLocation(location: NBLocation) {
        searchLocation = startLocation ?: location
        // Sends the pending query, if any, then clears it.
        searchContent?.apply { searchSuggestion(this) }
        searchContent = null
        // Listeners get the effective location even when no query was pending.
        listeners.forEach { it.onLocationChanged(startLocation ?: location) }
    }

    /**
     * With a known city it searches that city without limiting results to it; otherwise it
     * searches within 400 km of the position; both ask for the first page of 10 entries with scope
     * 1.
     */
    private fun search(content: String) {
        //根据 searchLocation 中数据来搜索地点
        val searchLoc = searchLocation
        if (searchLoc == null) {
            notifyPoiSearched(null, -1)
            return
        }
        // coordinateType 1 is converted from GPS and 2 from COMMON into the SDK's coordinates;
        // other values are used as they are.
        val latLng: LatLng = when (searchLoc.coordinateType) {
            1 -> {
                CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(LatLng(searchLoc.latitude, searchLoc.longitude)).convert()
            }

            2 -> {
                CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                    .coord(LatLng(searchLoc.latitude, searchLoc.longitude)).convert()
            }

            else -> {
                LatLng(searchLoc.latitude, searchLoc.longitude)
            }
        }
        val city = searchLoc.city
        Log.d("BaiduSearch", "search: city = $city")
        if (!city.isNullOrEmpty()) {
            //查询城市
            mPoiSearch.searchInCity(
                PoiCitySearchOption().city(city).cityLimit(false)
                    .pageCapacity(10).pageNum(0).keyword(content).scope(1)
            )
        } else {
            //查询附近
            mPoiSearch.searchNearby(
                PoiNearbySearchOption().pageCapacity(10).pageNum(0).keyword(content)
                    .location(latLng).radius(400_000) //设置周边范围, 单位米
                    .radiusLimit(false) //是否严格限定召回结果在设置检索半径范围内
                    .scope(1)
            )
        }
    }

    /**
     * Requests suggestions around the raw searchLocation coordinates, with an empty city when none
     * is known; citylimit(false) lets results come from outside that city.
     */
    private fun searchSuggestion(content: String) {
        saveLog("searchSuggestion: content = $content")
        //根据 searchLocation 中数据来搜索地点
        val searchLoc = searchLocation
        if (searchLoc == null) {
            notifyPoiSearched(null, -1)
            return
        }
        saveLog("searchSuggestion: city = ${searchLoc.city}")
        mSuggestionSearch.requestSuggestion(
            SuggestionSearchOption()
                .location(LatLng(searchLoc.latitude, searchLoc.longitude))
                .city(searchLoc.city ?: "").keyword(content).citylimit(false)
        )
    }

    /**
     * Common shape for allAddr and allPoi entries; a distance of 0 marks one still to be computed.
     */
    private data class Address(
        val name: String,
        val address: String,
        val latLng: LatLng,
        val distance: Int,
        val uid: String? = null,
    )

    override fun onGetPoiResult(result: PoiResult?) {
        saveLog("onGetPoiResult")
        //notifyPoiSearched, 若失败传null
        if (result != null) {
            val addrs = result.allAddr
            val poi = result.allPoi
            saveLog("onGetPoiResult: allAddr = $addrs, allPoi = $poi")
            //convert result to List<Address>
            val addresses = result.allAddr?.map {
                Address(it.name, it.address, it.location, 0)
            } ?: result.allPoi?.map {
                Address(it.name, it.address, it.location, it.distance, it.uid)
            }
            if (addresses == null) {
                // When neither list is present, listeners get -2.
                notifyPoiSearched(null, -2)
            } else {
                val poiItems = addresses.map {
                    // An allAddr entry always has distance 0, so its straight-line distance from
                    // searchLocation is computed; with no searchLocation, it is measured from 0.0,
                    // 0.0.
                    val distance: Number = if (it.distance == 0) {
                        GPSUtil.calculateLineDistance(
                            android.util.Pair(searchLocation?.latitude ?: 0.0, searchLocation?.longitude ?: 0.0),
                            android.util.Pair(it.latLng.latitude, it.latLng.longitude)
                        )
                    } else {
                        it.distance
                    }
                    NBPoiItem(it.name, it.address, distance.toFloat(), convert(it), it)
                }
                // 1000 is the success code on every result path.
                notifyPoiSearched(poiItems, 1000)
            }
        } else {
            notifyPoiSearched(null, -1)
        }
    }

    override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
        if (result != null) {
            // Each detail entry's own distance field is used as it is.
            val poiItems = result.poiDetailInfoList.map {
                NBPoiItem(it.name, it.address, it.distance.toFloat(), convert(it), it)
            }
            notifyPoiSearched(poiItems, 1000)
        } else {
            notifyPoiSearched(null, -1)
        }
    }

    override fun onGetPoiDetailResult(result: PoiDetailResult?) {
    }

    /**
     * Listeners see -1 for a missing anchor or a null result, -2 for a PoiResult with neither
     * list, an ERRORNO ordinal for a failed suggestion request, and 1000 with the items on
     * success.
     */
    private fun notifyPoiSearched(items: List<NBPoiItem>?, errorCode: Int) {
        saveLog("notifyPoiSearched: $items $errorCode")
        listeners.forEach { it.onPoiSearched(items, errorCode) }
    }

    override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
    }

    /**
     * Handles the four result types below; any other object yields a default NBLocation with
     * nothing copied.
     */
    private fun convert(poi: Any): NBLocation {
        val location = NBLocation()
        val latLng: LatLng?
        val name: String?
        val uid: String?
        val address: String?
        if (poi is PoiInfo) {
            latLng = poi.location
            name = poi.name
            uid = poi.uid
            address = poi.address
        } else if (poi is PoiDetailInfo) {
            latLng = poi.location
            name = poi.name
            uid = poi.uid
            address = poi.address
        } else if (poi is SuggestionResult.SuggestionInfo) {
            latLng = poi.pt
            name = poi.key
            uid = poi.uid
            address = poi.address
        } else if (poi is Address) {
            latLng = poi.latLng
            name = poi.name
            uid = poi.uid
            address = poi.address
        } else {
            latLng = null
            name = null
            uid = null
            address = null
        }
        if (latLng != null) {
            location.latitude = latLng.latitude
            location.longitude = latLng.longitude
            // Tags the coordinates with the SDK's current coordinate type: 2 for GCJ02, otherwise
            // 3.
            location.coordinateType = if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
                2
            } else {
                3
            }
            location.poiName = name
            location.poiId = uid
            location.address = address
        }
        return location
    }

    /**
     * A null result notifies no listener.
     */
    override fun onGetSuggestionResult(suggestionResult: SuggestionResult?) {
        saveLog("onGetSuggestionResult: result = $suggestionResult")
        //notifyPoiSearched, 若失败传null
        if (suggestionResult != null) {
            saveLog("onGetSuggestionResult: error = ${suggestionResult.error}")
            // A non-null error other than NO_ERROR ends the request with that error's ordinal as
            // the code.
            val addresses = if (suggestionResult.error != SearchResult.ERRORNO.NO_ERROR && suggestionResult.error!= null) {
                notifyPoiSearched(null, suggestionResult.error.ordinal)
                return
            } else {
                suggestionResult.allSuggestions?.mapNotNull {
                    // Suggestions without a point are dropped, because neither a distance nor a
                    // location can be derived for them.
                    val latLng = it.pt ?: return@mapNotNull null
                    val distance = GPSUtil.calculateLineDistance(
                        android.util.Pair(searchLocation?.latitude ?: 0.0, searchLocation?.longitude ?: 0.0),
                        android.util.Pair(latLng.latitude, latLng.longitude)
                    )
                    // The address falls back from the suggestion's own non-empty address to its
                    // first child's address, then to an empty string.
                    NBPoiItem(
                        it.key, it.address?.takeIf { address -> address.isNotEmpty() }
                        ?: it.poiChildrenInfoList?.firstOrNull()?.address
                        ?: "", distance, convert(it), it
                    )
                }
            }
            // A null allSuggestions list reaches listeners as null items with code 1000.
            notifyPoiSearched(addresses, 1000)
        }
    }

    private fun saveLog(msg: String) {
        NBlog.i("BaiduSearchClient", msg)
    }
}

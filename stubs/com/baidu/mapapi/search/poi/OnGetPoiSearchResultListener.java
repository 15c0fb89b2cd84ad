// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the members this app calls; searches run through the platform Geocoder.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}

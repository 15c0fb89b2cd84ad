// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the members this app calls; searches run through the platform Geocoder.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** POI search by keyword; the results come from the platform Geocoder, on the main thread. */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String query = option.cityLimit && option.city != null ? option.city + " " + option.keyword : option.keyword;
        search(query, option.pageCapacity, null);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        search(option.keyword, option.pageCapacity, option.location);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void search(String keyword, int max, LatLng center) {
        new Thread(() -> {
            PoiResult result = new PoiResult();
            List<PoiInfo> pois = new ArrayList<>();
            try {
                List<Address> list = com.baidu.mapapi.search.core.GeocoderSearch.findByName(SDKInitializer.getContext(), keyword, max);
                if (list != null) {
                    for (Address a : list) {
                        PoiInfo info = new PoiInfo();
                        info.name = a.getFeatureName() != null ? a.getFeatureName() : keyword;
                        info.address = a.getAddressLine(0);
                        info.city = a.getLocality();
                        info.location = new LatLng(a.getLatitude(), a.getLongitude());
                        if (center != null) {
                            float[] d = new float[1];
                            Location.distanceBetween(center.latitude, center.longitude, a.getLatitude(), a.getLongitude(), d);
                            info.distance = Math.round(d[0]);
                        }
                        pois.add(info);
                    }
                }
                result.error = pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
            } catch (IOException e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            result.setAllPoi(pois);
            handler.post(() -> {
                if (listener != null) listener.onGetPoiResult(result);
            });
        }).start();
    }
}

// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the members this app calls; searches run through the platform Geocoder.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keyword suggestions; the results come from the platform Geocoder, on the main thread. */
public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        new Thread(() -> {
            SuggestionResult result = new SuggestionResult();
            List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
            try {
                List<Address> list = com.baidu.mapapi.search.core.GeocoderSearch.findByName(SDKInitializer.getContext(), option.keyword, 10);
                if (list != null) {
                    for (Address a : list) {
                        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                        info.key = a.getFeatureName() != null ? a.getFeatureName() : option.keyword;
                        info.city = a.getLocality();
                        info.district = a.getSubLocality();
                        info.address = a.getAddressLine(0);
                        info.pt = new LatLng(a.getLatitude(), a.getLongitude());
                        infos.add(info);
                    }
                }
                result.error = SearchResult.ERRORNO.NO_ERROR;
            } catch (IOException e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            result.setAllSuggestions(infos);
            handler.post(() -> {
                if (listener != null) listener.onGetSuggestionResult(result);
            });
        }).start();
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

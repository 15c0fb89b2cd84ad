// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the members this app calls; searches run through the platform Geocoder.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiChildrenInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String uid;
        public String address;
        public LatLng pt;
        public List<PoiChildrenInfo> poiChildrenInfoList;

        public String getKey() {
            return key;
        }

        public String getUid() {
            return uid;
        }

        public String getAddress() {
            return address;
        }

        public LatLng getPt() {
            return pt;
        }

        public List<PoiChildrenInfo> getPoiChildrenInfoList() {
            return poiChildrenInfoList;
        }
    }

    private List<SuggestionInfo> allSuggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public void setAllSuggestions(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }
}

// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the members this app calls; searches run through the platform Geocoder.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;
    private List<PoiAddrInfo> allAddr;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public void setAllPoi(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    public List<PoiAddrInfo> getAllAddr() {
        return allAddr;
    }

    public int getTotalPoiNum() {
        return allPoi == null ? 0 : allPoi.size();
    }
}

/*
 * Gson-mapped track response holding a track list, a first-time value and a power flag, read from
 * the keys "lst", "first_time" and "acc".
 */
package com.valsaro.track.network;

import com.google.gson.annotations.SerializedName;
import com.valsaro.track.TrackResult;

import java.util.List;

/**
 * 轨迹相关的接口返回类
 */
public class TrackListResponse {

    @SerializedName("lst")
    private List<TrackResult> list;

    @SerializedName("first_time")
    private int firstTime;

    /**
     * 0代表断电， 1代表通电
     */
    @SerializedName("acc")
    private int acc;

    public List<TrackResult> getList() {
        return list;
    }

    public int getFirstTime() {
        return firstTime;
    }



    /**
     * Any value other than 1 reads as off, including the default 0 left when the key is missing.
     */
    public boolean isPowerOn(){
        return acc == 1;
    }
}

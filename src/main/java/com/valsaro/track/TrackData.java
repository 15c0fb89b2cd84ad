/*
 * Models the JSON payload for uploading tracks, and Gson serializes it under the names given in
 * SerializedName. toJson builds a fresh instance with protocol version 1, the given track list,
 * the coordinate type and the country code, then returns its JSON text. The getters serve reading
 * back a parsed payload.
 */
package com.valsaro.track;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 骑行轨迹上传解析数据类
 * version:1
 */
public class TrackData {

    /**
     * 协议版本号
     */
    @SerializedName("version")
    private int version;

    /**
     * 轨迹列表
     */
    @SerializedName("list")
    private List<TrackServer.Track> list;

    /**
     * Gson builds instances through the no-argument constructor, so a parsed payload that lacks
     * this field keeps 1.
     */
    @SerializedName("coordinateType")
    private int coordinateType = 1;

    @SerializedName("countryCode")
    private String countryCode;


    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setList(List<TrackServer.Track> list) {
        this.list = list;
    }

    public List<TrackServer.Track> getList() {
        return list;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public static String toJson(String countryCode, int coordinateType, List<TrackServer.Track> list) {
        Gson gson = new Gson();
        TrackData data = new TrackData();
        data.setVersion(1);
        data.setList(list);
        // These two fields have no setters, so they are assigned directly. With default Gson
        // settings, a null countryCode is left out of the JSON.
        data.coordinateType = coordinateType;
        data.countryCode = countryCode;
        return gson.toJson(data);
    }
}

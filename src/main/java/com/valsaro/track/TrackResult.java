/*
 * Holds one trip's record, filled by Gson from server JSON or set through its setters, and shown
 * as a row in a sectioned list. Server values keep their raw units: seconds for times and
 * duration, meters for distance and m/s for speed. Some getters convert them to km/h, milliseconds
 * or a formatted time range. Position, count, date and bitmap fields carry list-display state that
 * callers set. copy() builds a smaller instance that holds the track list as a JSON string.
 */
package com.valsaro.track;

import android.graphics.Bitmap;

import cn.valsaro.library.map.location.NBLocation;
import cn.valsaro.tools.util.DateUtils;
import cn.valsaro.tools.util.NumberUtils;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: A single <strong>track</strong>
 *
 * @see TrackServer
 */
public class TrackResult implements Serializable, SectionEntity {

    /**
     * 行程轨迹 Id
     */
    @SerializedName("track_id")
    private String trackId;

    /**
     * 用户 ID
     */
    private String mUid;

    /**
     * 用户设备 sn 号
     */
    @SerializedName("wnumber")
    private String mDeviceSN;

    /**
     * 轨迹列表
     */
    private List<TrackServer.Track> mTrackList;

    /**
     * 行程时长（单位：秒）
     */
    private int durationInSecond;

    /**
     * 里程（单位：米）
     */
    @SerializedName("mileage")
    private float distanceInMeters;

    /**
     * 最大速度（单位：m/s）
     */
    @SerializedName("speed")
    private float maxSpeed;

    /**
     * 开始时间（秒）
     */
    @SerializedName("start_time")
    private double startTime;

    /**
     * 结束时间（秒）
     */
    @SerializedName("end_time")
    private double endTime;

    /**
     * 行程轨迹地图详情 URL
     */
    @SerializedName("track_detail_url")
    private String trackDetailUrl;

    /**
     * 轨迹缩略图
     */
    @SerializedName("img")
    private String imgUrl;

    /**
     * 轨迹线路
     */
    @SerializedName("trail")
    private String trail;

    /***
     * 轨迹持续时间
     */
    @SerializedName("time")
    private int time;

    /**
     * 开始位置
     */
    private NBLocation mStartLocation;

    /**
     * 结束位置
     */
    private NBLocation mEndLocation;


    /**
     * Read from JSON key "ec". copy() leaves it at 0.
     */
    @SerializedName("ec")
    private float ec;

    /**
     * 总耗电量
     */
    @SerializedName("ec_wh")
    private int ec_wh;

    private boolean isShowSimplePoint;

    /**
     * 展示简略点的时间（天）
     */
    private int showSimplePointDays;

    /**
     * 本次行程所用的车辆类型
     */
    private int vehicleType;

    /**
     * 创建日期（秒）
     */
    @SerializedName("create_date")
    private long createDate;

    /**
     * 当天总里程
     */
    @SerializedName("day_total_mileage")
    private String todayTotalMileage;

    /**
     * Starts at 1. Gson builds this class through its implicit no-arg constructor, so the 1 stays
     * when the JSON has no "coordinateType" key.
     */
    @SerializedName("coordinateType")
    private int mCoordinateType = 1;

    private String mCountryCode;

    /**
     * Marked transient, so Java serialization and Gson's default settings both skip it. Bitmap is
     * not Serializable, so without transient, serializing an instance that holds a bitmap would
     * fail.
     */
    private transient Bitmap mBitmap;

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public void setDeviceSN(String deviceSN) {
        this.mDeviceSN = deviceSN;
    }

    public String getDeviceSN() {
        return mDeviceSN;
    }

    public List<TrackServer.Track> getTrackList() {
        return mTrackList;
    }

    public void setTrackList(List<TrackServer.Track> trackList) {
        mTrackList = trackList;
    }

    public int getDurationInSecond() {
        return durationInSecond;
    }

    public void setDurationInSecond(int durationInSecond) {
        this.durationInSecond = durationInSecond;
    }

    public float getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(float distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * 最大速度（km/h）
     */
    public float getMaxSpeedKph() {
        // Converts m/s to km/h by multiplying by 3.6. For example, 10 m/s gives 36 km/h.
        return maxSpeed * 3.6F;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * The stored double is cast down, which drops any fraction of a second. For example, 12.9
     * gives 12.
     */
    public long getStartTime() {
        return (long) startTime;
    }

    /**
     * The long is widened into the double field, so getStartTime returns the same whole value.
     * setEndTime works the same way.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return (long) endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTrackDetailUrl() {
        return trackDetailUrl;
    }

    public void setTrackDetailUrl(String trackDetailUrl) {
        this.trackDetailUrl = trackDetailUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setStartLocation(NBLocation startLocation) {
        mStartLocation = startLocation;
    }

    public NBLocation getStartLocation() {
        return mStartLocation;
    }

    public void setEndLocation(NBLocation endLocation) {
        mEndLocation = endLocation;
    }

    public NBLocation getEndLocation() {
        return mEndLocation;
    }


    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    /**
     * createDate is in seconds, so it is multiplied by 1000 for APIs that use milliseconds. For
     * example, 90 gives 90000. The long multiply overflows only for values far beyond any real
     * timestamp.
     */
    public long getCreateDateInMillis() {
        return createDate * 1000;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Returns false for every instance, so the section adapter treats each trip as a content row
     * and never as a section header.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    private String mDate;

    /**
     * Turns the second-based times into milliseconds and picks the date patterns by whether both
     * fall on the same day. On the same day the start shows the year and the end shows only month,
     * day and time. On different days both sides use "MM-dd HH:mm". The two parts are then joined
     * with " - ".
     */
    public String getStartEndTimeText() {
        long startTime = TimeUnit.SECONDS.toMillis(getStartTime());
        long endTime = TimeUnit.SECONDS.toMillis(getEndTime());

        String start;
        String end;

        // DateUtils.isSameDay takes millisecond values, which is why the conversion above must
        // come first.
        if (DateUtils.isSameDay(startTime, endTime)) {
            start = DateUtils.format(new Date(startTime), "yyyy-MM-dd HH:mm");
            end = DateUtils.format(new Date(endTime), "MM-dd HH:mm");
        } else {
            start = DateUtils.format(new Date(startTime), "MM-dd HH:mm");
            end = DateUtils.format(new Date(endTime), "MM-dd HH:mm");
        }

        return String.format("%s - %s", start, end);
    }

    /**
     * Set and read only through the accessors below. Nothing in this class reads it to compute
     * anything.
     */
    private int mPosition;

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Stays -1 until setCount is called, so a caller can tell "not set" apart from a count of 0.
     */
    private int mCount = -1;

    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * 原先位置
     */
    private int mOriginalPosition;

    public void setOriginalPosition(int position) {
        mOriginalPosition = position;
    }

    public int getOriginalPosition() {
        return mOriginalPosition;
    }

    private int mHeaderPosition;

    public void setHeaderPosition(int position) {
        mHeaderPosition = position;
    }

    public int getHeaderPosition() {
        return mHeaderPosition;
    }

    public void setCoordinateType(int coordinateType) {
        mCoordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return mCoordinateType;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setTodayTotalMileage(String todayTotalMileage) {
        this.todayTotalMileage = todayTotalMileage;
    }

    /**
     * The value arrives as a string from "day_total_mileage" and is parsed to a float on each call
     * through NumberUtils.toFloatSafe. The setter still takes the raw string.
     */
    public float getTodayTotalMileage() {
        return NumberUtils.toFloatSafe(todayTotalMileage);
    }

    public float getEc() {
        return ec;
    }

    public void setEc(float ec) {
        this.ec = ec;
    }

    public int getEc_wh() {
        return ec_wh;
    }

    public void setEc_wh(int ec_wh) {
        this.ec_wh = ec_wh;
    }

    public boolean isShowSimplePoint() {
        return isShowSimplePoint;
    }

    public void setShowSimplePoint(boolean showSimplePoint) {
        isShowSimplePoint = showSimplePoint;
    }

    public int getShowSimplePointDays() {
        return showSimplePointDays;
    }

    public void setShowSimplePointDays(int showSimplePointDays) {
        this.showSimplePointDays = showSimplePointDays;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setTrail(String trail) {
        this.trail = trail;
    }

    /**
     * Covers only the trip metrics, URLs and locations. Ids, device number, uid, trail, time,
     * create date and list-display state are left out.
     */
    @Override
    public String toString() {
        return "TrackResult{" +
                "mTrackList=" + mTrackList +
                ", durationInSecond=" + durationInSecond +
                ", distanceInMeters=" + distanceInMeters +
                ", maxSpeed=" + maxSpeed +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", trackDetailUrl='" + trackDetailUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", mStartLocation=" + mStartLocation +
                ", mEndLocation=" + mEndLocation +
                ", ec=" + ec +
                ", ec_wh=" + ec_wh +
                ", isShowSimplePoint=" + isShowSimplePoint +
                ", showSimplePointDays=" + showSimplePointDays +
                '}';
    }


    /**
     * Copies only the times, distance, max speed and coordinate type. Every other field keeps its
     * default: nulls, zeros, false, and -1 for mCount. That includes mTrackList, so getTrackList()
     * on the copy returns null.
     */
    public TrackResult copy() {
        TrackResult copy = new TrackResult();
        copy.startTime = startTime;
        copy.endTime = endTime;
        copy.distanceInMeters = distanceInMeters;
        copy.maxSpeed = maxSpeed;
        // The live track list is stored as a JSON string in trail. When mTrackList is null, Gson
        // writes the literal text "null".
        copy.trail = new Gson().toJson(mTrackList);
        // The duration goes into time, which maps to the "time" key, and not into
        // durationInSecond. So the copy's getDurationInSecond() returns 0.
        copy.time = durationInSecond;
        copy.mCoordinateType = mCoordinateType;
        return copy;
    }

    /**
     * Returns 0 for every instance, so all trips share one view type in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}

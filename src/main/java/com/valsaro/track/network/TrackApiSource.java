/*
 * Keeps one shared wrapper around the Retrofit track service and turns a list of track results
 * into a JSON array string. That string is posted together with the device number and vehicle
 * type. The array is built inside defer, so the JSON is rebuilt on each subscription, on whatever
 * scheduler the caller subscribes on.
 */
package com.valsaro.track.network;

import androidx.datastore.preferences.protobuf.Any;

import cn.valsaro.commonlibs.nbnet.NbHttpClient;
import cn.valsaro.lib.network.core.ApiServiceSource;
import cn.valsaro.lib.network.core.NBResponse;
import cn.valsaro.lib.network.core.RetrofitStrategy;
import cn.valsaro.library.map.location.NBLocation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsaro.track.TrackResult;

import io.reactivex.Observable;

import java.util.List;

public class TrackApiSource extends ApiServiceSource<TrackApiService> {

    /**
     * Created once by instance() and reused by every later call.
     */
    private static TrackApiSource sInstance;

    public TrackApiSource(Class<TrackApiService> trackApiServiceClass, RetrofitStrategy strategy) {
        super(trackApiServiceClass, strategy);
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both passed the outer test from building two instances.
     */
    public static TrackApiSource instance() {
        if (sInstance == null) {
            synchronized (TrackApiSource.class) {
                if (sInstance == null) {
                    sInstance = new TrackApiSource(TrackApiService.class, NbHttpClient.Companion.getInstance());
                }
            }
        }
        return sInstance;
    }

    /**
     * 上传轨迹结果
     * @param sn 设备号
     * @param vehicleType 车种
     * @param trackResults 轨迹结果
     * @return 上传结果
     */
    public Observable<NBResponse<Any>> updateTrackList(String sn, int vehicleType, List<TrackResult> trackResults) {

        // defer reads trackResults only at subscription. An exception thrown while building the
        // JSON reaches the subscriber as onError instead of being thrown from this call.
        return Observable.defer(() -> {

            JsonArray jsonArray = new JsonArray();

            for (TrackResult trackResult : trackResults) {
                NBLocation start = trackResult.getStartLocation();
                NBLocation end = trackResult.getEndLocation();

                JsonObject obj = new JsonObject();
                obj.addProperty("mileage", trackResult.getDistanceInMeters());
                obj.addProperty("time", trackResult.getDurationInSecond());
                obj.addProperty("speed", trackResult.getMaxSpeed());
                obj.addProperty("start_time", trackResult.getStartTime());
                obj.addProperty("end_time", trackResult.getEndTime());
                // When a start or end location is null, 181 and 91 are sent in its place. Both lie
                // outside the valid longitude and latitude ranges of ±180 and ±90.
                obj.addProperty("start_longitude", start == null ? 181 : start.getLongitude());
                obj.addProperty("start_latitude", start == null ? 91 : start.getLatitude());
                obj.addProperty("end_longitude", end == null ? 181 : end.getLongitude());
                obj.addProperty("end_latitude", end == null ? 91 : end.getLatitude());
                obj.addProperty("img", trackResult.getImgUrl());
                obj.addProperty("track_detail_url", trackResult.getTrackDetailUrl());
                // Each entry also carries its own device number and vehicle type, apart from the
                // sn and vehicleType sent as top-level form fields.
                obj.addProperty("wnumber", trackResult.getDeviceSN());
                obj.addProperty("vehicle_type", trackResult.getVehicleType());
                jsonArray.add(obj);
            }
            // The whole array goes as one string in the "tracks[]" form field. An empty list sends
            // "[]".
            return service.uploadTrackResults(sn, vehicleType, jsonArray.toString());
        });
    }
}

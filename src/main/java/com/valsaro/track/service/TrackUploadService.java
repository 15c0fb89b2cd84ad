/*
 * Background job that resends tracks stored in the local database. It reads every stored entity
 * and rebuilds each TrackResult with its points and bitmap. Missing files are uploaded through
 * TrackResultUploader and all the results are collected. They are then grouped by device number
 * and sent as one request per device. Rows are deleted only after their own device's request
 * succeeds, and a static flag stops a second run from starting while one is still active.
 */
package com.valsaro.track.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NBJobIntentService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.track.TrackResult;
import com.valsaro.track.TrackServer;
import com.valsaro.track.db.TrackResultDBHelper;
import com.valsaro.track.db.TrackResultEntity;
import com.valsaro.track.result.TrackResultUploader;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传数据库未上传的轨迹信息
 */
public class TrackUploadService extends NBJobIntentService {

    /**
     * This id is passed with every enqueue of this service.
     */
    static final int JOB_ID = 1000;
    private TrackResultUploader mUploader;
    /**
     * Static, so it lasts across service instances. It is set at the start of upload() and cleared
     * when there is no data, when the file stage fails, or after the last device request ends.
     */
    private static boolean sUploading;

    /**
     * Any exception from enqueueing is swallowed, so a failed enqueue leaves no trace.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            enqueueWork(context, TrackUploadService.class, JOB_ID, work);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate because the uploader needs a Context to find its directory.
        mUploader = new TrackResultUploader(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // upload() only subscribes and returns, so the work continues on the io scheduler after
        // onHandleWork has returned.
        upload();
    }


    private void upload() {
        // A call made while a run is active returns without doing anything.
        if (sUploading) return;
        sUploading = true;
        Observable.defer(() -> {
            List<TrackResultEntity> dataList = TrackResultDBHelper.getInstance().queryAll();
            if (dataList == null || dataList.isEmpty()) {
                sUploading = false;
                // The flag has to be cleared here. An empty stream leads toList to an empty map
                // with no device requests, so nothing else would ever clear it.
                return Observable.empty();
            }
            return Observable.fromIterable(() -> dataList.iterator());
        })
                .flatMap(e -> {
                    TrackResult trackResult = convert(e);
                    String json = e.getJson();
                    // Rebuilds the points from the JSON written by saveResultInDB.
                    trackResult.setTrackList(new Gson().fromJson(json, new TypeToken<List<TrackServer.Track>>(){}.getType()));
                    byte[] bytes = e.getBitmap();
                    trackResult.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    // With flatMap, file uploads for different rows can overlap and finish in any
                    // order. A single failed upload fails the whole chain and sends it to the
                    // error handler below.
                    return mUploader.uploadTrackFile(trackResult);
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe(trackResults -> {
                    if (trackResults == null) {
                        return;
                    }
                    // Groups results by device so each device gets one request. For example, rows
                    // for devices A, B, A give A → [first, third] and B → [second].
                    Map<String, List<TrackResult>> trackResultMap = new HashMap<>();
                    for (TrackResult result : trackResults) {
                        String key = result.getDeviceSN();
                        List<TrackResult> value = trackResultMap.get(key);
                        if (value == null) {
                            List<TrackResult> values = new ArrayList<>();
                            values.add(result);
                            trackResultMap.put(key, values);
                        } else {
                            value.add(result);
                        }
                    }
                    // With 3 devices, the flag clears only once all 3 requests have finished.
                    AtomicInteger remaining = new AtomicInteger(trackResultMap.size());
                    for (Map.Entry<String, List<TrackResult>> entry : trackResultMap.entrySet()) {
                        List<TrackResult> v = entry.getValue();
                        if (v != null && !v.isEmpty()) {
                            // The first result's vehicle type is sent for the whole group.
                            int vehicle = v.get(0).getVehicleType();
                            mUploader.updateTracks(entry.getKey(), vehicle, entry.getValue())
                                    .doAfterTerminate(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            // every device's upload has finished
                                            if (remaining.decrementAndGet() == 0)
                                                sUploading = false;
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(nbResponse -> {
                                        // Rows are deleted only on success. When a request fails,
                                        // its error is dropped and the rows stay for the next run.
                                        for (TrackResult trackResult : v) {
                                            TrackResultDBHelper.getInstance().deleteById(trackResult.getTrackId());
                                        }
                                    }, throwable -> {
                                    });
                        } else {
                            break;
                        }
                    }
                }, throwable -> {
                    // A failure in the file stage clears the flag, so a later job can retry every
                    // row.
                    sUploading = false;
                    Log.e("TrackUploadService", "upload ob error: " + throwable.getMessage());
                });
    }

    /**
     * Copies the stored fields and leaves both URLs unset, so uploadTrackFile always uploads the
     * files. The caller fills in the track list and the bitmap.
     */
    private TrackResult convert(TrackResultEntity it) {
        TrackResult trackResult = new TrackResult();
        // The entity id becomes the track id, which deleteById later uses to remove the row.
        trackResult.setTrackId(String.valueOf(it.getId()));
        trackResult.setDeviceSN(it.getDeviceSn());
        trackResult.setUid(it.getUid());
        trackResult.setStartTime(it.getStartTime());
        trackResult.setEndTime(it.getEndTime());
        trackResult.setDistanceInMeters(it.getDistanceInMeters());
        trackResult.setDurationInSecond(it.getDurationInSecond());
        trackResult.setMaxSpeed(it.getMaxSpeed());
        trackResult.setStartLocation(it.getStartLocation());
        trackResult.setEndLocation(it.getEndLocation());
        trackResult.setCoordinateType(it.getCoordinateType());
        trackResult.setCountryCode(it.getCountryCode());
        trackResult.setVehicleType(it.getVehicleType());
        return trackResult;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

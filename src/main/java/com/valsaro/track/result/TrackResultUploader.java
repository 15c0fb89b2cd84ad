/*
 * Uploads a finished track in two parts, then reports it to the track API. The track points are
 * written as a JSON file and the bitmap as an image file under one shared directory, and each file
 * is sent to cloud storage. zip pairs the two returned strings and stores them on the result as
 * its detail URL and image URL before the result is posted. Results that already hold both URLs
 * skip the file step. saveResultInDB instead stores the result locally, with the bitmap as bytes
 * and the points as Gson JSON, so that TrackUploadService can send it later.
 */
package com.valsaro.track.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.datastore.preferences.protobuf.Any;

import cn.valsaro.lib.network.core.NBResponse;
import cn.valsaro.library.cloudstorage.CloudStorageClient;
import cn.valsaro.library.cloudstorage.NBCloudStorage;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.tools.util.ImageUtils;

import com.google.gson.Gson;
import com.valsaro.logger.NBlog;
import com.valsaro.track.TrackData;
import com.valsaro.track.TrackFileUtil;
import com.valsaro.track.TrackResult;
import com.valsaro.track.TrackServer;
import com.valsaro.track.db.TrackResultDBHelper;
import com.valsaro.track.db.TrackResultEntity;
import com.valsaro.track.network.TrackApiSource;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * 轨迹结果上传器
 */
public class TrackResultUploader {

    private static final String TAG = "TrackResultUploader";

    /**
     * Shares the TrackApiSource singleton, so every uploader posts through the same Retrofit
     * service.
     */
    private TrackApiSource mApiSource = TrackApiSource.instance();
    /**
     * 存储轨迹jsonFile的文件目录
     */
    private final File FILE;
    private TrackResultDBHelper mDBHelper;

    /**
     * The directory is resolved once from the context, and every JSON and image file saved by this
     * instance goes there.
     */
    public TrackResultUploader(Context context) {
        FILE = TrackFileUtil.getFile(context);
        mDBHelper = TrackResultDBHelper.getInstance();
    }

    /**
     * Files are uploaded when either URL is empty. For example, a result with an image URL but no
     * detail URL still uploads both files and overwrites both URLs. zip emits only after both
     * uploads succeed and fails if either one fails. The trailing flatMap re-emits the same object
     * unchanged.
     */
    public Observable<TrackResult> uploadTrackFile(TrackResult trackResult) {
        if (!TextUtils.isEmpty(trackResult.getImgUrl()) && !TextUtils.isEmpty(trackResult.getTrackDetailUrl())) {
            return Observable.just(trackResult);
        }
        return Observable.zip(uploadJson(trackResult.getCountryCode(), trackResult.getCoordinateType(), trackResult.getTrackList()),
                uploadBitmap(trackResult.getBitmap()), (s, s2) -> {
            trackResult.setTrackDetailUrl(s);
            trackResult.setImgUrl(s2);
            return trackResult;
        }).flatMap(Observable::just);
    }

    /**
     * Passes straight through without subscribeOn, so the caller chooses the thread the request
     * runs on.
     */
    public Observable<NBResponse<Any>> updateTracks(String sn, int vehicleType, List<TrackResult> trackResults) {
        return mApiSource.updateTrackList(sn, vehicleType, trackResults);
    }

    /**
     * Unlike uploadTrackFile, this ends with the API post, run on the io scheduler, and emits the
     * server response instead of the result.
     */
    public Observable<NBResponse<Any>> uploadResult(TrackResult trackResult) {
        RxJavaPlugins.setErrorHandler(throwable -> {

        });
        if (!TextUtils.isEmpty(trackResult.getImgUrl()) && !TextUtils.isEmpty(trackResult.getTrackDetailUrl())) {
            // A result that already has both URLs is posted directly, without touching cloud
            // storage.
            return mApiSource.updateTrackList(trackResult.getDeviceSN(), trackResult.getVehicleType(),
                    Collections.singletonList(trackResult)).subscribeOn(Schedulers.io());
        }

        // The zip function changes and returns the same TrackResult instance, so the caller's
        // object also gains both URLs.
        return Observable.zip(uploadJson(trackResult.getCountryCode(), trackResult.getCoordinateType(), trackResult.getTrackList()), uploadBitmap(trackResult.getBitmap()), (s, s2) -> {
            Log.d("Uploader", "uploadResult: s = " + s + " s2 = " + s2);
            trackResult.setTrackDetailUrl(s);
            trackResult.setImgUrl(s2);
            return trackResult;
        }).flatMap(o -> mApiSource.updateTrackList(o.getDeviceSN(), o.getVehicleType(), Collections.singletonList(o)).subscribeOn(Schedulers.io()));

    }

    /**
     * Saves first, then hands the written File to the File overload of uploadJson.
     */
    private Observable<String> uploadJson(String countryCode, int coordinateType, List<TrackServer.Track> trackResults) {

        return saveJson(countryCode, coordinateType, trackResults).flatMap(this::uploadJson);
    }

    private Observable<File> saveJson(String countryCode, int coordinateType, List<TrackServer.Track> trackResults) {
        // A null list fails at once with IllegalArgumentException, and that error also fails the
        // zip in both callers. An empty list is still serialized and uploaded.
        if (trackResults == null) {
            return Observable.error(new IllegalArgumentException("无轨迹"));
        }
        return Observable.just(trackResults)
                .map(tracks -> TrackData.toJson(countryCode, coordinateType, tracks))
                .map(json -> {
                    // A fresh name on each save keeps files from overwriting each other in the
                    // shared directory.
                    File file = new File(FILE, generateFileName() + ".json");
                    FileUtils.save(file, json);
                    return file;
                });
    }

    private Observable<String> uploadJson(File file) {
        // generateFileName is called again here, so the name sent to storage differs from the
        // local file's name.
        return upload("file", file, generateFileName() + ".json");
    }

    /**
     * 生成上传的文件名
     *
     * @return 文件名
     */
    private String generateFileName() {
        // The name is a millisecond timestamp followed by a random number from 1000 to 9999. For
        // example, a time of 123 and a random value of 0.5 give 0.5*9000+1000 = 5500, so the name
        // is "1235500".
        String time = System.currentTimeMillis() + "";
        String random = (int) (Math.random() * 9000 + 1000) + "";
        return time + random;
    }

    private Observable<String> uploadBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap).flatMap(this::uploadImage);
    }

    /**
     * Observable.just rejects null, so a null bitmap throws NullPointerException when this method
     * is called, not later in the stream.
     */
    private Observable<File> saveBitmap(Bitmap bitmap) {
        return Observable.just(bitmap)
                .map(bitmap1 -> {
                    File file = new File(FILE, generateFileName() + ".jpg");
                    // The file is written at quality 100 using the compression format named here.
                    ImageUtils.save(bitmap1, file, Bitmap.CompressFormat.PNG, 100);
                    return file;
                });
    }

    private Observable<String> uploadImage(File file) {
        // Images use the tag "img" and pass a null file name, while JSON files pass a generated
        // one.
        return upload("img", file, null);
    }


    /**
     * Wraps the callback-based storage client as an Observable. The two-argument onSuccess emits
     * its own tag argument, which shadows the method's tag parameter and which callers store as a
     * URL, then completes. onError and onInfoError end the stream with a Throwable carrying the
     * message. The list form of onSuccess, onProgress and resumeWith emit nothing.
     */
    private Observable<String> upload(String tag, File file, String filename) {

        RxJavaPlugins.setErrorHandler(throwable -> {

        });
        NBlog.i(TAG, "upload : NBCloudStorage fileName = " + filename);
        return Observable.fromPublisher(subscriber -> {
            NBCloudStorage.INSTANCE.getClient().uploadFile(tag, "vehicle", file, filename, null, new CloudStorageClient.IUploadCb() {

                @Override
                public void onSuccess(List<? extends CloudStorageClient.UploadFile> list, String s) {

                }

                @Override
                public void onSuccess(String tag, String object_name) {
                    subscriber.onNext(tag);
                    subscriber.onComplete();
                }

                @Override
                public void onProgress(int index) {

                }

                @Override
                public void onError(String error) {
                    subscriber.onError(new Throwable(error));
                }

                @Override
                public void onInfoError(String s) {
                    subscriber.onError(new Throwable(s));
                }
            }, new Continuation<Unit>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object o) {

                }
            });
        });
    }

    /**
     * Returns nothing to wait on: it builds the entity and inserts it on the io scheduler, and a
     * failure is only logged.
     */
    public void saveResultInDB(TrackResult trackResult) {
        Observable.just(trackResult)
                .map(s -> {
                    TrackResultEntity trackResultEntity = new TrackResultEntity();
                    // Bitmap bytes at quality 100. TrackUploadService later turns them back into a
                    // Bitmap with decodeByteArray.
                    trackResultEntity.setBitmap(ImageUtils.toBytes(trackResult.getBitmap(), 100));
                    trackResultEntity.setDeviceSn(s.getDeviceSN());
                    trackResultEntity.setDistanceInMeters(s.getDistanceInMeters());
                    trackResultEntity.setDurationInSecond(s.getDurationInSecond());
                    trackResultEntity.setStartLocation(s.getStartLocation());
                    trackResultEntity.setEndLocation(s.getEndLocation());
                    trackResultEntity.setStartTime(s.getStartTime());
                    trackResultEntity.setEndTime(s.getEndTime());
                    // The points are kept as Gson JSON, so TrackUploadService can rebuild them
                    // with a TypeToken of List<TrackServer.Track>.
                    trackResultEntity.setJson(new Gson().toJson(s.getTrackList()));
                    trackResultEntity.setMaxSpeed(s.getMaxSpeed());
                    trackResultEntity.setCoordinateType(s.getCoordinateType());
                    trackResultEntity.setCountryCode(s.getCountryCode());
                    trackResultEntity.setVehicleType(s.getVehicleType());
                    return trackResultEntity;
                })
                .map(trackResultEntity -> mDBHelper.insert(trackResultEntity))
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, throwable -> Log.e(TAG, "saveResultInDB failed", throwable));
    }
}

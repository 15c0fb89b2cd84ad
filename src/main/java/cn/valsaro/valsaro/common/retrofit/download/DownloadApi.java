/*
 * Wraps the Retrofit download service created from the shared ApiClient, offering a whole-file
 * request and a byte-range request.
 */
package cn.valsaro.valsaro.common.retrofit.download;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 下载Api
 */

public class DownloadApi {

    private static DownloadApi instance;
    private DownloadService service;

    public DownloadApi() {
        service = ApiClient.getInstance().getRetrofit().create(DownloadService.class);
    }

    public static DownloadApi getInstance() {
        if (instance == null) {
            synchronized (DownloadApi.class) {
                if (instance == null) {
                    instance = new DownloadApi();
                }
            }
        }
        return instance;
    }

    public Observable<ResponseBody> download(String url) {
        return service.download(url);
    }

    /**
     * Builds an inclusive HTTP Range value: start 0 and end 99 give "bytes=0-99", which is 100
     * bytes. A null url returns null instead of an Observable.
     */
    public Observable<ResponseBody> download(String url, long start, long end) {
        if (url == null)
            return null;
        String bytesRange = "bytes=" + start + "-" + end;
        return service.download(url, bytesRange);
    }

}

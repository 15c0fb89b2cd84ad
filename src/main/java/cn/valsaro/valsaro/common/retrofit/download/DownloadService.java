/*
 * Retrofit interface with two streaming GETs that take a full url; the second also sends a Range
 * header to request partial content.
 */
package cn.valsaro.valsaro.common.retrofit.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 文件下载接口
 */

public interface DownloadService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url, @Header("Range") String range);
}

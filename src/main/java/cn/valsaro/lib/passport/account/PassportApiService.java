/*
 * Declares the Retrofit endpoints of the passport client. Most methods take the full URL per call
 * through @Url, extra headers through @HeaderMap, and either query parameters or a raw
 * RequestBody. Most results are CommonServerResponse envelopes wrapped in an RxJava Observable.
 * Every call made through PassportHttpClient passes through its interceptors, so POST and PUT
 * bodies declared as JSON here can be encrypted on the way out.
 */
package cn.valsaro.lib.passport.account;

import cn.valsaro.lib.network.core.CommonServerResponse;
import cn.valsaro.lib.passport.account.beans.BiometricDeviceListResultBean;
import cn.valsaro.lib.passport.account.beans.CountryResultBean;
import cn.valsaro.lib.passport.account.beans.PassportRegisterResult;
import cn.valsaro.lib.passport.account.beans.PassportUser;
import cn.valsaro.lib.passport.account.beans.UploadFileResult;

import com.google.gson.JsonNull;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PassportApiService {

    /**
     * GET and DELETE requests are never encrypted by JsonEncryptInterceptor, which handles only
     * POST and PUT. Their responses can still be decrypted if flagged.
     */
    @GET
    Observable<CommonServerResponse<Object>> get(@Url String url, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    /**
     * Retrofit applies this Content-Type to the body. The interceptor then sees a json subtype and
     * will encrypt the body when enabled.
     */
    @Headers("Content-Type: application/json")
    @POST
    Observable<CommonServerResponse<Object>> post(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    @Headers("Content-Type: application/json")
    @POST
    Observable<CommonServerResponse<PassportRegisterResult>> register(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    @Headers("Content-Type: application/json")
    @PUT
    Observable<CommonServerResponse<JsonNull>> put(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    @Headers("Content-Type: application/json")
    @POST
    Observable<CommonServerResponse<JsonNull>> postResultNull(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    @DELETE
    Observable<CommonServerResponse<Object>> delete(@Url String url, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    @DELETE
    Observable<CommonServerResponse<JsonNull>> deleteResultNull(@Url String url, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    /**
     * Returns a Retrofit Call instead of an Observable, so the caller can execute it directly
     * without subscribing.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<CommonServerResponse<Object>> postCall(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * Like getCountryListNew and getBiometricDeviceList below, this method returns the result bean
     * itself, not the CommonServerResponse envelope.
     */
    @GET  //旧版国家列表
    Observable<CountryResultBean> getCountryListOld(@Url String url, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST //新版国家列表
    Observable<CountryResultBean> getCountryListNew(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    @Headers("Content-Type: application/json")
    @POST //获取生物识别设备列表
    Observable<BiometricDeviceListResultBean> getBiometricDeviceList(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * The fixed path "/v3/file/upload" is in EncryptionConfig's default exclusions. The multipart
     * body is also not a JSON type, so neither the request nor the response is encrypted.
     */
    @Multipart
    @POST("/v3/file/upload")
    Observable<CommonServerResponse<UploadFileResult>> uploadFile(@HeaderMap Map<String, String> header, @Part MultipartBody.Part file);

    @Headers("Content-Type: application/json")
    @POST //根据手机号获取用户信息
    Observable<CommonServerResponse<PassportUser>> getUserInfoByPhoneNew(@Url String url, @HeaderMap Map<String, String> header, @Body RequestBody params);

    /**
     * This is the GET form of getUserInfoByPhoneNew. It sends the phone lookup as query
     * parameters, so its request is not encrypted.
     */
    @GET // 根据手机号获取用户信息
    Observable<CommonServerResponse<PassportUser>> getUserInfoByPhoneOld(@Url String url, @HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

}

/*
 * Declares the Retrofit endpoints for the account module; NbHttpClient builds the implementation
 * that AccountApiClient calls. Login, logout and profile update send form-encoded fields, while
 * getUserInfo puts the uid in the URL path and accountTipCallback sends no body.
 */
package cn.valsaro.account.data

import cn.valsaro.account.data.bean.LoginResultBean
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.lib.network.core.CommonServerResponse
import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Every method returns an Rx Observable of CommonServerResponse, so nothing is sent until a caller
 * subscribes; updateUserInfo's FieldMap sends each map entry as its own form field.
 */
interface AccountApiService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/user/login")
    fun login(
        @Field("uuid") uuid: String,
        @Field("token") token: String, @Field("refresh_token") refreshToken: String,
        @Field("region") region: String
    ): Observable<CommonServerResponse<LoginResultBean>>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("user/user/logout")
    fun logout(@Field("uid") uuid: String, @Field("device_id") deviceId: String): Observable<CommonServerResponse<JSONObject>>

    /**
     * 登录后获取用户信息
     */
    @POST("v5/Userinfo/userinfo_detail/{uid}")
    fun getUserInfo(@Path("uid") uid: String): Observable<CommonServerResponse<UserInfoBean>>

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("user/user/update-info")
    fun updateUserInfo(@FieldMap map: HashMap<String, Any>): Observable<CommonServerResponse<Boolean>>

    /**
     * 账号变动回调接口
     */
    @POST("user/user/account-tip-callback")
    fun accountTipCallback(): Observable<CommonServerResponse<Boolean>>
}

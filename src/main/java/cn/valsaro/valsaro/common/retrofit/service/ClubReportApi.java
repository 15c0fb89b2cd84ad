/*
 * Declares one Retrofit call: a form-encoded POST that sends the integer type field and converts
 * the reply body into an NbReportInfoBean, delivered through e_2.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.NbReportInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface ClubReportApi {
    @FormUrlEncoded
    @POST("club/club_member/deal_activity_reason")
    e_2<NbReportInfoBean> getReportReasons(@Field("type") int type);
}

/*
 * Retrofit declarations for complaints. One call fetches the list of reasons as an
 * NbReportInfoBean for a given type, and the other submits a complaint and yields only a
 * CommonResponse.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.NbReportInfoBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface ComplaintApi {

    @FormUrlEncoded
    @POST("Nfans/complaint_reason")
    e_2<NbReportInfoBean> getComplaintReasons(@Field("type") int type);

    /**
     * Each map entry becomes one form field, so the caller chooses every field name and value sent
     * with the complaint.
     */
    @FormUrlEncoded
    @POST("Nfans/complaint")
    e_2<CommonResponse> submitComplaint(@FieldMap Map<String, Object> paramMap);
}

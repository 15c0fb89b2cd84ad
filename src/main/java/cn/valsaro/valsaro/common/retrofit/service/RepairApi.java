/*
 * Declares two POST calls with no fields and no form body. One reply is converted into
 * RepairPhoneBean and the other into RepairAddressBean.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.RepairAddressBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.RepairPhoneBean;

import retrofit2.http.POST;

import rx.e_2;

public interface RepairApi {
    @POST("Service_center/after_service_tel")
    e_2<RepairPhoneBean> getAfterServiceTel();

    @POST("Service_center/after_service_repair")
    e_2<RepairAddressBean> getRepairAddress();
}

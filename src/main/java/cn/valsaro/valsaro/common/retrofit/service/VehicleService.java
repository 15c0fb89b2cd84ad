/*
 * Declares the vehicle endpoints, every one a form-encoded POST, and most of them carry wnumber
 * and vehicle_type. activateVehicle and activeCallback return a Call, so they send nothing until
 * execute() or enqueue() is run. The rest return an e_2, and many of those are typed as raw String
 * replies with no bean mapping. Int and long fields such as vehicle_type, subtype and cpuid are
 * always present, while null String fields are omitted by Retrofit.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.ActivateBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.DashboardBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.DeviceSettingBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.SpeechBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

/**
 * Retrofit API: VehicleService
 */
public interface VehicleService {

    /**
     * 绑定/激活设备
     */
    @FormUrlEncoded
    @POST("Vehicle/active")
    Call<String> activateVehicle(@FieldMap Map<String, Object> params);

    /**
     * 同步平衡车里程信息到服务器
     */
    @POST("Vehicle/sync_mileage")
    @FormUrlEncoded
    e_2<String> syncMileage(@Field("vehicle_type") int mWVehicleType, @Field("wnumber") String wNumber);

    /**
     * 上传平衡车里程信息
     */
    @POST("Vehicle/upload_mileage")
    @FormUrlEncoded
    e_2<String> uploadMileage(@Field("vehicle_type") int mWVehicleType, @Field("wnumber") String wNumber,
                              @Field("total_mileage") String mileage, @Field("control_mileage") String mileageCtl,
                              @Field("follow_mileage") String mileageTag,
                              @Field("actived") String mileageXmode,
                              @Field("mod") String mileageMotion);

    /**
     * 更新车辆图片
     */
    @FormUrlEncoded
    @POST("Vehicle/setting_car_img")
    e_2<DeviceSettingBean> setCarImage(@Field("wnumber") String wNumber, @Field("vehicle_type") int mWVehicleType);

    /**
     * Sends wnumber, vehicle_type and firmware and maps the reply to ActivateBean. A null wNumber
     * or firmware is left out of the form rather than sent empty, while vehicleType is always
     * present.
     */
    @FormUrlEncoded
    @POST("Vehicle/get_active_msg")
    e_2<ActivateBean> getActivateMessage(@Field("wnumber") String wNumber, @Field("vehicle_type") int vehicleType, @Field("firmware") String firmware);

    /**
     * Takes one String per firmware component, plus subtype, download_bin and force_to_official as
     * ints. Null Strings are omitted: with wNumber 'W1', ctrl '1.2' and the other Strings null,
     * the body holds only wnumber, vehicle_type, ctrl, subtype, download_bin and
     * force_to_official. Most of the arguments are positional Strings, so swapping two of them
     * still compiles and silently sends wrong values.
     */
    @FormUrlEncoded
    @POST("Vehicle/update_firmware")
    e_2<String> updateFirmware(@Field("wnumber") String wNumber,
                               @Field("vehicle_type") int vehicleType,
                               @Field("ctrl") String ctrl,
                               @Field("ble") String ble,
                               @Field("bms") String bms,
                               @Field("bms2") String bms2,
                               @Field("ahrs") String ahrs,
                               @Field("driv") String driv,
                               @Field("dash") String dash,
                               @Field("crdb") String crdb,
                               @Field("anchor") String anchor,
                               @Field("tag") String tag,
                               @Field("gimbal") String gimbal,
                               @Field("karting") String karting,
                               @Field("subtype") int subtype,
                               @Field("download_bin") int downloadBin,
                               @Field("force_to_official") int forceToOfficial);

    /**
     * Takes the same seventeen fields, in the same order, as updateFirmware but posts them to
     * Vehicle/karting_mini_firmware. The matching order lets callers pass identical arguments to
     * either method.
     */
    @FormUrlEncoded
    @POST("Vehicle/karting_mini_firmware")
    e_2<String> kartingMiniFirmware(
            @Field("wnumber") String wNumber,
            @Field("vehicle_type") int vehicleType,
            @Field("ctrl") String ctrl,
            @Field("ble") String ble,
            @Field("bms") String bms,
            @Field("bms2") String bms2,
            @Field("ahrs") String ahrs,
            @Field("driv") String driv,
            @Field("dash") String dash,
            @Field("crdb") String crdb,
            @Field("anchor") String anchor,
            @Field("tag") String tag,
            @Field("gimbal") String gimbal,
            @Field("karting") String karting,
            @Field("subtype") int subtype,
            @Field("download_bin") int downloadBin,
            @Field("force_to_official") int forceToOfficial);

    /**
     * Carries no vehicle_type, unlike most calls here. problem, problem_text_url and wnumber go
     * out as given, and the reply is read as CommonResponse.
     */
    @FormUrlEncoded
    @POST("Vehicle/add_blackbox")
    e_2<CommonResponse> addBlackbox(@Field("problem") String problem, @Field("problem_text_url") String url, @Field("wnumber") String wnumber);

    /**
     * 从设备中读取编号异常，修复编号
     */
    @FormUrlEncoded
    @POST("Vehicle/revise_wnumber")
    e_2<String> reviseWnumber(@Field("wnumber") String wNumber, @Field("old_wnumber") String oldWNumber,@Field("nationality") String nationality, @Field("vehicle_type") int vehicleType, @Field("cpuid") long cpuid);

    /**
     * 激活设备结果回调
     */
    @FormUrlEncoded
    @POST("Vehicle/active_callback")
    Call<String> activeCallback(@Field("wnumber") String wNumber, @Field("vehicle_type") int vehicleType);

    /**
     * 实时提示后台查询
     */
    @POST("Vehicle/hint_code")
    @FormUrlEncoded
    e_2<String> getHintCode(@Field("vehicle_type") int mWVehicleType, @Field("uptime") String uptime);

    /**
     * 仪表盘
     */
    @POST("Vehicle/dashboard")
    @FormUrlEncoded
    e_2<DashboardBean> getDashboard(@Field("vehicle_type") int type, @Field("wnumber") String wNumber);

    /**
     * 语音包
     */
    @FormUrlEncoded
    @POST("Vehicle/voice_packet")
    e_2<SpeechBean> getVoicePacket(@Field("vehicle_type") int type, @Field("wnumber") String wNumber);


    /**
     * 驾驶指南
     */
    @FormUrlEncoded
    @POST("Vehicle/drive_guide")
    e_2<String> getDriveGuide(@Field("vehicle_type") int type, @Field("wnumber") String wNumber);
}

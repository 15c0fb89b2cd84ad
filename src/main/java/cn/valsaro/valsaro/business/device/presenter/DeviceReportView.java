/*
 * Callbacks for a view that receives device report and upload results, their request parameters
 * and error messages.
 */
package cn.valsaro.valsaro.business.device.presenter;

import java.util.HashMap;

public interface DeviceReportView {

    void onReportResult(String domain, String app_vs, String model, String avatar, int code);
    void onReportParams(HashMap<String,String> map);
    void showError(String errorMsg);



    void onUploadResult(String domain, String app_vs, String model, String avatar, int code);
    void onUploadParams(HashMap<String,String> map);


}

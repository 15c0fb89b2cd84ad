/*
 * Receives the image, maintenance and policy URLs a settings load returns.
 */
package cn.valsaro.valsaro.business.device.presenter;

public interface DeviceSettingView {
    void setMaintainUrl(String url);
    void setPolicyUrl(String url);
    void setImgUrl(String url);
}

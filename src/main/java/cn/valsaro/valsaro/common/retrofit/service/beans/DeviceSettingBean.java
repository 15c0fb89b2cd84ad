/*
 * Response wrapper whose data is a single object parsed as the top-level ImageBean.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

public class DeviceSettingBean extends CommonResponse {
    private ImageBean data;

    public ImageBean getData() {
        return data;
    }

    public void setData(ImageBean data) {
        this.data = data;
    }
}

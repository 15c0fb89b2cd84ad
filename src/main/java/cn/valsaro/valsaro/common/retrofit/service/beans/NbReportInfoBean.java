/*
 * Response wrapper whose data is a plain JSON array of NbReasonInfo entries; a missing data key
 * leaves the list null.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import java.util.List;

public class NbReportInfoBean extends CommonResponse {
    private List<NbReasonInfo> data;

    public List<NbReasonInfo> getData() {
        return data;
    }

    public void setData(List<NbReasonInfo> data) {
        this.data = data;
    }
}

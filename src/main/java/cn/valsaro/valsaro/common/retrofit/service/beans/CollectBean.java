/*
 * Response wrapper whose data is a JSON array, parsed element by element into NFansInfoBean. An
 * absent data key leaves the list null.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import java.util.List;

public class CollectBean extends CommonResponse {
    private List<NFansInfoBean> data;

    public List<NFansInfoBean> getData() {
        return data;
    }

    public void setData(List<NFansInfoBean> data) {
        this.data = data;
    }
}

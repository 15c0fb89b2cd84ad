/*
 * Holds a search response whose data is a bare JSON array of NFansInfoBean, unlike the main search
 * response, which nests feeds under data.feedslist.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import java.util.List;

public class NFansSearchMomentBean extends CommonResponse{

    private List<NFansInfoBean> data;

    public List<NFansInfoBean> getData() {
        return data;
    }

    public void setData(List<NFansInfoBean> data) {
        this.data = data;
    }
}

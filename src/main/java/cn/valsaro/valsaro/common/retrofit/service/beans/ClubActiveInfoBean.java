/*
 * Response whose "data" key holds one JSON object, parsed into a single ClubActiveInfo; null when
 * absent.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

public class ClubActiveInfoBean extends CommonResponse {

    private ClubActiveInfo data;

    public ClubActiveInfo getData() {
        return data;
    }

    public void setData(ClubActiveInfo data) {
        this.data = data;
    }
}

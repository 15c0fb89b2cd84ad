/*
 * Response whose "data" key holds a JSON array, parsed into a list of ClubActiveInfo activities;
 * null when the key is absent.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import java.util.List;

public class ClubActiveBean extends CommonResponse {

    private List<ClubActiveInfo> data;

    public List<ClubActiveInfo> getData() {
        return data;
    }

    public void setData(List<ClubActiveInfo> data) {
        this.data = data;
    }
}

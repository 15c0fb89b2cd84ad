/*
 * Response wrapper that adds one data payload, parsed as ClubMemberDetailInfo, to what
 * CommonResponse declares.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

public class ClubMemberInfoBean extends CommonResponse {
    private ClubMemberDetailInfo data;

    public ClubMemberDetailInfo getData() {
        return data;
    }

    public void setData(ClubMemberDetailInfo data) {
        this.data = data;
    }
}

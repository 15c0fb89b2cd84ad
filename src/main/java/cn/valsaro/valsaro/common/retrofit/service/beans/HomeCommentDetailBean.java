/*
 * Response wrapper whose data is one comment, parsed with HomeCommentBean's alternate keys.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

public class HomeCommentDetailBean extends CommonResponse {
    private HomeCommentBean data;

    public HomeCommentBean getData() {
        return data;
    }

    public void setData(HomeCommentBean data) {
        this.data = data;
    }
}

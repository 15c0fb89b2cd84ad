/*
 * Carries the result of a network call back to the requester, matched by request and client ids,
 * and is serialized with Gson using snake_case keys where annotated.
 */
package com.valsaro.capability;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NetDataResponse {

    @SerializedName("request_id")
    public String requestId = "";

    @SerializedName("client_id")
    public int clientId;

    @SerializedName("is_success")
    public boolean success;

    public String url = "";

    /**
     * Null when no backend data was returned, and printed in full by toString.
     */
    public JsonObject payload;//用于返回后台返回的数据

    @SerializedName("fail_reason")
    public String failReason;//用于传递失败消息


    @Override
    public String toString() {
        return "NetDataResponse(requestId=" + this.requestId +
                ", clientId=" + this.clientId +
                ", success=" + this.success +
                ", url=" + this.url +
                ", payload=" + this.payload +
                ", failReason=" + this.failReason +
                ")";
    }
}

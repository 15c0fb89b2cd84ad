/*
 * Describes a network call request that is serialized with Gson: fields marked @SerializedName use
 * snake_case keys and the rest use their Java names.
 */
package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NetDataRequest extends BasePlatformRequest {

    public String url = "";
    /**
     * HTTP method defaults to lowercase "post" when none is given.
     */
    public String method = "post";
    @SerializedName("apply_server_config")
    public boolean applyServerConfig;//是否应用服务器配置
    @SerializedName("server_platform")
    public String serverPlatform = "app";//区分请求对应的服务器
    public Map<String, Object> payload;//入参

    @SerializedName("client_id")
    public int clientId; //与requestId一样 用于匹配返回值

    @Override
    public String toString() {
        // Logs only the payload entry count, not its contents; a null payload shows as 0.
        return "NetDataRequest(requestId=" + this.requestId +
                ", clientId=" + this.clientId +
                ", method=" + this.method +
                ", applyServerConfig=" + this.applyServerConfig +
                ", serverPlatform=" + this.serverPlatform +
                ", url=" + this.url +
                ", payloadSize=" + (payload != null ? payload.size() : 0) +
                ")";
    }
}

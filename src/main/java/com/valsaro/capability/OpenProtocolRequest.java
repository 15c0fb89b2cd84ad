/*
 * Holds a URL and a client id, serialized with the key client_id.
 */
package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

public class OpenProtocolRequest {

    public String url = "";

    @SerializedName("client_id")
    public int clientId; //与requestId一样 用于匹配返回值
}

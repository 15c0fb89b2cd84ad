// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no public registry serves. No WeChat app is
// on the device: the API reports it missing and requests are not sent (sendReq returns false).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}

// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no public registry serves. No Douyin app is
// on the device: a share is not delivered (share returns false) and a result intent is reported as an error intent.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
}

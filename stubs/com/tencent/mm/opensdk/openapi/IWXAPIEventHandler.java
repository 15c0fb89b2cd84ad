// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no public registry serves. No WeChat app is
// on the device: the API reports it missing and requests are not sent (sendReq returns false).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

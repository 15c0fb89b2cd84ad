// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no public registry serves. No Douyin app is
// on the device: a share is not delivered (share returns false) and a result intent is reported as an error intent.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}

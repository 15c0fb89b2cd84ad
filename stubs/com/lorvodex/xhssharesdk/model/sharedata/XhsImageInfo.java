// Stand-in for the Xiaohongshu share SDK (com.lorvodex.xhssharesdk), which no public registry serves. No
// Xiaohongshu app is on the device: registration fails with an error, so no note is shared.
package com.lorvodex.xhssharesdk.model.sharedata;

import java.util.List;

public class XhsImageInfo {
    public final List<XhsImageResourceBean> images;

    public XhsImageInfo(List<XhsImageResourceBean> images) {
        this.images = images;
    }
}

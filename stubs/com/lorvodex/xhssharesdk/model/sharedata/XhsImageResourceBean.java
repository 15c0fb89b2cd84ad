// Stand-in for the Xiaohongshu share SDK (com.lorvodex.xhssharesdk), which no public registry serves. No
// Xiaohongshu app is on the device: registration fails with an error, so no note is shared.
package com.lorvodex.xhssharesdk.model.sharedata;

import android.net.Uri;

public class XhsImageResourceBean {
    public final Uri uri;
    public final String url;

    public XhsImageResourceBean(Uri uri) {
        this.uri = uri;
        this.url = null;
    }

    private XhsImageResourceBean(String url) {
        this.uri = null;
        this.url = url;
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(url);
    }
}

// Stand-in for the Xiaohongshu share SDK (com.lorvodex.xhssharesdk), which no public registry serves. No
// Xiaohongshu app is on the device: registration fails with an error, so no note is shared.
package com.lorvodex.xhssharesdk.model.sharedata;

public class XhsNote {
    private String content;
    private XhsImageInfo imageInfo;
    private XhsVideoInfo videoInfo;

    public XhsNote setContent(String content) {
        this.content = content;
        return this;
    }

    public XhsNote setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }

    public XhsNote setVideoInfo(XhsVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }

    public String getContent() {
        return content;
    }
}

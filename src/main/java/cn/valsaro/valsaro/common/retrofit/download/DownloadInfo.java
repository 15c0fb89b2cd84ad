/*
 * Describes one download, or one segment of it: the source url, the target path, a thread index,
 * the segment's byte bounds, its total length and the count of bytes written so far.
 */
package cn.valsaro.valsaro.common.retrofit.download;

import android.text.TextUtils;

/**
 * 下载文件信息的实体类
 */

public class DownloadInfo {

    /**
     * 下载地址
     */
    public String url;
    /**
     * 文件保存路径
     */
    public String path;
    /**
     * 线程编号 0表示主线程 其他是分块下载线程
     */
    public int threadIndex;
    /**
     * 此线程的起始位置
     */
    private long start;
    /**
     * 此线程的结束位置
     */
    private long end;
    /**
     * 下载的总大小
     */
    private long length;
    /**
     * 已下载的文件大小
     */
    private long downloaded;

    /**
     * Whole-file form, with start, end and length all zero until the response length is known.
     */
    public DownloadInfo(String url, String path) {
        this(url, path, 0, 0, 0);
    }

    /**
     * DownloadTask passes end as the last byte, inclusive, and length as end - start + 1 when it
     * builds segments.
     */
    public DownloadInfo(String url, String path, long start, long end, long length) {
        this.url = url;
        this.path = path;
        this.start = start;
        this.end = end;
        this.length = length;
        this.downloaded = 0;
    }

    public String getUrl() {
        return url;
    }

    public int getThreadIndex() {
        return threadIndex;
    }

    public void setThreadIndex(int threadIndex) {
        this.threadIndex = threadIndex;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public String getPath() {
        return path;
    }

    /**
     * Two infos match when url and path are equal, with nulls handled by TextUtils. Thread index
     * and byte bounds are ignored, so a segment equals the download it was cut from. The manager's
     * task lookup relies on this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (!(obj instanceof DownloadInfo)) {
                return false;
            }
            DownloadInfo info = (DownloadInfo) obj;
            return TextUtils.equals(this.url, info.getUrl()) && TextUtils.equals(this.path, info.getPath());
        }
        return false;
    }
}

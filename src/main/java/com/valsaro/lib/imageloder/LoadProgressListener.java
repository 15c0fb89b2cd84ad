/*
 * Callback for load progress, with a done flag, percent and byte counts.
 */
package com.valsaro.lib.imageloder;

public interface LoadProgressListener {

    /**
     * 图片加载进度
     */
    void onProgress(boolean isDone, int percent, long bytesRead, long totalBytes);
}

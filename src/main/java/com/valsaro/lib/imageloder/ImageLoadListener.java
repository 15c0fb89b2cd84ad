/*
 * Callbacks for one image load: start, success, failure, and a failed signature check.
 */
package com.valsaro.lib.imageloder;

public interface ImageLoadListener {

    /**
     * 开始加载
     */
    void onLoadStart();

    /**
     * 加载成功
     */
    void onLoadFinish();

    /**
     * 加载失败
     */
    void onLoadFailed();

    /**
     * 签验失败
     */
    void onVerifyFailed();
}

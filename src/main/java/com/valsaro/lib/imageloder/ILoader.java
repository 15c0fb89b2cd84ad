/*
 * Contract for an image backend: load from an ImageController, clear a view's image, and report
 * verification results.
 */
package com.valsaro.lib.imageloder;

import android.view.View;

public interface ILoader {

    /**
     * 清除绑定图片
     */
    void clear(View view);

    /**
     * 图片加载
     */
    void load(ImageController imageController);

    /**
     * 图片验签
     *
     * @param verifyImageListener 验签监听器
     */
    void setVerifyImageListener(VerifyImageListener verifyImageListener);
}

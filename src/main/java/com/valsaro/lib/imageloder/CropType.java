package com.valsaro.lib.imageloder;

/**
 * 剪切方式
 *
 */
public enum CropType {

    /**
     * 充满剪切，居顶部显示
     */
    TOP,

    /**
     * 充满剪切，居中显示
     */
    CENTER,

    /**
     * 充满剪切，居底部显示
     */
    BOTTOM
}

/*
 * Disk cache choices for a load, ranging from NONE to ALL.
 */
package com.valsaro.lib.imageloder;

/**
 * 磁盘缓存策略
 *
 */
public enum NBDiskCacheStrategy {

    /**
     * 不缓存任何内容
     */
    NONE,

    RESOURCE,

    DATA,

    /**
     * 缓存原始图像+转换后的图像
     */
    ALL
}

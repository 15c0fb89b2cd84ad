/*
 * Integer shape codes 0 to 3 for an image; plain ints, not an enum.
 */
package com.valsaro.lib.imageloder;

public interface ShapeMode {

    /**
     * 矩形
     */
    int RECT = 0;

    /**
     * 圆角矩形
     */
    int RECT_ROUND = 1;

    /**
     * 椭圆
     */
    int OVAL = 2;

    /**
     * 方形
     */
    int SQUARE = 3;
}

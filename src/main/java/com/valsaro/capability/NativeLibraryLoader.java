package com.valsaro.capability;

/**
 * SPI 接口：平台端提供原生库加载实现。
 * 通过 META-INF/services/ 机制自动发现。
 */
public interface NativeLibraryLoader {
    /**
     * 加载原生库。由平台端模块实现。
     */
    void loadNativeLibrary();
}

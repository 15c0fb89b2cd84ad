package cn.valsaro.valsaro.host;

import com.netease.NetSecKit.interfacejni.SecruityInfo;

import org.robolectric.annotation.Implements;

/**
 * Under Robolectric (src/test/resources/robolectric.properties) SecruityInfo is instrumented, so its
 * static System.loadLibrary of NetSecKit's native library is a no-op; its Java code runs as written,
 * on the library's Java stand-in (stubs/com/netease/NetSecKit/factory/JNIFactory).
 */
@Implements(value = SecruityInfo.class, isInAndroidSdk = false)
public class ShadowSecruityInfo {
}

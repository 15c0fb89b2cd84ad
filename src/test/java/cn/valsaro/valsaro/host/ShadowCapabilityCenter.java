package cn.valsaro.valsaro.host;

import com.valsaro.capability.CapabilityCenter;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the capability center's native engine (libmob_cap_center, which the platform AAR
 * loads through its NativeLibraryLoader): on the JVM there is no engine, so nothing is loaded and
 * the SDK's init answers with a failure code, as it does when the engine can't start. The caller
 * then leaves the capability center off. Named in src/test/resources/robolectric.properties.
 */
@Implements(value = CapabilityCenter.class, isInAndroidSdk = false)
public class ShadowCapabilityCenter {

    @Implementation
    protected static void loadLibraryInternal() {
    }

    @Implementation
    protected static int cap_init_sdk(
            String configJson, @ClassName("com.valsaro.capability.CapJniCallback") Object callback) {
        return -1;
    }
}

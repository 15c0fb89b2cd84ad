package cn.valsaro.valsaro.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of SoLoader's start: on a device it lists the app's native library folder, which
 * the JVM host doesn't have (Robolectric's ApplicationInfo.nativeLibraryDir is null, and the list
 * throws). Here the start is a no-op; SoLoader.loadLibrary then asks the JVM's own loader, as
 * SoLoader does off Android.
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}

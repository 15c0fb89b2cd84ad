package cn.valsaro.valsaro.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of the application's start that Android does between the application's attach
 * and its onCreate: it creates every content provider that the manifest declares for the app, in
 * the manifest's order, attaches it with its ProviderInfo (which calls its onCreate) and registers
 * it with the content resolver under each of its authorities. Robolectric creates no manifest
 * provider for a test (a new application each test, in one JVM). androidx.startup's
 * InitializationProvider runs the initializers named in its meta-data (WorkManager's), and
 * androidx.startup keeps one AppInitializer per process, made for an earlier test's application:
 * so it is cleared first, and the provider then starts the initializers for this application.
 * Robolectric's own Instrumentation shadow does the rest. Named in
 * src/test/resources/robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowStartupInstrumentation extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        // Android names the application's process after its package unless the manifest names
        // another; Robolectric leaves the name unset from SDK 28 on, so WorkManager would take the
        // application's process for a secondary one and run no work in it
        if (app.getApplicationInfo().processName == null) {
            app.getApplicationInfo().processName = app.getPackageName();
        }
        PackageInfo packageInfo;
        try {
            packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (packageInfo.providers != null) {
            for (ProviderInfo info : packageInfo.providers) {
                if (info.name.equals(InitializationProvider.class.getName())) {
                    ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
                }
                ContentProvider provider = (ContentProvider) ReflectionHelpers.callConstructor(
                        ReflectionHelpers.loadClass(app.getClassLoader(), info.name));
                provider.attachInfo(app, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        }
        reflector(InstrumentationReflector.class, realObject).callApplicationOnCreate(app);
    }

    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}

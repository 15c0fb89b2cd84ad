package cn.valsaro.valsaro.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of the application's start that Android does between the application's attach
 * and its onCreate: of the manifest's content providers it creates androidx.startup's
 * InitializationProvider, which runs the initializers named in its meta-data (WorkManager's).
 * Robolectric creates no manifest provider for a test (a new application each test, in one JVM),
 * and androidx.startup keeps one AppInitializer per process, made for an earlier test's
 * application: so it is cleared first, and the provider then starts the initializers for this
 * application. Robolectric's own Instrumentation shadow does the rest. Named in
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
        try {
            ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, InitializationProvider.class), 0);
            ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
            new InitializationProvider().attachInfo(app, info);
        } catch (PackageManager.NameNotFoundException e) {
            // the manifest declares no such provider: nothing starts
        }
        reflector(InstrumentationReflector.class, realObject).callApplicationOnCreate(app);
    }

    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}

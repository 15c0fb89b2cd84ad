package cn.valsaro.valsaro.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of WorkManager's start (androidx.startup's InitializationProvider runs the
 * manifest's WorkManagerInitializer when the application starts). On a device each process starts
 * it once; here Robolectric creates a new application per test in one JVM, where WorkManager's one
 * static instance, made for an earlier test's application, would make the start throw "already
 * initialized". So the static instance is cleared first, and the initializer then starts
 * WorkManager afresh for this application.
 */
@Implements(value = WorkManagerInitializer.class, isInAndroidSdk = false)
public class ShadowWorkManagerInitializer {

    @RealObject
    private WorkManagerInitializer realInitializer;

    @Implementation
    protected WorkManager create(Context context) {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        return reflector(InitializerReflector.class, realInitializer).create(context);
    }

    @ForType(WorkManagerInitializer.class)
    interface InitializerReflector {
        @Direct
        WorkManager create(Context context);
    }
}

// Stand-in for the React Native package class com.swmansion.reanimated.ReanimatedPackage of the npm
// package react-native-reanimated. Its Android side is a native (C++/JSI) library that doesn't load
// on this JVM: it registers no modules or views here. The host subclass hands it the instance
// manager through getReactInstanceManager, as with the real package.
package com.swmansion.reanimated;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class ReanimatedPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    public ReactInstanceManager getReactInstanceManager(ReactApplicationContext reactContext) {
        return null;
    }
}

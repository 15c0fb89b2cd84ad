// Stand-in for the React Native package class com.reactnativedocumentpicker.RNDocumentPickerPackage of the npm package react-native-document-picker.
// Its Android sources need their own codegen specs and native libraries, which don't build or load
// on this JVM: the RN host lists the package as before and it registers no modules or views here.
package com.reactnativedocumentpicker;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class RNDocumentPickerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

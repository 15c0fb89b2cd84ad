/*
 * Registers a React Native view manager named NBWebview whose views are web view widgets from the
 * moments provider. The uri prop is forwarded only when it is non-empty and the view implements
 * IWebviewWidget. The manager also exports one direct event, onReload, for JS to listen to.
 */
package cn.valsaro.react.webview;

import android.view.View;

import cn.valsaro.commonlibs.route.MomentsProvider;
import cn.valsaro.commonlibs.route.ProviderManager;
import cn.valsaro.commonlibs.webview.IWebviewWidget;

import com.apkfuns.logutils.LogUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class NBWebview extends SimpleViewManager<View> {
    public static final String REACT_CLASS = "NBWebview";
    ReactApplicationContext mCallerContext;

    /**
     * Constructor to set the context calling this module
     */
    public NBWebview(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "uri")
    public void setUri(View view, String uri) {
        try {
            // A null or empty uri never reaches the widget, so this call changes nothing in that
            // case.
            if (uri != null && !uri.isEmpty()) {
                if (view instanceof IWebviewWidget) {
                    ((IWebviewWidget) view).uri(uri);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @javax.annotation.Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name onReload to the JS prop of the same name on this component.
        return MapBuilder.of(
                "onReload", MapBuilder.of("registrationName", "onReload")
        );
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // The cast throws if the provider registered at this path is not a MomentsProvider.
        MomentsProvider provider = (MomentsProvider) ProviderManager.Companion.getProvider("/moments/provider");
        return provider.getWebViewWidget(reactContext);
    }

    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
    }
}

/*
 * Package that adds no native modules and four view managers: two video views, the animation
 * player layout and the webview. createNativeModules always returns an empty list.
 */
package cn.valsaro.react

import android.view.View
import cn.valsaro.react.anim.RNAnimPlayerLayout
import cn.valsaro.react.video.RNVideoView
import cn.valsaro.react.video.ReactNativeVideo
import cn.valsaro.react.webview.NBWebview
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class NBRNPackage : ReactPackage {

  private var nativeModule: NativeModule? = null

  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    return mutableListOf()
  }

  /**
   * Each call builds new manager instances. Only RNVideoView and NBWebview receive the React
   * context.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<out View, out ReactShadowNode<*>>> {
    return mutableListOf(
      RNVideoView(reactContext),
      ReactNativeVideo(),
      RNAnimPlayerLayout(),
      NBWebview(reactContext)
    )
  }

}

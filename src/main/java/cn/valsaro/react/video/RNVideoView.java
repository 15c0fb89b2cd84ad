/*
 * Registers a React Native view manager named RNVideoView whose views are video widgets obtained
 * from the moments provider. JS props reach the widget through two setters: videoParams builds a
 * VideoSource from a map and passes it to config, and videoPlay toggles playback. Both setters act
 * only when the view implements IVideoWidget, and they log any exception instead of passing it
 * back to the bridge. The lifecycle overrides only call the superclass and log.
 */
package cn.valsaro.react.video;

import android.util.Log;
import android.view.View;

import cn.valsaro.commonlibs.route.MomentsProvider;
import cn.valsaro.commonlibs.route.ProviderManager;
import cn.valsaro.commonlibs.video.IVideoWidget;
import cn.valsaro.commonlibs.video.VideoSource;

import com.apkfuns.logutils.LogUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RNVideoView extends SimpleViewManager<View> {

    public static final String REACT_CLASS = "RNVideoView";
    private static final String TAG = "RNVideoView";
    VideoWidget mVideoWidget;
    ReactApplicationContext mCallerContext;
  
    /**
     * Constructor to set the context calling this module
     */
    public RNVideoView(ReactApplicationContext reactContext) {
      mCallerContext = reactContext;
    }

    @Override
    public String getName() {
      return REACT_CLASS;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
      // An empty map means JS has no named commands to dispatch to this manager.
      return MapBuilder.of();
    }

  @Override
  public void receiveCommand(View root, String commandId, ReadableArray args) {
    super.receiveCommand(root, commandId, args);
  }

  @Override
  protected View createViewInstance(ThemedReactContext reactContext) {
    // The widget comes from the provider registered under "/moments/provider". The cast fails at
    // runtime if that provider is not a MomentsProvider.
    return ((MomentsProvider) ProviderManager.Companion.getProvider("/moments/provider")).getVideoWidget(reactContext);
  }

    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
      Log.d(TAG, "onDropViewInstance: ");
    }

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    Log.d(TAG, "onCatalystInstanceDestroy: ");
  }

  @Override
  public void invalidate() {
    super.invalidate();
    Log.d(TAG, "invalidate: ");
  }

  @ReactProp(name = "videoParams")
  public void setVideoParams(View view, ReadableMap params) {
    Log.d(TAG, "setVideoParams: " + params);
    // video_id and feed_id are read without a hasKey check, and outside the try block below, so a
    // failure here is not caught by it.
    String videoId = params.getString("video_id");
    String feedId = params.getString("feed_id");
    // video_url fills both the thumb and url arguments, and it becomes an empty string when the
    // key is absent.
    String thumb = params.hasKey("video_url") ? params.getString("video_url"): "";
    String url = thumb;
    // Numeric fields stay strings, and each absent one defaults to "0", while display_rotation
    // defaults to null.
    String width = params.hasKey("width")?params.getString("width"): "0";
    String height = params.hasKey("height")?params.getString("height"): "0";
    String videoTime = params.hasKey("video_time")?params.getString("video_time"): "0";
    String videoSize = params.hasKey("video_size")?params.getString("video_size"): "0";
    String videoImg = params.hasKey("video_img")?params.getString("video_img"):"";
    String displayRotation = params.hasKey("display_rotation")?params.getString("display_rotation"): null;
    // The constructor is positional and takes time, size and image before width and height, so
    // this argument order must follow VideoSource, not the read order above.
    VideoSource videoSource = new VideoSource(
      videoId,
      feedId,
      thumb,
      url,
      videoTime,
      videoSize,
      videoImg,
      width,
      height,
      displayRotation
    );
    try {
      if (view instanceof IVideoWidget) {
        ((IVideoWidget) view).config(videoSource);
      }
    } catch (Exception e) {
      LogUtils.e(e);
    }
  }

  @ReactProp(name = "videoPlay")
  public void setVideoPlay(View view, boolean play) {
    Log.d(TAG, "setVideoPlay: " + play);
    try {
      if (view instanceof IVideoWidget) {
        ((IVideoWidget) view).playVideo(play);
      }
    } catch (Exception e) {
      LogUtils.e(e);
    }
  }
}

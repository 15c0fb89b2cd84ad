/*
 * Gives typed access to the widget_video layout's views: a CardView, a frame image, mute and play
 * icons, a play container, an ExoPlayer PlayerView with an AspectRatioFrameLayout, and duration
 * and size labels. It declares no bindable variables, so callers drive these views directly once
 * they hold the binding. The inflate overloads either forward with DataBindingUtil's default
 * component or call inflateInternal with the widget_video layout id. The bind overloads attach to
 * a view already inflated from that layout.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

public abstract class WidgetVideoBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvVideo;

  @NonNull
  public final AppCompatImageView ivFrame;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayoutCompat layoutPlay;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final AppCompatTextView tvVideoSize;

  @NonNull
  public final AspectRatioFrameLayout videoFrame;

  /**
   * All nine references are final and assigned once. The concrete binding must pass them in
   * exactly this parameter order, since the types alone do not tell ivMute from ivPlay.
   */
  protected WidgetVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvVideo, AppCompatImageView ivFrame, ImageView ivMute, ImageView ivPlay,
      LinearLayoutCompat layoutPlay, PlayerView playerView, TextView tvDuration,
      AppCompatTextView tvVideoSize, AspectRatioFrameLayout videoFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvVideo = cvVideo;
    this.ivFrame = ivFrame;
    this.ivMute = ivMute;
    this.ivPlay = ivPlay;
    this.layoutPlay = layoutPlay;
    this.playerView = playerView;
    this.tvDuration = tvDuration;
    this.tvVideoSize = tvVideoSize;
    this.videoFrame = videoFrame;
  }

  @NonNull
  public static WidgetVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Short form that supplies DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only lends layout parameters. With true, the
    // inflated video view is added to root.
    return ViewDataBinding.<WidgetVideoBinding>inflateInternal(inflater, R.layout.widget_video, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false give a detached view with no container layout parameters, so the caller
    // must add it and set its layout parameters.
    return ViewDataBinding.<WidgetVideoBinding>inflateInternal(inflater, R.layout.widget_video, null, false, component);
  }

  public static WidgetVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of widget_video, or the result is not this binding type and the
    // cast does not hold.
    return (WidgetVideoBinding)bind(component, view, R.layout.widget_video);
  }
}

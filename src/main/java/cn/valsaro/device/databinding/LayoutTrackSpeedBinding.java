package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.commonres.widget.SubTextView;
import cn.valsaro.device.R;

public final class LayoutTrackSpeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleImageView speedBg;

  @NonNull
  public final SubTextView tvSpeed;

  private LayoutTrackSpeedBinding(@NonNull FrameLayout rootView, @NonNull CircleImageView speedBg,
      @NonNull SubTextView tvSpeed) {
    this.rootView = rootView;
    this.speedBg = speedBg;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrackSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_track_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackSpeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.speedBg;
      CircleImageView speedBg = ViewBindings.findChildViewById(rootView, id);
      if (speedBg == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      SubTextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      return new LayoutTrackSpeedBinding((FrameLayout) rootView, speedBg, tvSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

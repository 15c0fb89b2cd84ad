package cn.valsaro.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.react.R;

/**
 * Typed references to the views of view_progress_rn (the brightness/volume bar of the video view).
 * The layout is inflated into its parent (BaseView), which then serves as the root.
 */
public final class ViewProgressRnBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivFeature;

  @NonNull
  public final ProgressBar progressBar;

  private ViewProgressRnBinding(@NonNull View rootView, @NonNull ImageView ivFeature,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.ivFeature = ivFeature;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressRnBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_progress_rn, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewProgressRnBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_feature;
      ImageView ivFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ViewProgressRnBinding(rootView, ivFeature, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

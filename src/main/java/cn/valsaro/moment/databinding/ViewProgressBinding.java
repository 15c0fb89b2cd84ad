/*
 * Holds the views of the view_progress layout: an AppCompatImageView and a ProgressBar under a
 * root ConstraintLayout. inflate creates the layout and passes its root to bind. bind looks up
 * each child by id and builds the holder, and it throws a NullPointerException naming the first id
 * it cannot find.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

public final class ViewProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivFeature;

  @NonNull
  public final ProgressBar progressBar;

  private ViewProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivFeature, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.ivFeature = ivFeature;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload never attaches the new root anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand, so bind sees the layout's own root, not the
    // parent. attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so on a break it identifies the missing view, iv_feature
    // being checked before progress_bar.
    missingId: {
      id = R.id.iv_feature;
      AppCompatImageView ivFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast.
      return new ViewProgressBinding((ConstraintLayout) rootView, ivFeature, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

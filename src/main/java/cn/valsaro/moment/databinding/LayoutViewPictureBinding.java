/*
 * Wraps a layout_view_picture view tree and exposes its two image views, an AppCompatImageView and
 * a SubsamplingScaleImageView. inflate builds the tree and delegates to bind, and bind can also
 * take an existing tree. Either way, an instance exists only after both children are found.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public final class LayoutViewPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivNormal;

  @NonNull
  public final SubsamplingScaleImageView ivScale;

  private LayoutViewPictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivNormal, @NonNull SubsamplingScaleImageView ivScale) {
    this.rootView = rootView;
    this.ivNormal = ivNormal;
    this.ivScale = ivScale;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViewPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutViewPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still shapes the root's layout
    // parameters. The manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_view_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutViewPictureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run iv_normal, then iv_scale. A missing view breaks out with id still naming it, and
    // the code after the block turns that id into the exception message.
    missingId: {
      id = R.id.iv_normal;
      AppCompatImageView ivNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivNormal == null) {
        break missingId;
      }

      id = R.id.iv_scale;
      SubsamplingScaleImageView ivScale = ViewBindings.findChildViewById(rootView, id);
      if (ivScale == null) {
        break missingId;
      }

      return new LayoutViewPictureBinding((ConstraintLayout) rootView, ivNormal, ivScale);
    }
    // getResourceName gives the full package:type/entry name, so a tree without iv_scale yields a
    // message ending in id/iv_scale.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the six views of layout_multi_card under a ConstraintLayout root: a child container, two
 * image views, a title container and two text views. inflate inflates the layout, optionally
 * attaches it, then calls bind. bind looks up each id in field order and either builds the binding
 * or throws, naming the first id it could not find.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutMultiCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout childViewContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final FrameLayout layoutTitleContainer;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private LayoutMultiCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout childViewContainer, @NonNull ImageView ivClose, @NonNull ImageView ivGo,
      @NonNull FrameLayout layoutTitleContainer, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.childViewContainer = childViewContainer;
    this.ivClose = ivClose;
    this.ivGo = ivGo;
    this.layoutTitleContainer = layoutTitleContainer;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultiCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMultiCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, which needs a non-null parent, is done
    // next.
    View root = inflater.inflate(R.layout.layout_multi_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMultiCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The ids are checked in declaration order; for example, if both ivGo and tvTitle were
    // missing, the break at ivGo fires first and only ivGo is reported.
    missingId: {
      id = R.id.childViewContainer;
      LinearLayout childViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (childViewContainer == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivGo;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      id = R.id.layoutTitleContainer;
      FrameLayout layoutTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleContainer == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the top element of layout_multi_card to be a ConstraintLayout.
      return new LayoutMultiCardBinding((ConstraintLayout) rootView, childViewContainer, ivClose,
          ivGo, layoutTitleContainer, tvSubTitle, tvTitle);
    }
    // Reached only via a break; the message carries the resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

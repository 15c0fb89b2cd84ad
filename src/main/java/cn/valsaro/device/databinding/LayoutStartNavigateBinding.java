/*
 * Binds the start-navigate layout, a ConstraintLayout root with an icon and a text view called
 * start. Both inflate overloads end in bind, which resolves ivIcon and then start by id. It builds
 * the binding only when both exist; otherwise it throws with the missing id's resource name.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutStartNavigateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final NbTextView start;

  private LayoutStartNavigateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull NbTextView start) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.start = start;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStartNavigateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStartNavigateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but attaches later, so the value returned and bound is
    // the inflated root.
    View root = inflater.inflate(R.layout.layout_start_navigate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStartNavigateBinding bind(@NonNull View rootView) {
    int id;
    // If ivIcon is missing the block exits at once, so start is never looked up and the message
    // names ivIcon.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.start;
      NbTextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      return new LayoutStartNavigateBinding((ConstraintLayout) rootView, ivIcon, start);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

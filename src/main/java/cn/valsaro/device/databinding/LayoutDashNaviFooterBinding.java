/*
 * Binds the layout_dash_navi_footer layout, which exposes no child views, only its
 * ConstraintLayout root. The inflate overloads inflate it, optionally attach it to a parent, and
 * pass the root to bind, which checks for null and wraps the root.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;

public final class LayoutDashNaviFooterBinding implements ViewBinding {
  /**
   * The binding's only state; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private LayoutDashNaviFooterBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashNaviFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashNaviFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent because addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_dash_navi_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashNaviFooterBinding bind(@NonNull View rootView) {
    // With no children to look up, the null check stands in for the missing-view check. It throws
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here.
    return new LayoutDashNaviFooterBinding((ConstraintLayout) rootView);
  }
}

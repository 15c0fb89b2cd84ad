/*
 * Wraps the layout_bt_password tree: a ConstraintLayout root holding a
 * VerificationCodeEditTextEnhance input and an NbTextView subtitle, both from the commonres widget
 * package. inflate delegates to bind, which resolves the input before the subtitle and builds the
 * holder only when both exist.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.commonres.widget.input.VerificationCodeEditTextEnhance;
import cn.valsaro.device.R;

/**
 * A view binding class for the layout file layout_bt_password.xml.
 */
public final class LayoutBtPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the commonres input widget, so its own methods are reachable without a cast.
   */
  @NonNull
  public final VerificationCodeEditTextEnhance etPwd;

  @NonNull
  public final NbTextView tvSubTitle;

  private LayoutBtPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerificationCodeEditTextEnhance etPwd, @NonNull NbTextView tvSubTitle) {
    this.rootView = rootView;
    this.etPwd = etPwd;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBtPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBtPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply the root's layout attributes for that parent type,
    // even when the root is not attached.
    View root = inflater.inflate(R.layout.layout_bt_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBtPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etPwd;
      VerificationCodeEditTextEnhance etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      NbTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // The constructor is private and called only here with found views, so every holder bind
      // returns has all fields non-null.
      return new LayoutBtPasswordBinding((ConstraintLayout) rootView, etPwd, tvSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_check_privacy_oversea layout. It exposes the same two ids, checkbox and
 * loginTips, with the same types as LayoutCheckPrivacyBinding; the two classes differ only in the
 * layout resource they inflate. inflate produces the tree and hands it to bind. bind finds both
 * children or throws with the name of the missing one.
 */
package cn.valsaro.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.account.R;

public final class LayoutCheckPrivacyOverseaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView loginTips;

  private LayoutCheckPrivacyOverseaBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox, @NonNull TextView loginTips) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.loginTips = loginTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckPrivacyOverseaBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root has no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckPrivacyOverseaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return this layout's root instead of the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.layout_check_privacy_oversea, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCheckPrivacyOverseaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookup order decides which id appears in the error when more than one is absent;
    // checkbox is checked first.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.loginTips;
      TextView loginTips = ViewBindings.findChildViewById(rootView, id);
      if (loginTips == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout whose top view has another type throws
      // ClassCastException here.
      return new LayoutCheckPrivacyOverseaBinding((ConstraintLayout) rootView, checkbox, loginTips);
    }
    // Only a failed lookup leads here; its id is expanded into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to an ImageView and a TextView inside the ConstraintLayout root of the
 * layout_shortcuts_ctrl_fixed layout. Inflation goes through inflate, which hands the new root to
 * bind; bind can also take a root inflated elsewhere, and it throws instead of returning a binding
 * with a missing child.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutShortcutsCtrlFixedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvDesc;

  private LayoutShortcutsCtrlFixedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShortcutsCtrlFixedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShortcutsCtrlFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; parent only shapes its layout parameters,
    // and attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_shortcuts_ctrl_fixed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShortcutsCtrlFixedBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a failure on tvDesc, after imageView was found, leaves
    // id at R.id.tvDesc for the message below.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout.
      return new LayoutShortcutsCtrlFixedBinding((ConstraintLayout) rootView, imageView, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the app_widget_dialog layout, keeping only its root ConstraintLayout because no child
 * views are bound. inflate builds the tree and passes it to bind, which checks the root and casts
 * it.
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

public final class AppWidgetDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AppWidgetDialogBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_widget_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetDialogBinding bind(@NonNull View rootView) {
    // With no children to search, the only check is for a null root, reported using the
    // parameter's name. A non-null root that is not a ConstraintLayout fails at the cast below
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppWidgetDialogBinding((ConstraintLayout) rootView);
  }
}

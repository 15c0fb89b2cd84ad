/*
 * Binds the floating_title_bar_dark layout, exposing only imgBack and tvTitleRight; unlike the
 * light title bar it has no tvTitle field. bind checks the two children in order and throws,
 * naming the first one missing. inflate leads to the same bind after inflating.
 */
package cn.valsaro.lib.scan.databinding;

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

import cn.valsaro.lib.scan.R;

@SuppressWarnings({"PMD", "InefficientEmptyStringCheck", "CheckedExceptionCasting", "IntegerCreateInFragment", "LogStatement", "UnnecessaryParentheses"})
public final class FloatingTitleBarDarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvTitleRight;

  private FloatingTitleBarDarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBack, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingTitleBarDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingTitleBarDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the view handed to bind is
    // the layout root.
    View root = inflater.inflate(R.layout.floating_title_bar_dark, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingTitleBarDarkBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root view.
      return new FloatingTitleBarDarkBinding((ConstraintLayout) rootView, imgBack, tvTitleRight);
    }
    // With imgBack present but tvTitleRight missing, id here is R.id.tvTitleRight and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

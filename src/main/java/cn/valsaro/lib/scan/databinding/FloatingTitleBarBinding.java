/*
 * Binds the floating_title_bar layout, giving typed access to the back image imgBack and the two
 * text views tvTitle and tvTitleRight. bind checks the three children in that order and throws,
 * naming the first one missing. The scan screen bindings call bind on their titleView child, so
 * this layout's checks also run when those screens are bound.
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
public final class FloatingTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleRight;

  // Private, so bind, after its null checks, is the only way to create an instance.
  private FloatingTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBack, @NonNull TextView tvTitle, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.tvTitle = tvTitle;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding to it happens below, so the inflater
    // returns the layout's own root.
    View root = inflater.inflate(R.layout.floating_title_bar, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingTitleBarBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      // The title bar's root view must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new FloatingTitleBarBinding((ConstraintLayout) rootView, imgBack, tvTitle,
          tvTitleRight);
    }
    // id still names the child whose lookup returned null, for example tvTitle when imgBack was
    // found but tvTitle was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an empty-state layout rooted in a ConstraintLayout: an AppCompatImageView and two
 * AppCompatTextViews, one of them exposed as button. inflate creates the tree and calls bind. bind
 * checks each child by ID in the order button, ivEmpty, tvMessage and returns a binding only when
 * all three are present.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

public final class LayoutCustomEmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatTextView despite its name, so callers get text view methods, not those of a
   * Button.
   */
  @NonNull
  public final AppCompatTextView button;

  @NonNull
  public final AppCompatImageView ivEmpty;

  @NonNull
  public final AppCompatTextView tvMessage;

  private LayoutCustomEmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView button, @NonNull AppCompatImageView ivEmpty,
      @NonNull AppCompatTextView tvMessage) {
    this.rootView = rootView;
    this.button = button;
    this.ivEmpty = ivEmpty;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated layout. Attaching is left to addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomEmptyViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.button;
      // If the view at R.id.button is not an AppCompatTextView, this assignment throws
      // ClassCastException rather than breaking out.
      AppCompatTextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      AppCompatImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new LayoutCustomEmptyViewBinding((ConstraintLayout) rootView, button, ivEmpty,
          tvMessage);
    }
    // When button and tvMessage are both missing, id is still R.id.button here, because the first
    // break ends the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

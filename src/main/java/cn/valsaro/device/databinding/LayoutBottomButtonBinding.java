/*
 * Gives typed access to the bottom button layout: a ConstraintLayout root with a ChargeNowButton,
 * a divider View and a tips TextView. The inflate overloads create the tree and call bind, which
 * checks the three children in order and returns the holder or throws for the first absent one.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.dynamic.viewHolder.ChargeNowButton;

/**
 * A view binding class for the layout file layout_bottom_button.xml.
 */
public final class LayoutBottomButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChargeNowButton button;

  /**
   * Declared as plain View, so the divider lookup accepts any widget type for that id.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView tvTips;

  private LayoutBottomButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChargeNowButton button, @NonNull View dividerLine, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.button = button;
    this.dividerLine = dividerLine;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The view under this id is cast to ChargeNowButton on assignment; a different class here
      // throws ClassCastException rather than the missing-view error.
      id = R.id.button;
      ChargeNowButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      // If tv_tips is absent, id is set here, the lookup returns null, and the exception names the
      // resource tv_tips, not the field tvTips.
      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new LayoutBottomButtonBinding((ConstraintLayout) rootView, button, dividerLine,
          tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the column arrow layout: a ConstraintLayout root with a divider View, an
 * arrow ImageView and a LinearLayout named llSubviews. inflate creates the tree and calls bind,
 * which resolves the divider, arrow and container in that order and throws for the first absent
 * one.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

/**
 * A view binding class for the layout file layout_column_arrow.xml.
 */
public final class LayoutColumnArrowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Exposed as a LinearLayout so callers can add or remove child views in it directly.
   */
  @NonNull
  public final LinearLayout llSubviews;

  private LayoutColumnArrowBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerLine,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llSubviews) {
    this.rootView = rootView;
    this.dividerLine = dividerLine;
    this.ivArrow = ivArrow;
    this.llSubviews = llSubviews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColumnArrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColumnArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_column_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColumnArrowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The divider id is snake_case divider_line and is held as a plain View, so any widget type
      // under that id is accepted.
      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // llSubviews is the last lookup; if the divider and arrow exist but it does not, the
      // exception names llSubviews.
      id = R.id.llSubviews;
      LinearLayout llSubviews = ViewBindings.findChildViewById(rootView, id);
      if (llSubviews == null) {
        break missingId;
      }

      // Casting rootView assumes the caller passed this layout's root; a root of another class
      // throws ClassCastException here.
      return new LayoutColumnArrowBinding((ConstraintLayout) rootView, dividerLine, ivArrow,
          llSubviews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

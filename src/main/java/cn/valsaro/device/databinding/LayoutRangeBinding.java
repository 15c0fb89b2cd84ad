/*
 * Binds the range layout under a ConstraintLayout root: start and end LinearLayouts, their text
 * views, a title and a "to" label. Both inflate overloads route through bind. bind looks up the
 * six children in a fixed order and builds the binding only when all are present. Otherwise it
 * throws a NullPointerException naming the first id it missed.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

/**
 * Holds the root and six child references, each set once by the private constructor.
 */
public final class LayoutRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llEnd;

  @NonNull
  public final LinearLayout llStart;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTo;

  private LayoutRangeBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llEnd,
      @NonNull LinearLayout llStart, @NonNull TextView tvEnd, @NonNull TextView tvStart,
      @NonNull TextView tvTitle, @NonNull TextView tvTo) {
    this.rootView = rootView;
    this.llEnd = llEnd;
    this.llStart = llStart;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
    this.tvTitle = tvTitle;
    this.tvTo = tvTo;
  }

  /**
   * The return type is narrowed to ConstraintLayout so callers get the concrete root type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRangeBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups use the layout's snake_case ids such as ll_end, while the fields use camelCase
      // names; a renamed id in the layout must match here or bind fails.
      id = R.id.ll_end;
      LinearLayout llEnd = ViewBindings.findChildViewById(rootView, id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.ll_start;
      LinearLayout llStart = ViewBindings.findChildViewById(rootView, id);
      if (llStart == null) {
        break missingId;
      }

      // Order is ll_end, ll_start, tv_end, tv_start, tv_title, tv_to; if tv_end and tv_to are both
      // missing, the message names tv_end.
      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // tv_to is the last check, so reaching it means the five earlier views were found.
      id = R.id.tv_to;
      TextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here only after every child is found.
      return new LayoutRangeBinding((ConstraintLayout) rootView, llEnd, llStart, tvEnd, tvStart,
          tvTitle, tvTo);
    }
    // The error message carries the snake_case resource name in package:type/entry form, not the
    // camelCase field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

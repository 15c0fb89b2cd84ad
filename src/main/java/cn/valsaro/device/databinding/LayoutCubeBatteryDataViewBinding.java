/*
 * Binds the layout_cube_battery_data_view layout to six child views: four plain TextViews and two
 * NbTextViews. The inflate overloads inflate the layout unattached, optionally add it to a parent,
 * then pass the root to bind. bind requires every child to be present beneath the root and the
 * root itself to be a ConstraintLayout. It reports the first absent child by resource name.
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

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutCubeBatteryDataViewBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot, which returns this exact object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDivider;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUnit2;

  @NonNull
  public final NbTextView tvValue;

  @NonNull
  public final NbTextView tvValue2;

  private LayoutCubeBatteryDataViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDesc, @NonNull TextView tvDivider, @NonNull TextView tvUnit,
      @NonNull TextView tvUnit2, @NonNull NbTextView tvValue, @NonNull NbTextView tvValue2) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvDivider = tvDivider;
    this.tvUnit = tvUnit;
    this.tvUnit2 = tvUnit2;
    this.tvValue = tvValue;
    this.tvValue2 = tvValue2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCubeBatteryDataViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCubeBatteryDataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here; the explicit addView below does the
    // attaching. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_cube_battery_data_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCubeBatteryDataViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Children are checked in this order. With tvDesc and tvDivider present but tvUnit absent,
      // the block exits holding R.id.tvUnit, and later children are never looked up.
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvDivider;
      TextView tvDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvDivider == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvUnit2;
      TextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      id = R.id.tvValue;
      // The lookup is generic and takes its type from the declared local. A view with this id but
      // another class fails with ClassCastException at this assignment, not with the missing-view
      // error.
      NbTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tvValue2;
      NbTextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      // The root cast comes last, after all six lookups succeed.
      return new LayoutCubeBatteryDataViewBinding((ConstraintLayout) rootView, tvDesc, tvDivider,
          tvUnit, tvUnit2, tvValue, tvValue2);
    }
    // The message uses the full resource name of the first missing id, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

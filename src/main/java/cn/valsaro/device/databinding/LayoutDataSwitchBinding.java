/*
 * Binds the layout_data_switch card, whose CardView root holds a nested ConstraintLayout, a
 * SwitchView, a title, a unit label and a value text. The inflate overloads create the tree from
 * the layout and pass it to bind. bind checks the five children in declaration order and stops at
 * the first missing one, naming its id in a NullPointerException. The holder keeps only
 * references: it neither sets text nor listens to the switch.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.commonres.widget.SwitchView;
import cn.valsaro.device.R;

public final class LayoutDataSwitchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout nestView;

  @NonNull
  public final SwitchView switchView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final NbTextView tvValue;

  private LayoutDataSwitchBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout nestView, @NonNull SwitchView switchView,
      @NonNull TextView tvTitle, @NonNull TextView tvUnit, @NonNull NbTextView tvValue) {
    this.rootView = rootView;
    this.nestView = nestView;
    this.switchView = switchView;
    this.tvTitle = tvTitle;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent's type produce the root's layout params, while
    // attachment is left to the check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_data_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataSwitchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.nestView;
      ConstraintLayout nestView = ViewBindings.findChildViewById(rootView, id);
      if (nestView == null) {
        break missingId;
      }

      // The layout id is switch_view while the field is switchView, so a lookup failure here
      // reports the name switch_view.
      id = R.id.switch_view;
      SwitchView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvValue;
      NbTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null, so every field of the new holder is
      // set.
      return new LayoutDataSwitchBinding((CardView) rootView, nestView, switchView, tvTitle, tvUnit,
          tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

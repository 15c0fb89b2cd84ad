/*
 * Binds the moment description layout: a ConstraintLayout root holding a divider and two text
 * views for drift and jump times. Callers either inflate through one of the inflate overloads or
 * pass an existing view to bind. In both cases bind finds the three children by id in a fixed
 * order and keeps them in final fields. A missing child ends binding with an exception naming that
 * id, so a half-filled binding is never returned.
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

public final class LayoutSpsMyMomentDescriptionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView driftTimes;

  @NonNull
  public final TextView jumpTimes;

  private LayoutSpsMyMomentDescriptionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull TextView driftTimes, @NonNull TextView jumpTimes) {
    this.rootView = rootView;
    this.divider = divider;
    this.driftTimes = driftTimes;
    this.jumpTimes = jumpTimes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpsMyMomentDescriptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpsMyMomentDescriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sps_my_moment_description_view, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpsMyMomentDescriptionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before testing the result, so breaking out of this block leaves id
    // holding the first view not found. For example, if drift_times is absent, the divider check
    // passes and the message names drift_times.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drift_times;
      TextView driftTimes = ViewBindings.findChildViewById(rootView, id);
      if (driftTimes == null) {
        break missingId;
      }

      id = R.id.jump_times;
      TextView jumpTimes = ViewBindings.findChildViewById(rootView, id);
      if (jumpTimes == null) {
        break missingId;
      }

      return new LayoutSpsMyMomentDescriptionViewBinding((ConstraintLayout) rootView, divider,
          driftTimes, jumpTimes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

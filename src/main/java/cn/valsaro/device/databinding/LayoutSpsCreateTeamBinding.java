/*
 * Gives typed access to the layout_sps_create_team layout: a ConstraintLayout root holding a
 * TextView bound as ivAdd and an ImageView bound as ivArrow. Both inflate overloads call bind,
 * which returns a binding only once both children are found.
 */
package cn.valsaro.device.databinding;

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

import cn.valsaro.device.R;

public final class LayoutSpsCreateTeamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ivAdd;

  @NonNull
  public final ImageView ivArrow;

  private LayoutSpsCreateTeamBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ivAdd,
      @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpsCreateTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpsCreateTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent provides layout parameters, and attaching below
    // on request needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_sps_create_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpsCreateTeamBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the exception always names the first child in order,
    // ivAdd then ivArrow, that was not found.
    missingId: {
      id = R.id.ivAdd;
      TextView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutSpsCreateTeamBinding((ConstraintLayout) rootView, ivAdd, ivArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

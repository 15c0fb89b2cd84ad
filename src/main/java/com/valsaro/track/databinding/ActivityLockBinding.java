/*
 * Gives typed access to the lock screen layout: one Lottie animation, four SubTextLeftView figures
 * and two text views. Both inflate overloads route through bind. bind looks each child up by id in
 * declaration order and stops at the first one it cannot find. Construction happens only after all
 * seven are found, so every field of a returned object is set.
 */
package com.valsaro.track.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.SubTextLeftView;

import com.airbnb.lottie.LottieAnimationView;
import com.valsaro.track.R;

public final class ActivityLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lottieAnimView;

  @NonNull
  public final SubTextLeftView stlDuration;

  @NonNull
  public final SubTextLeftView stlMaxSpeed;

  @NonNull
  public final SubTextLeftView stlMileage;

  @NonNull
  public final SubTextLeftView stlSpeed;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnlock;

  /**
   * Private; bind calls it only after confirming each of the seven child views exists.
   */
  private ActivityLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lottieAnimView, @NonNull SubTextLeftView stlDuration,
      @NonNull SubTextLeftView stlMaxSpeed, @NonNull SubTextLeftView stlMileage,
      @NonNull SubTextLeftView stlSpeed, @NonNull TextView tvTitle, @NonNull TextView tvUnlock) {
    this.rootView = rootView;
    this.lottieAnimView = lottieAnimView;
    this.stlDuration = stlDuration;
    this.stlMaxSpeed = stlMaxSpeed;
    this.stlMileage = stlMileage;
    this.stlSpeed = stlSpeed;
    this.tvTitle = tvTitle;
    this.tvUnlock = tvUnlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false yields layout params suited to that parent
    // while still returning the layout root, which bind needs as its search base.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    // When true, parent must be non-null because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for every failed lookup; id is updated before each
    // search so it names the missing view when the block is left early.
    missingId: {
      id = R.id.lottieAnimView;
      LottieAnimationView lottieAnimView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimView == null) {
        break missingId;
      }

      id = R.id.stlDuration;
      SubTextLeftView stlDuration = ViewBindings.findChildViewById(rootView, id);
      if (stlDuration == null) {
        break missingId;
      }

      id = R.id.stlMaxSpeed;
      SubTextLeftView stlMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (stlMaxSpeed == null) {
        break missingId;
      }

      id = R.id.stlMileage;
      SubTextLeftView stlMileage = ViewBindings.findChildViewById(rootView, id);
      if (stlMileage == null) {
        break missingId;
      }

      id = R.id.stlSpeed;
      SubTextLeftView stlSpeed = ViewBindings.findChildViewById(rootView, id);
      if (stlSpeed == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUnlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      // Only reached when all lookups succeed; the layout root must be a ConstraintLayout for this
      // cast to pass.
      return new ActivityLockBinding((ConstraintLayout) rootView, lottieAnimView, stlDuration,
          stlMaxSpeed, stlMileage, stlSpeed, tvTitle, tvUnlock);
    }
    // Resolves the id of the first view not found, for example tvTitle when both tvTitle and
    // tvUnlock are absent, into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the track fragment layout onto typed fields: the map container, the control icons, the mini
 * and full-view panels, and the data and title areas. Views come from inflating the layout or from
 * a view passed to bind, and both routes end in bind. bind checks seventeen child ids one after
 * another and throws on the first one absent. It then builds the holder with the root cast to
 * ConstraintLayout. Fields are final and public, so a fragment can hold the object and reach any
 * view directly.
 */
package com.valsaro.track.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.commonres.widget.SubTextLeftView;

import com.valsaro.track.R;

public final class FragmentTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dataLayout;

  /**
   * Typed as plain View, so the binding does not tie this id to any widget class and any view type
   * with that id will bind.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final ImageView ivFinish;

  @NonNull
  public final ImageView ivFullView;

  @NonNull
  public final ImageView ivMini;

  @NonNull
  public final ImageView ivPause;

  @NonNull
  public final ImageView ivResume;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RoundConstraintLayout layoutFullView;

  @NonNull
  public final RoundConstraintLayout layoutMini;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * A ConstraintLayout nested inside the root, separate from rootView; it is looked up by its own
   * id like any other child.
   */
  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvGps;

  @NonNull
  public final SubTextLeftView tvMaxSpeed;

  @NonNull
  public final SubTextLeftView tvMileage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final SubTextLeftView tvTrackDuration;

  /**
   * Private constructor that only stores references; all null checks happen in bind before it is
   * called.
   */
  private FragmentTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dataLayout, @NonNull View guideline, @NonNull ImageView ivFinish,
      @NonNull ImageView ivFullView, @NonNull ImageView ivMini, @NonNull ImageView ivPause,
      @NonNull ImageView ivResume, @NonNull ImageView ivSetting,
      @NonNull RoundConstraintLayout layoutFullView, @NonNull RoundConstraintLayout layoutMini,
      @NonNull FrameLayout mapContainer, @NonNull ConstraintLayout title, @NonNull TextView tvGps,
      @NonNull SubTextLeftView tvMaxSpeed, @NonNull SubTextLeftView tvMileage,
      @NonNull TextView tvTitle, @NonNull SubTextLeftView tvTrackDuration) {
    this.rootView = rootView;
    this.dataLayout = dataLayout;
    this.guideline = guideline;
    this.ivFinish = ivFinish;
    this.ivFullView = ivFullView;
    this.ivMini = ivMini;
    this.ivPause = ivPause;
    this.ivResume = ivResume;
    this.ivSetting = ivSetting;
    this.layoutFullView = layoutFullView;
    this.layoutMini = layoutMini;
    this.mapContainer = mapContainer;
    this.title = title;
    this.tvGps = tvGps;
    this.tvMaxSpeed = tvMaxSpeed;
    this.tvMileage = tvMileage;
    this.tvTitle = tvTitle;
    this.tvTrackDuration = tvTrackDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and false, so the returned root is
   * not attached to anything.
   */
  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but does not attach, because attaching during
    // inflation would make LayoutInflater return the parent rather than the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.fragment_track, parent, false);
    // A true flag with a null parent fails at addView, so callers asking to attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackBinding bind(@NonNull View rootView) {
    int id;
    // All seventeen lookups share this block. Each one first writes its id, then searches, and
    // breaks out on null. Because the order is fixed, when several views are missing the exception
    // always names the earliest in this sequence; for example, ivPause would be reported before
    // tvGps.
    missingId: {
      id = R.id.dataLayout;
      LinearLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivFinish;
      ImageView ivFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.ivFullView;
      ImageView ivFullView = ViewBindings.findChildViewById(rootView, id);
      if (ivFullView == null) {
        break missingId;
      }

      id = R.id.ivMini;
      ImageView ivMini = ViewBindings.findChildViewById(rootView, id);
      if (ivMini == null) {
        break missingId;
      }

      id = R.id.ivPause;
      ImageView ivPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPause == null) {
        break missingId;
      }

      id = R.id.ivResume;
      ImageView ivResume = ViewBindings.findChildViewById(rootView, id);
      if (ivResume == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.layoutFullView;
      RoundConstraintLayout layoutFullView = ViewBindings.findChildViewById(rootView, id);
      if (layoutFullView == null) {
        break missingId;
      }

      id = R.id.layoutMini;
      RoundConstraintLayout layoutMini = ViewBindings.findChildViewById(rootView, id);
      if (layoutMini == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvGps;
      TextView tvGps = ViewBindings.findChildViewById(rootView, id);
      if (tvGps == null) {
        break missingId;
      }

      id = R.id.tvMaxSpeed;
      SubTextLeftView tvMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tvMileage;
      SubTextLeftView tvMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvMileage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrackDuration;
      SubTextLeftView tvTrackDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackDuration == null) {
        break missingId;
      }

      // Runs only after every lookup returned a view; rootView must be a ConstraintLayout or this
      // cast throws ClassCastException instead of the missing-view error.
      return new FragmentTrackBinding((ConstraintLayout) rootView, dataLayout, guideline, ivFinish,
          ivFullView, ivMini, ivPause, ivResume, ivSetting, layoutFullView, layoutMini, mapContainer,
          title, tvGps, tvMaxSpeed, tvMileage, tvTitle, tvTrackDuration);
    }
    // Uses the id left in place by the failed lookup to produce a resource name for the message;
    // the thrown exception is a NullPointerException so callers see a missing required view as a
    // null failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

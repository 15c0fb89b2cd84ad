/*
 * Binds the play-track screen layout to typed fields so callers can reach its views without
 * looking each one up. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up every required child by id in a fixed order, wraps the two included layouts in their
 * own bindings, and builds the instance through the private constructor. If any view is missing,
 * bind throws instead of returning a partly filled binding. As a result, every public field is set
 * once an instance exists.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.commonres.widget.SubTextLeftView;
import cn.valsaro.device.R;
import cn.valsaro.device.track.TrackLineChartView;

public final class ActivityPlayTrackOldBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout. getRoot returns this same object, so a
   * caller that adds it to a parent is adding the layout these fields point into.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NbTextView btnSave;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final View mask;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This holds a nested binding for an included layout rather than a raw view. Its children are
   * reached through this object, and bind creates it only after the include's root view has been
   * found.
   */
  @NonNull
  public final LayoutTrackRatingBinding ratingLayout;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final NbTextView slvMileage;

  @NonNull
  public final ConstraintLayout speedChartLayout;

  @NonNull
  public final TrackLineChartView speedLineChart;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final SubTextLeftView stlvAverageSpeed;

  @NonNull
  public final SubTextLeftView stlvDuration;

  @NonNull
  public final SubTextLeftView stlvMaxSpeed;

  @NonNull
  public final SubTextLeftView stlvPowerConsume;

  /**
   * A nested binding for the shared title layout, built the same way as ratingLayout from the
   * include's root view.
   */
  @NonNull
  public final CommonTitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvSaved;

  @NonNull
  public final NbTextView tvSpeed;

  @NonNull
  public final NbTextView tvSpeedUnit;

  @NonNull
  public final TextView tvSpinner;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final TextView tvWeibo;

  @NonNull
  public final SubTextLeftView userInfo;

  private ActivityPlayTrackOldBinding(@NonNull ConstraintLayout rootView,
      @NonNull NbTextView btnSave, @NonNull CircleImageView ivAvatar, @NonNull ImageView ivLogo,
      @NonNull ImageView ivPlay, @NonNull FrameLayout mapContainer, @NonNull View mask,
      @NonNull ProgressBar progressBar, @NonNull LayoutTrackRatingBinding ratingLayout,
      @NonNull SeekBar seekBar, @NonNull ConstraintLayout shareLayout,
      @NonNull NbTextView slvMileage, @NonNull ConstraintLayout speedChartLayout,
      @NonNull TrackLineChartView speedLineChart, @NonNull Spinner spinner,
      @NonNull SubTextLeftView stlvAverageSpeed, @NonNull SubTextLeftView stlvDuration,
      @NonNull SubTextLeftView stlvMaxSpeed, @NonNull SubTextLeftView stlvPowerConsume,
      @NonNull CommonTitleLayoutBinding titleLayout, @NonNull TextView tvSaved,
      @NonNull NbTextView tvSpeed, @NonNull NbTextView tvSpeedUnit, @NonNull TextView tvSpinner,
      @NonNull TextView tvWechat, @NonNull TextView tvWeibo, @NonNull SubTextLeftView userInfo) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivAvatar = ivAvatar;
    this.ivLogo = ivLogo;
    this.ivPlay = ivPlay;
    this.mapContainer = mapContainer;
    this.mask = mask;
    this.progressBar = progressBar;
    this.ratingLayout = ratingLayout;
    this.seekBar = seekBar;
    this.shareLayout = shareLayout;
    this.slvMileage = slvMileage;
    this.speedChartLayout = speedChartLayout;
    this.speedLineChart = speedLineChart;
    this.spinner = spinner;
    this.stlvAverageSpeed = stlvAverageSpeed;
    this.stlvDuration = stlvDuration;
    this.stlvMaxSpeed = stlvMaxSpeed;
    this.stlvPowerConsume = stlvPowerConsume;
    this.titleLayout = titleLayout;
    this.tvSaved = tvSaved;
    this.tvSpeed = tvSpeed;
    this.tvSpeedUnit = tvSpeedUnit;
    this.tvSpinner = tvSpinner;
    this.tvWechat = tvWechat;
    this.tvWeibo = tvWeibo;
    this.userInfo = userInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This returns the stored root itself, not a copy. A binding and the hierarchy it came from
    // therefore stay tied for as long as the binding is kept.
    return rootView;
  }

  @NonNull
  public static ActivityPlayTrackOldBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from. The root's own
    // layout size attributes are then dropped, and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayTrackOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it, while
    // attaching waits for the check below. If attachToParent is true, parent must be non-null,
    // because parent.addView would otherwise throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_play_track_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached. A missing view therefore throws while the root is
    // already inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayTrackOldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the lookup that failed.
    // Lookups run in field order, so only the earliest missing view is reported. For example, if
    // both btnSave and ivLogo are absent, the break at the btnSave check fires first and the
    // message names btnSave.
    missingId: {
      id = R.id.btnSave;
      // ViewBindings.findChildViewById searches the root's descendants for the id and returns null
      // when none matches. That null is the only signal of a missing view here.
      NbTextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      // The include is fetched as a plain View, because only its root is needed to build the
      // nested binding on the next line.
      View ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }
      // The nested binding runs its own lookups against the include's children. It happens here,
      // in the middle of the sequence, so a problem inside the include surfaces before the later
      // views of this layout are checked.
      LayoutTrackRatingBinding binding_ratingLayout = LayoutTrackRatingBinding.bind(ratingLayout);

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      ConstraintLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.slvMileage;
      NbTextView slvMileage = ViewBindings.findChildViewById(rootView, id);
      if (slvMileage == null) {
        break missingId;
      }

      id = R.id.speedChartLayout;
      ConstraintLayout speedChartLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedChartLayout == null) {
        break missingId;
      }

      id = R.id.speedLineChart;
      TrackLineChartView speedLineChart = ViewBindings.findChildViewById(rootView, id);
      if (speedLineChart == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.stlvAverageSpeed;
      SubTextLeftView stlvAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (stlvAverageSpeed == null) {
        break missingId;
      }

      id = R.id.stlvDuration;
      SubTextLeftView stlvDuration = ViewBindings.findChildViewById(rootView, id);
      if (stlvDuration == null) {
        break missingId;
      }

      id = R.id.stlvMaxSpeed;
      SubTextLeftView stlvMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (stlvMaxSpeed == null) {
        break missingId;
      }

      id = R.id.stlvPowerConsume;
      SubTextLeftView stlvPowerConsume = ViewBindings.findChildViewById(rootView, id);
      if (stlvPowerConsume == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The same two-step handling as ratingLayout: find the include's root, then let the title
      // layout's own binding resolve its children.
      CommonTitleLayoutBinding binding_titleLayout = CommonTitleLayoutBinding.bind(titleLayout);

      id = R.id.tvSaved;
      TextView tvSaved = ViewBindings.findChildViewById(rootView, id);
      if (tvSaved == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      NbTextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeedUnit;
      NbTextView tvSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedUnit == null) {
        break missingId;
      }

      id = R.id.tvSpinner;
      TextView tvSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinner == null) {
        break missingId;
      }

      id = R.id.tvWechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.tvWeibo;
      TextView tvWeibo = ViewBindings.findChildViewById(rootView, id);
      if (tvWeibo == null) {
        break missingId;
      }

      id = R.id.userInfo;
      SubTextLeftView userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      // The cast assumes the inflated layout's root is a ConstraintLayout. A root of any other
      // type throws ClassCastException here, and only after every child lookup has succeeded.
      return new ActivityPlayTrackOldBinding((ConstraintLayout) rootView, btnSave, ivAvatar,
          ivLogo, ivPlay, mapContainer, mask, progressBar, binding_ratingLayout, seekBar,
          shareLayout, slvMileage, speedChartLayout, speedLineChart, spinner, stlvAverageSpeed,
          stlvDuration, stlvMaxSpeed, stlvPowerConsume, binding_titleLayout, tvSaved, tvSpeed,
          tvSpeedUnit, tvSpinner, tvWechat, tvWeibo, userInfo);
    }
    // Resources.getResourceName turns the int id into a readable "package:id/entry" string, for
    // example ending in "id/btnSave". This lets the failure name the view rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name. Callers that want
    // to catch this case must catch that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

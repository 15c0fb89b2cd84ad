/*
 * Wraps the view tree of the track playback screen so callers reach each required child as a
 * typed, non-null field. The static inflate overloads inflate the layout and pass its root to
 * bind, and bind can also be called on a tree that already exists. bind searches the tree in a
 * fixed order and wraps the two included layouts, the rating section and the common title bar, in
 * their own bindings. It then either builds the object or throws naming the first id it did not
 * find. The result holds only final references to that one tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.taglayout.TagFlowLayout;
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.track.TrackLineChartView;

/**
 * Instances come only from bind, so every public field here has been checked non-null; a new
 * inflate gives a new binding over new views.
 */
public final class ActivityPlayTrackBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. The cast in bind requires the layout's top element to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NbTextView btnSave;

  /**
   * Field names follow the ids with underscores turned into camel case, so R.id.guideline_bottom
   * becomes guidelineBottom and R.id.mask_bottom becomes maskBottom, while R.id.maskTop keeps its
   * name.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final View maskBottom;

  @NonNull
  public final View maskTop;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The binding of an included layout rather than a view; its children are reached through it.
   */
  @NonNull
  public final LayoutTrackRatingBinding ratingLayout;

  @NonNull
  public final RecyclerView rvShowData;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final ConstraintLayout speedChartLayout;

  @NonNull
  public final TrackLineChartView speedLineChart;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TagFlowLayout tagContainer;

  /**
   * A binding type from another module, created by its own bind on the view found under
   * R.id.titleLayout.
   */
  @NonNull
  public final CommonTitleLayoutBinding titleLayout;

  /**
   * 已保存
   */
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
  public final NbTextView userInfo;

  /**
   * Private so that bind, which has already null-checked each argument, is the only caller. The
   * arguments are stored as given.
   */
  private ActivityPlayTrackBinding(@NonNull ConstraintLayout rootView, @NonNull NbTextView btnSave,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineTop,
      @NonNull CircleImageView ivAvatar, @NonNull ImageView ivLogo, @NonNull ImageView ivPlay,
      @NonNull FrameLayout mapContainer, @NonNull View mask, @NonNull View maskBottom,
      @NonNull View maskTop, @NonNull ProgressBar progressBar,
      @NonNull LayoutTrackRatingBinding ratingLayout, @NonNull RecyclerView rvShowData,
      @NonNull SeekBar seekBar, @NonNull ConstraintLayout shareLayout,
      @NonNull ConstraintLayout speedChartLayout, @NonNull TrackLineChartView speedLineChart,
      @NonNull Spinner spinner, @NonNull TagFlowLayout tagContainer,
      @NonNull CommonTitleLayoutBinding titleLayout, @NonNull TextView tvSaved,
      @NonNull NbTextView tvSpeed, @NonNull NbTextView tvSpeedUnit, @NonNull TextView tvSpinner,
      @NonNull TextView tvWechat, @NonNull TextView tvWeibo, @NonNull NbTextView userInfo) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.ivAvatar = ivAvatar;
    this.ivLogo = ivLogo;
    this.ivPlay = ivPlay;
    this.mapContainer = mapContainer;
    this.mask = mask;
    this.maskBottom = maskBottom;
    this.maskTop = maskTop;
    this.progressBar = progressBar;
    this.ratingLayout = ratingLayout;
    this.rvShowData = rvShowData;
    this.seekBar = seekBar;
    this.shareLayout = shareLayout;
    this.speedChartLayout = speedChartLayout;
    this.speedLineChart = speedLineChart;
    this.spinner = spinner;
    this.tagContainer = tagContainer;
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
    // Returns the ConstraintLayout passed to bind or produced by inflate.
    return rootView;
  }

  @NonNull
  public static ActivityPlayTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes the root's layout params here. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_play_track, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the attach, so a missing child throws even though the root is already
    // in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayTrackBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so it still holds the failing id after a break.
    int id;
    // Lookups run in the order below, each setting id before searching the descendants of
    // rootView. The first null breaks to the throw and skips the rest. Example: with btnSave and
    // both guidelines present but ivAvatar absent, id is R.id.ivAvatar when the block exits.
    missingId: {
      id = R.id.btnSave;
      NbTextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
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

      id = R.id.mask_bottom;
      View maskBottom = ViewBindings.findChildViewById(rootView, id);
      if (maskBottom == null) {
        break missingId;
      }

      id = R.id.maskTop;
      View maskTop = ViewBindings.findChildViewById(rootView, id);
      if (maskTop == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      // Fetched as a plain View and then wrapped. LayoutTrackRatingBinding.bind checks that
      // layout's own children and may throw with one of their ids.
      View ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }
      LayoutTrackRatingBinding binding_ratingLayout = LayoutTrackRatingBinding.bind(ratingLayout);

      id = R.id.rvShowData;
      RecyclerView rvShowData = ViewBindings.findChildViewById(rootView, id);
      if (rvShowData == null) {
        break missingId;
      }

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

      id = R.id.tagContainer;
      TagFlowLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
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
      NbTextView userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityPlayTrackBinding((ConstraintLayout) rootView, btnSave, guidelineBottom,
          guidelineTop, ivAvatar, ivLogo, ivPlay, mapContainer, mask, maskBottom, maskTop,
          progressBar, binding_ratingLayout, rvShowData, seekBar, shareLayout, speedChartLayout,
          speedLineChart, spinner, tagContainer, binding_titleLayout, tvSaved, tvSpeed, tvSpeedUnit,
          tvSpinner, tvWechat, tvWeibo, userInfo);
    }
    // Turns the failing numeric id into its package:id/entry name. For example, the name may end
    // in id/guideline_bottom, keeping the underscore form of the layout id rather than the field
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout missing a required view as a NullPointerException with that name, at bind
    // time rather than at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

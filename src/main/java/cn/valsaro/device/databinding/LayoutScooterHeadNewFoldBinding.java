/*
 * Inflates one layout resource and binds its root ConstraintLayout plus fifteen child views to
 * typed final fields. Control always reaches bind, either from one of the inflate overloads or
 * from a caller holding an inflated view. bind resolves the children one by one, and the private
 * constructor runs only after all of them are found. Any gap ends in an exception naming the first
 * absent id, so no instance ever has a null field.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.BleStatusButton;

import com.opensource.svgaplayer.SVGASingleImageView;
import com.tencent.qgame.animplayer.AnimView;

public final class LayoutScooterHeadNewFoldBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; it is the exact view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once, from a lookup in bind already checked for null, so none is
   * null while the object exists; all live in the same tree as rootView.
   */
  @NonNull
  public final AnimView animView;

  @NonNull
  public final ConstraintLayout batteryLayout;

  @NonNull
  public final SVGASingleImageView batteryView;

  @NonNull
  public final ConstraintLayout clMileage;

  @NonNull
  public final LinearLayout funcViewContainer;

  @NonNull
  public final ImageView imgBattery;

  @NonNull
  public final BleStatusButton imgBle;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivBatWarn;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final AppCompatImageView ivGear;

  @NonNull
  public final NbTextView tvBattery;

  @NonNull
  public final NbTextView tvRemainMileage;

  @NonNull
  public final TextView tvRemainMileageUnit;

  @NonNull
  public final View viewBatteryClickMask;

  /**
   * Only bind constructs the object, so the arguments need no checks here; each was tested for
   * null just before.
   */
  private LayoutScooterHeadNewFoldBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimView animView, @NonNull ConstraintLayout batteryLayout,
      @NonNull SVGASingleImageView batteryView, @NonNull ConstraintLayout clMileage,
      @NonNull LinearLayout funcViewContainer, @NonNull ImageView imgBattery,
      @NonNull BleStatusButton imgBle, @NonNull ImageView imgDevice, @NonNull ImageView ivBatWarn,
      @NonNull ImageView ivBg, @NonNull AppCompatImageView ivGear, @NonNull NbTextView tvBattery,
      @NonNull NbTextView tvRemainMileage, @NonNull TextView tvRemainMileageUnit,
      @NonNull View viewBatteryClickMask) {
    this.rootView = rootView;
    this.animView = animView;
    this.batteryLayout = batteryLayout;
    this.batteryView = batteryView;
    this.clMileage = clMileage;
    this.funcViewContainer = funcViewContainer;
    this.imgBattery = imgBattery;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBatWarn = ivBatWarn;
    this.ivBg = ivBg;
    this.ivGear = ivGear;
    this.tvBattery = tvBattery;
    this.tvRemainMileage = tvRemainMileage;
    this.tvRemainMileageUnit = tvRemainMileageUnit;
    this.viewBatteryClickMask = viewBatteryClickMask;
  }

  /**
   * Returns ConstraintLayout instead of View so callers can use ConstraintLayout methods on the
   * root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScooterHeadNewFoldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout attributes produce no LayoutParams, and the caller is
    // responsible for adding the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScooterHeadNewFoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent, when present, only yields
    // LayoutParams, and attachment happens through addView below.
    View root = inflater.inflate(R.layout.layout_scooter_head_new_fold, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true, otherwise addView throws
      // NullPointerException; since adding precedes bind, a failed bind leaves the root already
      // inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScooterHeadNewFoldBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.animView;
      // The lookup covers rootView's descendants only, and the typed assignment casts the result,
      // so a view of the wrong class under this id throws ClassCastException instead of taking the
      // missing-id path.
      AnimView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.batteryLayout;
      ConstraintLayout batteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (batteryLayout == null) {
        break missingId;
      }

      id = R.id.batteryView;
      SVGASingleImageView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.cl_mileage;
      ConstraintLayout clMileage = ViewBindings.findChildViewById(rootView, id);
      if (clMileage == null) {
        break missingId;
      }

      id = R.id.funcViewContainer;
      LinearLayout funcViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (funcViewContainer == null) {
        break missingId;
      }

      id = R.id.imgBattery;
      ImageView imgBattery = ViewBindings.findChildViewById(rootView, id);
      if (imgBattery == null) {
        break missingId;
      }

      id = R.id.imgBle;
      BleStatusButton imgBle = ViewBindings.findChildViewById(rootView, id);
      if (imgBle == null) {
        break missingId;
      }

      id = R.id.imgDevice;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.ivBatWarn;
      ImageView ivBatWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivBatWarn == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_gear;
      AppCompatImageView ivGear = ViewBindings.findChildViewById(rootView, id);
      if (ivGear == null) {
        break missingId;
      }

      id = R.id.tvBattery;
      NbTextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvRemainMileage;
      NbTextView tvRemainMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileage == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageUnit;
      TextView tvRemainMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageUnit == null) {
        break missingId;
      }

      id = R.id.viewBatteryClickMask;
      View viewBatteryClickMask = ViewBindings.findChildViewById(rootView, id);
      if (viewBatteryClickMask == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups returned a view; rootView is cast last, so a
      // non-ConstraintLayout root throws ClassCastException only once every child has been found.
      return new LayoutScooterHeadNewFoldBinding((ConstraintLayout) rootView, animView,
          batteryLayout, batteryView, clMileage, funcViewContainer, imgBattery, imgBle, imgDevice,
          ivBatWarn, ivBg, ivGear, tvBattery, tvRemainMileage, tvRemainMileageUnit,
          viewBatteryClickMask);
    }
    // Example: if tvRemainMileage is absent, id still holds R.id.tvRemainMileage when the block is
    // left, and its package:type/entry name ends the message; later ids are never checked, so only
    // the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates one layout resource and wraps it in an object holding typed references to its root
 * ConstraintLayout and fifteen named child views. Both inflate overloads end in bind, and a caller
 * that already has an inflated view can call bind directly. bind looks up each child once, in a
 * fixed order. It then either builds the object or throws naming the first id it could not find,
 * so a live instance never has a null field.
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

public final class LayoutScooterHeadNewBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the very view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set from a lookup in bind that was checked for null, so each
   * stays non-null for the object's life and points into the tree under rootView.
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
   * Private, so bind is the only caller; the references are stored unchecked because bind has
   * already rejected every null.
   */
  private LayoutScooterHeadNewBinding(@NonNull ConstraintLayout rootView,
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
   * Narrows the ViewBinding return type to ConstraintLayout so callers reach the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScooterHeadNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to turn the root's layout attributes into
    // LayoutParams, and the caller must add the returned root to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScooterHeadNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a given parent only supplies LayoutParams, and attaching is
    // done by the explicit addView below.
    View root = inflater.inflate(R.layout.layout_scooter_head_new, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, else this throws
      // NullPointerException; the root is added before bind runs, so a missing child throws after
      // the root already sits in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScooterHeadNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.animView;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // type on assignment, so a view of another class under this id throws ClassCastException
      // rather than counting as missing.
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

      // Reached only when all fifteen lookups succeeded; the root cast runs last, so a root that
      // is not a ConstraintLayout fails only after every child was found.
      return new LayoutScooterHeadNewBinding((ConstraintLayout) rootView, animView, batteryLayout,
          batteryView, clMileage, funcViewContainer, imgBattery, imgBle, imgDevice, ivBatWarn, ivBg,
          ivGear, tvBattery, tvRemainMileage, tvRemainMileageUnit, viewBatteryClickMask);
    }
    // Example: if batteryView is absent, the break leaves id equal to R.id.batteryView, and
    // getResourceName turns it into a package:type/entry name for the message; with several views
    // missing only the first in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

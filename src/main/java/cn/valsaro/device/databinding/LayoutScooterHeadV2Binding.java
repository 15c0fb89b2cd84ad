/*
 * Inflates one layout resource and exposes its root ConstraintLayout and eleven child views
 * through typed final fields. Both inflate overloads delegate to bind, which can also be called
 * directly on an inflated view. bind finds each child in a fixed order and constructs the object
 * only when all are present. Otherwise it throws naming the first missing id, so a live instance
 * never holds a null reference.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.BatteryChargeAnimView;
import cn.valsaro.device.widget.detail.BleStatusV2Button;
import cn.valsaro.device.widget.detail.MotorBatteryMileageView;

import com.tencent.qgame.animplayer.AnimView;

public final class LayoutScooterHeadV2Binding implements ViewBinding {
  /**
   * Private, returned through getRoot; it is the view handed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are final and filled from null-checked lookups in bind, so each stays
   * non-null and refers into the tree under rootView.
   */
  @NonNull
  public final AnimView animView;

  @NonNull
  public final BatteryChargeAnimView batteryChargeAnim;

  @NonNull
  public final FrameLayout bodyFuncViewContainer;

  @NonNull
  public final LinearLayout funcViewContainer;

  @NonNull
  public final BleStatusV2Button imgBle;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivBatteryChargeBg;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final MotorBatteryMileageView mBatteryMileage;

  @NonNull
  public final Space statusBarPH;

  @NonNull
  public final NbTextView tvBatteryChargePercent;

  /**
   * Private, so bind is the sole caller and has already rejected every null argument.
   */
  private LayoutScooterHeadV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AnimView animView, @NonNull BatteryChargeAnimView batteryChargeAnim,
      @NonNull FrameLayout bodyFuncViewContainer, @NonNull LinearLayout funcViewContainer,
      @NonNull BleStatusV2Button imgBle, @NonNull ImageView imgDevice,
      @NonNull ImageView ivBatteryChargeBg, @NonNull ImageView ivBg,
      @NonNull MotorBatteryMileageView mBatteryMileage, @NonNull Space statusBarPH,
      @NonNull NbTextView tvBatteryChargePercent) {
    this.rootView = rootView;
    this.animView = animView;
    this.batteryChargeAnim = batteryChargeAnim;
    this.bodyFuncViewContainer = bodyFuncViewContainer;
    this.funcViewContainer = funcViewContainer;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBatteryChargeBg = ivBatteryChargeBg;
    this.ivBg = ivBg;
    this.mBatteryMileage = mBatteryMileage;
    this.statusBarPH = statusBarPH;
    this.tvBatteryChargePercent = tvBatteryChargePercent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScooterHeadV2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams from its layout attributes, and the
    // caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScooterHeadV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true; parent only supplies
    // LayoutParams, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_scooter_head_v2, parent, false);
    if (attachToParent) {
      // Needs parent non-null when attachToParent is true, else NullPointerException; because this
      // precedes bind, a missing child throws with the root already added.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScooterHeadV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.animView;
      // Searches rootView's descendants; the generic result is cast on assignment, so a view of
      // another class under this id throws ClassCastException rather than counting as missing.
      AnimView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      id = R.id.batteryChargeAnim;
      BatteryChargeAnimView batteryChargeAnim = ViewBindings.findChildViewById(rootView, id);
      if (batteryChargeAnim == null) {
        break missingId;
      }

      id = R.id.bodyFuncViewContainer;
      FrameLayout bodyFuncViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyFuncViewContainer == null) {
        break missingId;
      }

      id = R.id.funcViewContainer;
      LinearLayout funcViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (funcViewContainer == null) {
        break missingId;
      }

      id = R.id.imgBle;
      BleStatusV2Button imgBle = ViewBindings.findChildViewById(rootView, id);
      if (imgBle == null) {
        break missingId;
      }

      id = R.id.imgDevice;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.ivBatteryChargeBg;
      ImageView ivBatteryChargeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryChargeBg == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.mBatteryMileage;
      MotorBatteryMileageView mBatteryMileage = ViewBindings.findChildViewById(rootView, id);
      if (mBatteryMileage == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      Space statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.tvBatteryChargePercent;
      NbTextView tvBatteryChargePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryChargePercent == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; a root that is not a ConstraintLayout
      // fails on this cast after every child was found.
      return new LayoutScooterHeadV2Binding((ConstraintLayout) rootView, animView,
          batteryChargeAnim, bodyFuncViewContainer, funcViewContainer, imgBle, imgDevice,
          ivBatteryChargeBg, ivBg, mBatteryMileage, statusBarPH, tvBatteryChargePercent);
    }
    // Example: if mBatteryMileage is absent, id stays at R.id.mBatteryMileage after the break and
    // its package:type/entry name goes into the message; only the first missing id in lookup order
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

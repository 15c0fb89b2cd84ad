/*
 * Inflates one layout resource and binds its root ConstraintLayout and eleven child views to typed
 * final fields. Every path, whether through an inflate overload or a direct call, ends in bind.
 * bind resolves the children in a fixed order and calls the private constructor only once all are
 * found. A gap throws with the first absent id, so an instance never carries a null field.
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

public final class LayoutScooterHeadV2FoldBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot; it is the view bind was given, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set once from a lookup bind checked for null, so none is null while the
   * object exists, and all sit in rootView's tree.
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
   * Only bind reaches this constructor, after testing each argument for null, so no checks are
   * repeated here.
   */
  private LayoutScooterHeadV2FoldBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutScooterHeadV2FoldBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's XML layout attributes yield no LayoutParams, and adding the root
    // to a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScooterHeadV2FoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if any, only supplies LayoutParams, and attaching is
    // done by addView below.
    View root = inflater.inflate(R.layout.layout_scooter_head_v2_fold, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException;
      // adding happens before bind, so a failed bind leaves the root in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScooterHeadV2FoldBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.animView;
      // Looks only below rootView, and the typed assignment casts the result, so a wrong-class
      // view under this id throws ClassCastException instead of following the missing-id path.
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

      // Reached only after all eleven lookups found a view; rootView is cast last, so a
      // non-ConstraintLayout root fails only at this point.
      return new LayoutScooterHeadV2FoldBinding((ConstraintLayout) rootView, animView,
          batteryChargeAnim, bodyFuncViewContainer, funcViewContainer, imgBle, imgDevice,
          ivBatteryChargeBg, ivBg, mBatteryMileage, statusBarPH, tvBatteryChargePercent);
    }
    // Example: if statusBarPH is absent, id still holds R.id.statusBarPH when the block exits, and
    // its package:type/entry name ends the message; ids after it are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the same eighteen views, looked up in the same order, as
 * LayoutMotorHeadV3Binding, but inflates and binds layout_motor_head_v3_fold. bind succeeds only
 * if that layout also defines every one of these ids, with the same view classes. The two classes
 * share no supertype beyond ViewBinding, so code that serves both layouts must branch on the
 * concrete binding or handle each binding's fields separately. Instances come only from bind and
 * hold final, non-null view references.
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
import cn.valsaro.device.widget.detail.MotorBatteryMileageV2View;

public final class LayoutMotorHeadV3FoldBinding implements ViewBinding {
  /**
   * Private, and returned through getRoot typed as ConstraintLayout rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout animViewContainer;

  @NonNull
  public final BatteryChargeAnimView batteryChargeAnim;

  @NonNull
  public final FrameLayout bodyFuncViewContainer;

  @NonNull
  public final FrameLayout flEmotionThemedBlindBox;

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
  public final ImageView ivGsmState;

  @NonNull
  public final LinearLayout layoutTpFront;

  @NonNull
  public final LinearLayout layoutTpRear;

  @NonNull
  public final MotorBatteryMileageV2View mBatteryMileage;

  @NonNull
  public final Space statusBarPH;

  @NonNull
  public final NbTextView tvBatteryChargePercent;

  @NonNull
  public final NbTextView tvTpWarnFrontValue;

  @NonNull
  public final NbTextView tvTpWarnRearValue;

  @NonNull
  public final View vHeadBgBottom;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private LayoutMotorHeadV3FoldBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout animViewContainer, @NonNull BatteryChargeAnimView batteryChargeAnim,
      @NonNull FrameLayout bodyFuncViewContainer, @NonNull FrameLayout flEmotionThemedBlindBox,
      @NonNull LinearLayout funcViewContainer, @NonNull BleStatusV2Button imgBle,
      @NonNull ImageView imgDevice, @NonNull ImageView ivBatteryChargeBg, @NonNull ImageView ivBg,
      @NonNull ImageView ivGsmState, @NonNull LinearLayout layoutTpFront,
      @NonNull LinearLayout layoutTpRear, @NonNull MotorBatteryMileageV2View mBatteryMileage,
      @NonNull Space statusBarPH, @NonNull NbTextView tvBatteryChargePercent,
      @NonNull NbTextView tvTpWarnFrontValue, @NonNull NbTextView tvTpWarnRearValue,
      @NonNull View vHeadBgBottom) {
    this.rootView = rootView;
    this.animViewContainer = animViewContainer;
    this.batteryChargeAnim = batteryChargeAnim;
    this.bodyFuncViewContainer = bodyFuncViewContainer;
    this.flEmotionThemedBlindBox = flEmotionThemedBlindBox;
    this.funcViewContainer = funcViewContainer;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBatteryChargeBg = ivBatteryChargeBg;
    this.ivBg = ivBg;
    this.ivGsmState = ivGsmState;
    this.layoutTpFront = layoutTpFront;
    this.layoutTpRear = layoutTpRear;
    this.mBatteryMileage = mBatteryMileage;
    this.statusBarPH = statusBarPH;
    this.tvBatteryChargePercent = tvBatteryChargePercent;
    this.tvTpWarnFrontValue = tvTpWarnFrontValue;
    this.tvTpWarnRearValue = tvTpWarnRearValue;
    this.vHeadBgBottom = vHeadBgBottom;
  }

  /**
   * Gives the top-level view of the fold layout; callers who inflated without attaching add this
   * view to their container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMotorHeadV3FoldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout attributes produce no layout params, and
    // the caller attaches the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMotorHeadV3FoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to build layout params of the right type here; attaching is done
    // separately below, and requesting it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_motor_head_v3_fold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after addView, so a missing view throws while the root stays attached to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutMotorHeadV3FoldBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The id is assigned before each lookup so that, after a break, it identifies the first
      // missing view; the views after it are never looked up.
      id = R.id.animViewContainer;
      FrameLayout animViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (animViewContainer == null) {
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

      id = R.id.flEmotionThemedBlindBox;
      FrameLayout flEmotionThemedBlindBox = ViewBindings.findChildViewById(rootView, id);
      if (flEmotionThemedBlindBox == null) {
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

      id = R.id.ivGsmState;
      ImageView ivGsmState = ViewBindings.findChildViewById(rootView, id);
      if (ivGsmState == null) {
        break missingId;
      }

      // The snake-case ids layout_tp_front and layout_tp_rear back the camel-case fields
      // layoutTpFront and layoutTpRear.
      id = R.id.layout_tp_front;
      LinearLayout layoutTpFront = ViewBindings.findChildViewById(rootView, id);
      if (layoutTpFront == null) {
        break missingId;
      }

      id = R.id.layout_tp_rear;
      LinearLayout layoutTpRear = ViewBindings.findChildViewById(rootView, id);
      if (layoutTpRear == null) {
        break missingId;
      }

      id = R.id.mBatteryMileage;
      MotorBatteryMileageV2View mBatteryMileage = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tvTpWarnFrontValue;
      NbTextView tvTpWarnFrontValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTpWarnFrontValue == null) {
        break missingId;
      }

      id = R.id.tvTpWarnRearValue;
      NbTextView tvTpWarnRearValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTpWarnRearValue == null) {
        break missingId;
      }

      id = R.id.vHeadBgBottom;
      View vHeadBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (vHeadBgBottom == null) {
        break missingId;
      }

      // Runs only after all eighteen views were found; rootView must be the ConstraintLayout at
      // the top of the fold layout.
      return new LayoutMotorHeadV3FoldBinding((ConstraintLayout) rootView, animViewContainer,
          batteryChargeAnim, bodyFuncViewContainer, flEmotionThemedBlindBox, funcViewContainer,
          imgBle, imgDevice, ivBatteryChargeBg, ivBg, ivGsmState, layoutTpFront, layoutTpRear,
          mBatteryMileage, statusBarPH, tvBatteryChargePercent, tvTpWarnFrontValue, tvTpWarnRearValue,
          vHeadBgBottom);
    }
    // The only path here is a break; for example, if vHeadBgBottom alone were missing, id would
    // hold R.id.vHeadBgBottom and the message would end with ":id/vHeadBgBottom".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of layout_motor_head_v2_fold to typed fields, using the same seventeen IDs,
 * field names and types as LayoutMotorHeadV2Binding; only the inflated layout resource differs.
 * Both inflate overloads end in bind, which can also be called on a root inflated by other means.
 * bind walks the IDs in a fixed order and either returns a fully populated object or throws on the
 * first ID it cannot find. The object keeps only final references into a single view tree and has
 * no mutable state.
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

public final class LayoutMotorHeadV2FoldBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts it to ConstraintLayout, so this field is the same object
   * the caller passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields are final and non-null: the constructor sets each once, and bind refuses to call
   * it if any view is missing.
   */
  @NonNull
  public final AnimView animView;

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

  /**
   * Comes from R.id.layout_tp_front, one of two snake-case IDs here along with layout_tp_rear;
   * each remaining field has exactly the same name as its ID.
   */
  @NonNull
  public final LinearLayout layoutTpFront;

  @NonNull
  public final LinearLayout layoutTpRear;

  @NonNull
  public final MotorBatteryMileageView mBatteryMileage;

  @NonNull
  public final Space statusBarPH;

  @NonNull
  public final NbTextView tvBatteryChargePercent;

  @NonNull
  public final NbTextView tvTpWarnFrontValue;

  @NonNull
  public final NbTextView tvTpWarnRearValue;

  /**
   * Private constructor: bind is the only factory, which is what lets the fields promise non-null
   * values.
   */
  private LayoutMotorHeadV2FoldBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimView animView, @NonNull BatteryChargeAnimView batteryChargeAnim,
      @NonNull FrameLayout bodyFuncViewContainer, @NonNull FrameLayout flEmotionThemedBlindBox,
      @NonNull LinearLayout funcViewContainer, @NonNull BleStatusV2Button imgBle,
      @NonNull ImageView imgDevice, @NonNull ImageView ivBatteryChargeBg, @NonNull ImageView ivBg,
      @NonNull ImageView ivGsmState, @NonNull LinearLayout layoutTpFront,
      @NonNull LinearLayout layoutTpRear, @NonNull MotorBatteryMileageView mBatteryMileage,
      @NonNull Space statusBarPH, @NonNull NbTextView tvBatteryChargePercent,
      @NonNull NbTextView tvTpWarnFrontValue, @NonNull NbTextView tvTpWarnRearValue) {
    this.rootView = rootView;
    this.animView = animView;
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
  }

  /**
   * Returns the root captured by bind, the same instance each time.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with a null parent and no attachment; the returned root
   * is detached and lacks parent-derived layout params.
   */
  @NonNull
  public static LayoutMotorHeadV2FoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMotorHeadV2FoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because a true value makes LayoutInflater.inflate
    // return the parent rather than the new root; passing parent still lets the root pick up
    // layout params suited to it.
    View root = inflater.inflate(R.layout.layout_motor_head_v2_fold, parent, false);
    // Calling with attachToParent true and a null parent fails at addView, so a parent is required
    // in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so a missing view surfaces only after
    // attachment.
    return bind(root);
  }

  @NonNull
  public static LayoutMotorHeadV2FoldBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its ID is reported below.
    int id;
    missingId: {
      // id is reassigned ahead of every lookup so that, after break, it names the view that was
      // not found. For example, if ivGsmState is missing, nine lookups pass, id holds
      // R.id.ivGsmState, and the code after the block reports it.
      id = R.id.animView;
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

      id = R.id.tvTpWarnFrontValue;
      NbTextView tvTpWarnFrontValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTpWarnFrontValue == null) {
        break missingId;
      }

      // Last lookup; once it passes, no break can occur and the method returns from inside the
      // block.
      id = R.id.tvTpWarnRearValue;
      NbTextView tvTpWarnRearValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTpWarnRearValue == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException for any other root type; this point
      // is reached only with all seventeen views found.
      return new LayoutMotorHeadV2FoldBinding((ConstraintLayout) rootView, animView,
          batteryChargeAnim, bodyFuncViewContainer, flEmotionThemedBlindBox, funcViewContainer,
          imgBle, imgDevice, ivBatteryChargeBg, ivBg, ivGsmState, layoutTpFront, layoutTpRear,
          mBatteryMileage, statusBarPH, tvBatteryChargePercent, tvTpWarnFrontValue,
          tvTpWarnRearValue);
    }
    // Converts the numeric ID into its full resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException ends bind, so no caller ever holds a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of layout_motor_head_v2 to typed fields so callers reach them without repeated
 * ID lookups. Callers get an instance through either inflate overload, which inflates the layout
 * and hands its root to bind, or by calling bind directly on a root inflated elsewhere. bind looks
 * up all seventeen child views in a fixed order and builds the object only when every one is
 * found. Otherwise it throws, naming the first missing ID. After construction the object holds no
 * changing state, only final references into one view tree.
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

public final class LayoutMotorHeadV2Binding implements ViewBinding {
  /**
   * The top view of the inflated layout, kept private and exposed through getRoot; it is a
   * ConstraintLayout because bind casts the passed root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor. The non-null promise
   * holds because bind never constructs the object while any lookup has returned null.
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
   * Looked up by the snake-case ID R.id.layout_tp_front, unlike most fields, whose IDs match their
   * names; layoutTpRear below follows the same pattern.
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
   * Private, so bind is the only way to create an instance, and every instance holds all seventeen
   * views found under one root.
   */
  private LayoutMotorHeadV2Binding(@NonNull ConstraintLayout rootView, @NonNull AnimView animView,
      @NonNull BatteryChargeAnimView batteryChargeAnim,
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
   * Returns the same view that was passed to bind, on every call; when inflating without
   * attachment, the caller must add it to a hierarchy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * and the caller must place getRoot() into a hierarchy.
   */
  @NonNull
  public static LayoutMotorHeadV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMotorHeadV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here because, with true, LayoutInflater.inflate returns the parent
    // instead of the inflated root, which bind could not use; a non-null parent still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.layout_motor_head_v2, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after attaching, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutMotorHeadV2Binding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its ID is reported below.
    int id;
    missingId: {
      // Setting id before each lookup keeps it equal to the ID that failed when break jumps out.
      // If imgBle is absent, the five lookups before it succeed, id becomes R.id.imgBle, and
      // control lands at the message code after the block.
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

      id = R.id.tvTpWarnRearValue;
      NbTextView tvTpWarnRearValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTpWarnRearValue == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new LayoutMotorHeadV2Binding((ConstraintLayout) rootView, animView, batteryChargeAnim,
          bodyFuncViewContainer, flEmotionThemedBlindBox, funcViewContainer, imgBle, imgDevice,
          ivBatteryChargeBg, ivBg, ivGsmState, layoutTpFront, layoutTpRear, mBatteryMileage,
          statusBarPH, tvBatteryChargePercent, tvTpWarnFrontValue, tvTpWarnRearValue);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

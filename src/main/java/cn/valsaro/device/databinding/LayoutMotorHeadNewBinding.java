/*
 * Binds the views of the layout_motor_head_new layout, whose root is a ConstraintLayout. Both
 * inflate methods create the layout with attachToRoot false, optionally add it to a parent, and
 * pass the new root to bind. bind looks up each required child by id in a fixed order, casts the
 * root and builds the binding through the private constructor, which only stores the references. A
 * missing child stops binding with a NullPointerException naming the first absent id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.BleStatusButton;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGASingleImageView;
import com.tencent.qgame.animplayer.AnimView;

/**
 * Created only through inflate or bind; all public fields are final and non-null for any instance,
 * because the constructor runs only after every lookup has succeeded.
 */
public final class LayoutMotorHeadNewBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot hands callers the concrete container without a cast on
   * their side.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnimView animView;

  @NonNull
  public final ConstraintLayout batteryChargingLayout;

  @NonNull
  public final SVGAImageView batteryChargingView;

  @NonNull
  public final ConstraintLayout batteryLayout;

  @NonNull
  public final SVGASingleImageView batteryView;

  @NonNull
  public final SVGAImageView chargingSvga;

  @NonNull
  public final LinearLayout funcViewContainer;

  @NonNull
  public final BleStatusButton imgBle;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivBatWarn;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivCharge;

  @NonNull
  public final ImageView ivChargeTime;

  @NonNull
  public final ImageView ivPreciseMile;

  @NonNull
  public final NbTextView tvBattery;

  @NonNull
  public final NbTextView tvChargeTime;

  @NonNull
  public final NbTextView tvChargingBattery;

  @NonNull
  public final NbTextView tvRemainMileage;

  @NonNull
  public final TextView tvRemainMileageUnit;

  @NonNull
  public final View viewBatteryClickMask;

  /**
   * Only stores its arguments; the order here must match the call at the end of bind, where
   * several neighbouring parameters share a type.
   */
  private LayoutMotorHeadNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimView animView, @NonNull ConstraintLayout batteryChargingLayout,
      @NonNull SVGAImageView batteryChargingView, @NonNull ConstraintLayout batteryLayout,
      @NonNull SVGASingleImageView batteryView, @NonNull SVGAImageView chargingSvga,
      @NonNull LinearLayout funcViewContainer, @NonNull BleStatusButton imgBle,
      @NonNull ImageView imgDevice, @NonNull ImageView ivBatWarn, @NonNull ImageView ivBg,
      @NonNull ImageView ivCharge, @NonNull ImageView ivChargeTime,
      @NonNull ImageView ivPreciseMile, @NonNull NbTextView tvBattery,
      @NonNull NbTextView tvChargeTime, @NonNull NbTextView tvChargingBattery,
      @NonNull NbTextView tvRemainMileage, @NonNull TextView tvRemainMileageUnit,
      @NonNull View viewBatteryClickMask) {
    this.rootView = rootView;
    this.animView = animView;
    this.batteryChargingLayout = batteryChargingLayout;
    this.batteryChargingView = batteryChargingView;
    this.batteryLayout = batteryLayout;
    this.batteryView = batteryView;
    this.chargingSvga = chargingSvga;
    this.funcViewContainer = funcViewContainer;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBatWarn = ivBatWarn;
    this.ivBg = ivBg;
    this.ivCharge = ivCharge;
    this.ivChargeTime = ivChargeTime;
    this.ivPreciseMile = ivPreciseMile;
    this.tvBattery = tvBattery;
    this.tvChargeTime = tvChargeTime;
    this.tvChargingBattery = tvChargingBattery;
    this.tvRemainMileage = tvRemainMileage;
    this.tvRemainMileageUnit = tvRemainMileageUnit;
    this.viewBatteryClickMask = viewBatteryClickMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMotorHeadNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMotorHeadNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater read the root's layout parameters from parent
    // without attaching, and it returns the new root rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.layout_motor_head_new, parent, false);
    // With attachToParent true and a null parent, the addView call throws a NullPointerException,
    // so a parent is required whenever attaching is asked for.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a failed lookup still leaves the root attached to
    // parent.
    return bind(root);
  }

  /**
   * Resolves each required id among rootView's descendants in the written order, then casts
   * rootView; a root of another ViewGroup type gets through all lookups and fails only at the
   * final cast.
   */
  @NonNull
  public static LayoutMotorHeadNewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Normal completion returns from inside the block, so falling out of it always means a lookup
    // failed and id names the failing view.
    missingId: {
      id = R.id.animView;
      // The variable's type decides the cast, so a view with this id of another class gives a
      // ClassCastException instead of the missing-view error; an empty root reports animView, the
      // first id tried.
      AnimView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        // Later ids are not checked after the first gap, so fixing one missing view can reveal the
        // next one on the following run.
        break missingId;
      }

      id = R.id.batteryChargingLayout;
      ConstraintLayout batteryChargingLayout = ViewBindings.findChildViewById(rootView, id);
      if (batteryChargingLayout == null) {
        break missingId;
      }

      id = R.id.batteryChargingView;
      SVGAImageView batteryChargingView = ViewBindings.findChildViewById(rootView, id);
      if (batteryChargingView == null) {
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

      id = R.id.chargingSvga;
      SVGAImageView chargingSvga = ViewBindings.findChildViewById(rootView, id);
      if (chargingSvga == null) {
        break missingId;
      }

      id = R.id.funcViewContainer;
      LinearLayout funcViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (funcViewContainer == null) {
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

      id = R.id.ivCharge;
      ImageView ivCharge = ViewBindings.findChildViewById(rootView, id);
      if (ivCharge == null) {
        break missingId;
      }

      id = R.id.ivChargeTime;
      ImageView ivChargeTime = ViewBindings.findChildViewById(rootView, id);
      if (ivChargeTime == null) {
        break missingId;
      }

      id = R.id.ivPreciseMile;
      ImageView ivPreciseMile = ViewBindings.findChildViewById(rootView, id);
      if (ivPreciseMile == null) {
        break missingId;
      }

      id = R.id.tvBattery;
      NbTextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvChargeTime;
      NbTextView tvChargeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeTime == null) {
        break missingId;
      }

      id = R.id.tvChargingBattery;
      NbTextView tvChargingBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingBattery == null) {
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

      // The root is cast only here, after all children were found; a FrameLayout root holding
      // every required view would still throw a ClassCastException at this line.
      return new LayoutMotorHeadNewBinding((ConstraintLayout) rootView, animView,
          batteryChargingLayout, batteryChargingView, batteryLayout, batteryView, chargingSvga,
          funcViewContainer, imgBle, imgDevice, ivBatWarn, ivBg, ivCharge, ivChargeTime,
          ivPreciseMile, tvBattery, tvChargeTime, tvChargingBattery, tvRemainMileage,
          tvRemainMileageUnit, viewBatteryClickMask);
    }
    // Converts the failing id into its resource name, so a root lacking tvChargeTime yields a
    // message ending in id/tvChargeTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

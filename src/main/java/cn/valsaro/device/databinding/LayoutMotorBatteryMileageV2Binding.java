/*
 * Binds the views of the layout_motor_battery_mileage_v2 layout after it has been inflated
 * straight into a parent supplied by the caller. That parent then serves as the binding's root.
 * inflate attaches the layout to the parent and passes the same parent to bind, which resolves
 * every required view by id in a fixed order and hands the results to the private constructor. The
 * finished object holds those references in public final fields, so callers reach the views
 * without repeated lookups. If any view is absent, binding stops with a NullPointerException
 * naming the first missing id, and no partly filled binding is created.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * every field is assigned once there and never changes afterwards.
 */
public final class LayoutMotorBatteryMileageV2Binding implements ViewBinding {
  /**
   * Holds whatever view bind received, which after inflate is the caller's parent group rather
   * than a view created from the layout; it is typed as plain View, so no cast is made on it.
   */
  @NonNull
  private final View rootView;

  /**
   * Like every view field below, this is non-null for any instance, since bind returns only after
   * each lookup has found its view.
   */
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivArrow2;

  @NonNull
  public final ImageView ivBatteryHeat;

  @NonNull
  public final ImageView ivBatteryHeatNormal;

  @NonNull
  public final ImageView ivBatteryWarn;

  @NonNull
  public final ImageView ivBatteryWarnNormal;

  @NonNull
  public final ImageView ivCharge;

  @NonNull
  public final ImageView ivGear;

  @NonNull
  public final ImageView ivPreciseMile;

  @NonNull
  public final ImageView ivPreciseMile2;

  @NonNull
  public final ImageView ivPreciseMile3;

  @NonNull
  public final ConstraintLayout layoutBatteryOffline;

  @NonNull
  public final ConstraintLayout layoutCharge;

  @NonNull
  public final ConstraintLayout layoutNormalHead;

  @NonNull
  public final ConstraintLayout layoutRemainMileage;

  @NonNull
  public final ConstraintLayout layoutRemainMileage2;

  @NonNull
  public final ProgressBar pbBattery;

  @NonNull
  public final TextView tvBatteryOffline;

  @NonNull
  public final NbTextView tvBatteryPercent;

  @NonNull
  public final NbTextView tvBatteryPercentSign;

  @NonNull
  public final NbTextView tvChargeTime;

  @NonNull
  public final TextView tvChargeTitle;

  @NonNull
  public final NbTextView tvRemainMileage;

  @NonNull
  public final NbTextView tvRemainMileage2;

  @NonNull
  public final NbTextView tvRemainMileage3;

  @NonNull
  public final TextView tvRemainMileageTitle;

  @NonNull
  public final TextView tvRemainMileageTitle2;

  @NonNull
  public final TextView tvRemainMileageTitle3;

  @NonNull
  public final TextView tvRemainMileageUnit;

  @NonNull
  public final TextView tvRemainMileageUnit2;

  @NonNull
  public final TextView tvRemainMileageUnit3;

  @NonNull
  public final View viewBatteryOfflineGuide;

  @NonNull
  public final View viewRemainMileageGuide;

  @NonNull
  public final View viewRemainMileageGuide2;

  @NonNull
  public final View viewRemainMileageGuide3;

  /**
   * Only stores the references it is given and performs no lookups or checks, so the non-null
   * guarantee on the fields rests entirely on bind.
   */
  private LayoutMotorBatteryMileageV2Binding(@NonNull View rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivArrow2, @NonNull ImageView ivBatteryHeat,
      @NonNull ImageView ivBatteryHeatNormal, @NonNull ImageView ivBatteryWarn,
      @NonNull ImageView ivBatteryWarnNormal, @NonNull ImageView ivCharge, @NonNull ImageView ivGear,
      @NonNull ImageView ivPreciseMile, @NonNull ImageView ivPreciseMile2,
      @NonNull ImageView ivPreciseMile3, @NonNull ConstraintLayout layoutBatteryOffline,
      @NonNull ConstraintLayout layoutCharge, @NonNull ConstraintLayout layoutNormalHead,
      @NonNull ConstraintLayout layoutRemainMileage,
      @NonNull ConstraintLayout layoutRemainMileage2, @NonNull ProgressBar pbBattery,
      @NonNull TextView tvBatteryOffline, @NonNull NbTextView tvBatteryPercent,
      @NonNull NbTextView tvBatteryPercentSign, @NonNull NbTextView tvChargeTime,
      @NonNull TextView tvChargeTitle, @NonNull NbTextView tvRemainMileage,
      @NonNull NbTextView tvRemainMileage2, @NonNull NbTextView tvRemainMileage3,
      @NonNull TextView tvRemainMileageTitle, @NonNull TextView tvRemainMileageTitle2,
      @NonNull TextView tvRemainMileageTitle3, @NonNull TextView tvRemainMileageUnit,
      @NonNull TextView tvRemainMileageUnit2, @NonNull TextView tvRemainMileageUnit3,
      @NonNull View viewBatteryOfflineGuide, @NonNull View viewRemainMileageGuide,
      @NonNull View viewRemainMileageGuide2, @NonNull View viewRemainMileageGuide3) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivArrow2 = ivArrow2;
    this.ivBatteryHeat = ivBatteryHeat;
    this.ivBatteryHeatNormal = ivBatteryHeatNormal;
    this.ivBatteryWarn = ivBatteryWarn;
    this.ivBatteryWarnNormal = ivBatteryWarnNormal;
    this.ivCharge = ivCharge;
    this.ivGear = ivGear;
    this.ivPreciseMile = ivPreciseMile;
    this.ivPreciseMile2 = ivPreciseMile2;
    this.ivPreciseMile3 = ivPreciseMile3;
    this.layoutBatteryOffline = layoutBatteryOffline;
    this.layoutCharge = layoutCharge;
    this.layoutNormalHead = layoutNormalHead;
    this.layoutRemainMileage = layoutRemainMileage;
    this.layoutRemainMileage2 = layoutRemainMileage2;
    this.pbBattery = pbBattery;
    this.tvBatteryOffline = tvBatteryOffline;
    this.tvBatteryPercent = tvBatteryPercent;
    this.tvBatteryPercentSign = tvBatteryPercentSign;
    this.tvChargeTime = tvChargeTime;
    this.tvChargeTitle = tvChargeTitle;
    this.tvRemainMileage = tvRemainMileage;
    this.tvRemainMileage2 = tvRemainMileage2;
    this.tvRemainMileage3 = tvRemainMileage3;
    this.tvRemainMileageTitle = tvRemainMileageTitle;
    this.tvRemainMileageTitle2 = tvRemainMileageTitle2;
    this.tvRemainMileageTitle3 = tvRemainMileageTitle3;
    this.tvRemainMileageUnit = tvRemainMileageUnit;
    this.tvRemainMileageUnit2 = tvRemainMileageUnit2;
    this.tvRemainMileageUnit3 = tvRemainMileageUnit3;
    this.viewBatteryOfflineGuide = viewBatteryOfflineGuide;
    this.viewRemainMileageGuide = viewRemainMileageGuide;
    this.viewRemainMileageGuide2 = viewRemainMileageGuide2;
    this.viewRemainMileageGuide3 = viewRemainMileageGuide3;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view bind was given, so after inflate this is the caller's parent, which may
    // hold other children besides this layout.
    return rootView;
  }

  /**
   * There is no overload without a parent and no attach flag: the layout is always attached to the
   * given parent, and that parent becomes the root of the returned binding.
   */
  @NonNull
  public static LayoutMotorBatteryMileageV2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here with
    // the message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent, so the returned view is not needed; calling inflate twice on one parent adds a
    // second copy of the views.
    inflater.inflate(R.layout.layout_motor_battery_mileage_v2, parent);
    // Binds against the parent rather than the inflated view, so lookups search all of parent's
    // children in order; if an earlier child already holds a view with the same id, that view is
    // matched first.
    return bind(parent);
  }

  /**
   * Resolves each required id below rootView in the written order and builds the binding only when
   * all are found; otherwise it reports the first gap as a NullPointerException rather than
   * returning null.
   */
  @NonNull
  public static LayoutMotorBatteryMileageV2Binding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labelled block takes the place of a flag: a successful run returns from inside it, so
    // reaching the code after it means a lookup failed and id still holds the failing id.
    missingId: {
      id = R.id.ivArrow;
      // ViewBindings.findChildViewById searches only the children of rootView and their
      // descendants, not rootView itself, and returns null when rootView is not a ViewGroup; in
      // that case binding stops here and the error names ivArrow.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        // Stops at the first gap, so when several views are absent only the earliest in this order
        // is reported; the later ids are never looked up.
        break missingId;
      }

      id = R.id.ivArrow2;
      ImageView ivArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow2 == null) {
        break missingId;
      }

      id = R.id.ivBatteryHeat;
      ImageView ivBatteryHeat = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryHeat == null) {
        break missingId;
      }

      id = R.id.ivBatteryHeatNormal;
      ImageView ivBatteryHeatNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryHeatNormal == null) {
        break missingId;
      }

      id = R.id.ivBatteryWarn;
      ImageView ivBatteryWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryWarn == null) {
        break missingId;
      }

      id = R.id.ivBatteryWarnNormal;
      ImageView ivBatteryWarnNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryWarnNormal == null) {
        break missingId;
      }

      id = R.id.ivCharge;
      ImageView ivCharge = ViewBindings.findChildViewById(rootView, id);
      if (ivCharge == null) {
        break missingId;
      }

      id = R.id.ivGear;
      ImageView ivGear = ViewBindings.findChildViewById(rootView, id);
      if (ivGear == null) {
        break missingId;
      }

      id = R.id.ivPreciseMile;
      ImageView ivPreciseMile = ViewBindings.findChildViewById(rootView, id);
      if (ivPreciseMile == null) {
        break missingId;
      }

      id = R.id.ivPreciseMile2;
      ImageView ivPreciseMile2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreciseMile2 == null) {
        break missingId;
      }

      id = R.id.ivPreciseMile3;
      ImageView ivPreciseMile3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreciseMile3 == null) {
        break missingId;
      }

      id = R.id.layoutBatteryOffline;
      // The result type is inferred from the variable, so a view with this id that is not a
      // ConstraintLayout causes a ClassCastException here instead of the missing-view error.
      ConstraintLayout layoutBatteryOffline = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatteryOffline == null) {
        break missingId;
      }

      id = R.id.layoutCharge;
      ConstraintLayout layoutCharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutCharge == null) {
        break missingId;
      }

      id = R.id.layoutNormalHead;
      ConstraintLayout layoutNormalHead = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormalHead == null) {
        break missingId;
      }

      id = R.id.layoutRemainMileage;
      ConstraintLayout layoutRemainMileage = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemainMileage == null) {
        break missingId;
      }

      id = R.id.layoutRemainMileage2;
      ConstraintLayout layoutRemainMileage2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemainMileage2 == null) {
        break missingId;
      }

      id = R.id.pbBattery;
      ProgressBar pbBattery = ViewBindings.findChildViewById(rootView, id);
      if (pbBattery == null) {
        break missingId;
      }

      id = R.id.tvBatteryOffline;
      TextView tvBatteryOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryOffline == null) {
        break missingId;
      }

      id = R.id.tvBatteryPercent;
      // The same cast rule applies here, so a view of another class registered under this id fails
      // at this assignment.
      NbTextView tvBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercent == null) {
        break missingId;
      }

      id = R.id.tvBatteryPercentSign;
      NbTextView tvBatteryPercentSign = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercentSign == null) {
        break missingId;
      }

      id = R.id.tvChargeTime;
      NbTextView tvChargeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeTime == null) {
        break missingId;
      }

      id = R.id.tvChargeTitle;
      TextView tvChargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeTitle == null) {
        break missingId;
      }

      id = R.id.tvRemainMileage;
      NbTextView tvRemainMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileage == null) {
        break missingId;
      }

      id = R.id.tvRemainMileage2;
      NbTextView tvRemainMileage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileage2 == null) {
        break missingId;
      }

      id = R.id.tvRemainMileage3;
      NbTextView tvRemainMileage3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileage3 == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageTitle;
      TextView tvRemainMileageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageTitle == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageTitle2;
      TextView tvRemainMileageTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageTitle2 == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageTitle3;
      TextView tvRemainMileageTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageTitle3 == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageUnit;
      TextView tvRemainMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageUnit == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageUnit2;
      TextView tvRemainMileageUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageUnit2 == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageUnit3;
      TextView tvRemainMileageUnit3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageUnit3 == null) {
        break missingId;
      }

      id = R.id.viewBatteryOfflineGuide;
      // Declared as plain View, so any view type with this id is accepted and this lookup can fail
      // only when the id is absent.
      View viewBatteryOfflineGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewBatteryOfflineGuide == null) {
        break missingId;
      }

      id = R.id.viewRemainMileageGuide;
      View viewRemainMileageGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewRemainMileageGuide == null) {
        break missingId;
      }

      id = R.id.viewRemainMileageGuide2;
      View viewRemainMileageGuide2 = ViewBindings.findChildViewById(rootView, id);
      if (viewRemainMileageGuide2 == null) {
        break missingId;
      }

      id = R.id.viewRemainMileageGuide3;
      View viewRemainMileageGuide3 = ViewBindings.findChildViewById(rootView, id);
      if (viewRemainMileageGuide3 == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the argument order must match the constructor's
      // parameter order, since several neighbouring parameters share a type and a swap would still
      // compile.
      return new LayoutMotorBatteryMileageV2Binding(rootView, ivArrow, ivArrow2, ivBatteryHeat,
          ivBatteryHeatNormal, ivBatteryWarn, ivBatteryWarnNormal, ivCharge, ivGear, ivPreciseMile,
          ivPreciseMile2, ivPreciseMile3, layoutBatteryOffline, layoutCharge, layoutNormalHead,
          layoutRemainMileage, layoutRemainMileage2, pbBattery, tvBatteryOffline, tvBatteryPercent,
          tvBatteryPercentSign, tvChargeTime, tvChargeTitle, tvRemainMileage, tvRemainMileage2,
          tvRemainMileage3, tvRemainMileageTitle, tvRemainMileageTitle2, tvRemainMileageTitle3,
          tvRemainMileageUnit, tvRemainMileageUnit2, tvRemainMileageUnit3, viewBatteryOfflineGuide,
          viewRemainMileageGuide, viewRemainMileageGuide2, viewRemainMileageGuide3);
    }
    // getResourceName turns the numeric id into its full package:type/entry name rather than an
    // opaque number; for example, a layout without tvChargeTime yields a message ending in
    // id/tvChargeTime.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is not created, and views already attached by inflate stay in the parent after
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the child views of the layout_motor_battery_mileage layout, so callers
 * can reach them without doing their own lookups. A caller either uses inflate, which adds the
 * layout's views into a supplied parent and then binds that parent, or calls bind directly on a
 * view that already contains those children. bind looks up each of the 35 views by resource id, in
 * declaration order. It then either builds an instance holding all of them or throws, naming the
 * first id it could not find. All references are final, so an instance keeps pointing at the same
 * views for its whole life.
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
 * @see #bind(View)
 * @see #inflate(LayoutInflater, ViewGroup)
 */
@SuppressWarnings("unused")
public final class LayoutMotorBatteryMileageBinding implements ViewBinding {
  /**
   * The view that was passed to bind. After inflate this is the caller's parent, not a newly
   * created view, because the layout's children are attached directly into that parent.
   */
  private final View rootView;

  /**
   * Like every view field below, this is non-null in any constructed instance, because bind throws
   * before construction if a lookup returns null.
   */
  public final ImageView ivArrow;

  public final ImageView ivArrow2;

  public final ImageView ivBatteryHeat;

  public final ImageView ivBatteryHeatNormal;

  public final ImageView ivBatteryWarn;

  public final ImageView ivBatteryWarnNormal;

  public final ImageView ivCharge;

  public final ImageView ivGear;

  public final ImageView ivPreciseMile;

  public final ImageView ivPreciseMile2;

  public final ImageView ivPreciseMile3;

  /**
   * Looked up as ConstraintLayout. If the layout gives this id to a different view class, the
   * generic lookup's cast fails at assignment with a ClassCastException rather than a null.
   */
  public final ConstraintLayout layoutBatteryOffline;

  public final ConstraintLayout layoutCharge;

  public final ConstraintLayout layoutNormalHead;

  public final ConstraintLayout layoutRemainMileage;

  public final ConstraintLayout layoutRemainMileage2;

  public final ProgressBar pbBattery;

  public final TextView tvBatteryOffline;

  /**
   * Declared with the project widget type NbTextView instead of TextView, so the layout must use
   * that class for this id or the cast in bind fails.
   */
  public final NbTextView tvBatteryPercent;

  public final NbTextView tvBatteryPercentSign;

  public final NbTextView tvChargeTime;

  public final TextView tvChargeTitle;

  public final NbTextView tvRemainMileage;

  public final NbTextView tvRemainMileage2;

  public final NbTextView tvRemainMileage3;

  public final TextView tvRemainMileageTitle;

  public final TextView tvRemainMileageTitle2;

  public final TextView tvRemainMileageTitle3;

  public final TextView tvRemainMileageUnit;

  public final TextView tvRemainMileageUnit2;

  public final TextView tvRemainMileageUnit3;

  /**
   * The guide views are typed as plain View, so any view class with the matching id is accepted.
   */
  public final View viewBatteryOfflineGuide;

  public final View viewRemainMileageGuide;

  public final View viewRemainMileageGuide2;

  public final View viewRemainMileageGuide3;

  /**
   * Private, so bind is the single way to create an instance, and every argument it passes has
   * already passed a null check.
   */
  private LayoutMotorBatteryMileageBinding(View rootView, ImageView ivArrow, ImageView ivArrow2,
      ImageView ivBatteryHeat, ImageView ivBatteryHeatNormal, ImageView ivBatteryWarn,
      ImageView ivBatteryWarnNormal, ImageView ivCharge, ImageView ivGear,
      ImageView ivPreciseMile, ImageView ivPreciseMile2, ImageView ivPreciseMile3,
      ConstraintLayout layoutBatteryOffline, ConstraintLayout layoutCharge,
      ConstraintLayout layoutNormalHead, ConstraintLayout layoutRemainMileage,
      ConstraintLayout layoutRemainMileage2, ProgressBar pbBattery,
      TextView tvBatteryOffline, NbTextView tvBatteryPercent, NbTextView tvBatteryPercentSign,
      NbTextView tvChargeTime, TextView tvChargeTitle, NbTextView tvRemainMileage,
      NbTextView tvRemainMileage2, NbTextView tvRemainMileage3, TextView tvRemainMileageTitle,
      TextView tvRemainMileageTitle2, TextView tvRemainMileageTitle3,
      TextView tvRemainMileageUnit, TextView tvRemainMileageUnit2, TextView tvRemainMileageUnit3,
      View viewBatteryOfflineGuide, View viewRemainMileageGuide, View viewRemainMileageGuide2,
      View viewRemainMileageGuide3) {
    // Arguments are positional and many share a type, so passing two of them in swapped order
    // would still compile but wire the wrong view to a field. Keep the parameter order and these
    // assignments in step with the call in bind.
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
  public View getRoot() {
    // Returns the bound container. For an inflate-created binding, that container is the parent
    // the caller supplied.
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified xml resource. Throws
   * {@link NullPointerException} if {@code parent} is null.
   */
  @NonNull
  public static LayoutMotorBatteryMileageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this explicit check fails fast with the message
    // "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this overload of LayoutInflater.inflate attaches the inflated views
    // to the parent. The views to bind therefore now sit under parent, and the return value is not
    // needed.
    inflater.inflate(R.layout.layout_motor_battery_mileage, parent);
    // Binding parent rather than a freshly inflated view means the lookups search everything under
    // parent. If parent already held views with the same ids, the search may match those instead
    // of the new ones.
    return bind(parent);
  }

  /**
   * Binds the given {@code rootView} to a new instance of {@link
   * LayoutMotorBatteryMileageBinding}.
   *
   * @throws NullPointerException if a required child view is missing from {@code rootView}.
   */
  @NonNull
  public static LayoutMotorBatteryMileageBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails it still holds the id that could not be
    // found, and the code after the block can name it.
    int id;
    // A labeled block used as a jump target: any break skips the return below and lands on the
    // throw. If every lookup succeeds, control leaves the block only through the return.
    missingId: {
      id = R.id.ivArrow;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when rootView is not a ViewGroup or has no descendant with this id. Either
      // case leads to the break below.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // Each lookup repeats the same three steps: set id, look it up, break on null. Lookups run
      // in field order, so the reported id is the earliest missing one. For example, if ivArrow is
      // found but ivArrow2 is not, id is still R.id.ivArrow2 at the break, and the message names
      // that id.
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

      // From here the lookup targets are containers. A view found inside one of them still counts,
      // because the search covers all descendants of rootView's children, not only direct
      // children.
      id = R.id.layoutBatteryOffline;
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

      // A single ProgressBar lookup. As with the others, a view of another class under this id
      // causes a ClassCastException instead of a break.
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

      // Reached only after all 35 lookups returned non-null views, so the binding is never built
      // with a partial set.
      return new LayoutMotorBatteryMileageBinding(rootView, ivArrow, ivArrow2, ivBatteryHeat,
          ivBatteryHeatNormal, ivBatteryWarn, ivBatteryWarnNormal, ivCharge, ivGear, ivPreciseMile,
          ivPreciseMile2, ivPreciseMile3, layoutBatteryOffline, layoutCharge, layoutNormalHead,
          layoutRemainMileage, layoutRemainMileage2, pbBattery, tvBatteryOffline, tvBatteryPercent,
          tvBatteryPercentSign, tvChargeTime, tvChargeTitle, tvRemainMileage, tvRemainMileage2,
          tvRemainMileage3, tvRemainMileageTitle, tvRemainMileageTitle2, tvRemainMileageTitle3,
          tvRemainMileageUnit, tvRemainMileageUnit2, tvRemainMileageUnit3, viewBatteryOfflineGuide,
          viewRemainMileageGuide, viewRemainMileageGuide2, viewRemainMileageGuide3);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in a form such as id/ivArrow2 rather than a bare integer. Since id always comes from R, it
    // refers to a defined resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, which matches the contract in the bind documentation.
    // Callers that catch this type when a layout lacks a view depend on that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

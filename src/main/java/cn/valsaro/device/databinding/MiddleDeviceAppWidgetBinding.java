/*
 * Wraps one inflated widget layout and gives direct, typed references to its fixed set of child
 * views, so callers avoid repeated findViewById calls. The control path is inflate, then bind,
 * then the private constructor: inflate builds the view tree from
 * R.layout.middle_device_app_widget, bind looks up every required child by id in a fixed order,
 * and the constructor stores the results in final fields. Once built, the object does not change
 * and all fields are non-null. If any required id is absent, bind throws instead of returning a
 * partial binding.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

/**
 * A view binding class for the layout file {@code R.layout.middle_device_app_widget}.
 */
@SuppressWarnings("ConstantConditions")
public final class MiddleDeviceAppWidgetBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it receives to RelativeLayout
   * before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field below is final, assigned exactly once in the constructor, and never
   * null, because bind refuses to build an instance when any lookup fails.
   */
  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final ImageView imgBell;

  @NonNull
  public final ImageView imgBellG;

  @NonNull
  public final ImageView imgCoverNo;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgLockG;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final ImageView imgSeat;

  @NonNull
  public final ImageView imgSeatG;

  @NonNull
  public final ImageView imgSeatOpen;

  @NonNull
  public final ImageView imgUnlock;

  @NonNull
  public final ImageView imgWidgetRedBg;

  /**
   * The declared type of each field matches the type bind asks for, so the layout's view with this
   * id must be a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout llCharge;

  @NonNull
  public final LinearLayout llMileageAndBattery;

  @NonNull
  public final LinearLayout llOp;

  @NonNull
  public final ImageView logo;

  /**
   * Declared as a ProgressBar, not an ImageView, so the layout must give this id a ProgressBar or
   * a subclass of it.
   */
  @NonNull
  public final ProgressBar openLightBg;

  @NonNull
  public final ImageView openSeatBg;

  @NonNull
  public final ImageView openSeatBgCircle;

  @NonNull
  public final ProgressBar openSeatPb;

  @NonNull
  public final ProgressBar pbBattery;

  @NonNull
  public final ProgressBar pbBatteryCharging;

  @NonNull
  public final ProgressBar pbRefresh;

  @NonNull
  public final RelativeLayout rlDevice;

  @NonNull
  public final RelativeLayout rlEmpty;

  /**
   * Typed as LinearLayout, as the lookup in bind also is, so the view with this id must be a
   * LinearLayout whatever its name suggests.
   */
  @NonNull
  public final LinearLayout rlRefresh;

  @NonNull
  public final RelativeLayout rlSeat;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvBatteryCharging;

  @NonNull
  public final TextView tvBatteryUnplugged;

  @NonNull
  public final TextView tvBleName;

  @NonNull
  public final TextView tvChargeState;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLockState;

  @NonNull
  public final TextView tvMileage;

  @NonNull
  public final TextView tvMileageAndBattery;

  @NonNull
  public final TextView tvMileageCharging;

  @NonNull
  public final TextView tvMileageUni;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this constructor. Arguments are matched by position, so adding or reordering a
   * view means changing the parameter list, the assignments and the call in bind together.
   */
  private MiddleDeviceAppWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImg, @NonNull ImageView imgBell, @NonNull ImageView imgBellG,
      @NonNull ImageView imgCoverNo, @NonNull ImageView imgLock, @NonNull ImageView imgLockG,
      @NonNull ImageView imgRefresh, @NonNull ImageView imgSeat, @NonNull ImageView imgSeatG,
      @NonNull ImageView imgSeatOpen, @NonNull ImageView imgUnlock,
      @NonNull ImageView imgWidgetRedBg, @NonNull LinearLayout llCharge,
      @NonNull LinearLayout llMileageAndBattery, @NonNull LinearLayout llOp, @NonNull ImageView logo,
      @NonNull ProgressBar openLightBg, @NonNull ImageView openSeatBg,
      @NonNull ImageView openSeatBgCircle, @NonNull ProgressBar openSeatPb,
      @NonNull ProgressBar pbBattery, @NonNull ProgressBar pbBatteryCharging,
      @NonNull ProgressBar pbRefresh, @NonNull RelativeLayout rlDevice,
      @NonNull RelativeLayout rlEmpty, @NonNull LinearLayout rlRefresh,
      @NonNull RelativeLayout rlSeat, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryCharging, @NonNull TextView tvBatteryUnplugged,
      @NonNull TextView tvBleName, @NonNull TextView tvChargeState, @NonNull TextView tvContent,
      @NonNull TextView tvLockState, @NonNull TextView tvMileage,
      @NonNull TextView tvMileageAndBattery, @NonNull TextView tvMileageCharging,
      @NonNull TextView tvMileageUni, @NonNull TextView tvRefresh, @NonNull TextView tvTitle) {
    // Plain stores with no checks; the non-null guarantee comes entirely from the null tests in
    // bind.
    this.rootView = rootView;
    this.deviceImg = deviceImg;
    this.imgBell = imgBell;
    this.imgBellG = imgBellG;
    this.imgCoverNo = imgCoverNo;
    this.imgLock = imgLock;
    this.imgLockG = imgLockG;
    this.imgRefresh = imgRefresh;
    this.imgSeat = imgSeat;
    this.imgSeatG = imgSeatG;
    this.imgSeatOpen = imgSeatOpen;
    this.imgUnlock = imgUnlock;
    this.imgWidgetRedBg = imgWidgetRedBg;
    this.llCharge = llCharge;
    this.llMileageAndBattery = llMileageAndBattery;
    this.llOp = llOp;
    this.logo = logo;
    this.openLightBg = openLightBg;
    this.openSeatBg = openSeatBg;
    this.openSeatBgCircle = openSeatBgCircle;
    this.openSeatPb = openSeatPb;
    this.pbBattery = pbBattery;
    this.pbBatteryCharging = pbBatteryCharging;
    this.pbRefresh = pbRefresh;
    this.rlDevice = rlDevice;
    this.rlEmpty = rlEmpty;
    this.rlRefresh = rlRefresh;
    this.rlSeat = rlSeat;
    this.tvBattery = tvBattery;
    this.tvBatteryCharging = tvBatteryCharging;
    this.tvBatteryUnplugged = tvBatteryUnplugged;
    this.tvBleName = tvBleName;
    this.tvChargeState = tvChargeState;
    this.tvContent = tvContent;
    this.tvLockState = tvLockState;
    this.tvMileage = tvMileage;
    this.tvMileageAndBattery = tvMileageAndBattery;
    this.tvMileageCharging = tvMileageCharging;
    this.tvMileageUni = tvMileageUni;
    this.tvRefresh = tvRefresh;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same view object that was passed to bind, narrowed to RelativeLayout, so callers
   * can add it to a container or pass it on without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiddleDeviceAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attach false gives a detached tree, which the caller must add to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiddleDeviceAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, even when attaching is requested. The tree is built
    // unattached so root is the layout's own root view, which bind needs, and the attach is done
    // separately on the next lines.
    View root = inflater.inflate(R.layout.middle_device_app_widget, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException. When it is false, parent is only used by the inflater to build layout
    // params for the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup are one step: a layout that lacks a required id fails here with the
    // exception thrown by bind.
    return bind(root);
  }

  /**
   * Works on any already-built view tree, for example one inflated elsewhere. The root must be a
   * RelativeLayout, or the cast in the constructor call throws ClassCastException after all
   * lookups succeed.
   */
  @NonNull
  public static MiddleDeviceAppWidgetBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched for, so that after a break the failing id is still
    // known and can be named in the exception.
    int id;
    // Labeled block: each failed lookup leaves it early with break, skipping the return and
    // reaching the throw below. Only the first missing id in this order is reported, even if later
    // ones are missing too.
    missingId: {
      id = R.id.deviceImg;
      // findChildViewById searches below rootView for the given id. The result is assigned to a
      // typed local, so a view that exists but has a different class gives a ClassCastException
      // here rather than null.
      ImageView deviceImg = ViewBindings.findChildViewById(rootView, id);
      if (deviceImg == null) {
        break missingId;
      }

      id = R.id.imgBell;
      ImageView imgBell = ViewBindings.findChildViewById(rootView, id);
      if (imgBell == null) {
        break missingId;
      }

      id = R.id.imgBellG;
      ImageView imgBellG = ViewBindings.findChildViewById(rootView, id);
      if (imgBellG == null) {
        break missingId;
      }

      id = R.id.imgCoverNo;
      ImageView imgCoverNo = ViewBindings.findChildViewById(rootView, id);
      if (imgCoverNo == null) {
        break missingId;
      }

      id = R.id.imgLock;
      ImageView imgLock = ViewBindings.findChildViewById(rootView, id);
      if (imgLock == null) {
        break missingId;
      }

      id = R.id.imgLockG;
      ImageView imgLockG = ViewBindings.findChildViewById(rootView, id);
      if (imgLockG == null) {
        break missingId;
      }

      id = R.id.imgRefresh;
      ImageView imgRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imgRefresh == null) {
        break missingId;
      }

      id = R.id.imgSeat;
      ImageView imgSeat = ViewBindings.findChildViewById(rootView, id);
      if (imgSeat == null) {
        break missingId;
      }

      id = R.id.imgSeatG;
      ImageView imgSeatG = ViewBindings.findChildViewById(rootView, id);
      if (imgSeatG == null) {
        break missingId;
      }

      id = R.id.imgSeatOpen;
      ImageView imgSeatOpen = ViewBindings.findChildViewById(rootView, id);
      if (imgSeatOpen == null) {
        break missingId;
      }

      id = R.id.imgUnlock;
      ImageView imgUnlock = ViewBindings.findChildViewById(rootView, id);
      if (imgUnlock == null) {
        break missingId;
      }

      id = R.id.imgWidgetRedBg;
      ImageView imgWidgetRedBg = ViewBindings.findChildViewById(rootView, id);
      if (imgWidgetRedBg == null) {
        break missingId;
      }

      id = R.id.llCharge;
      LinearLayout llCharge = ViewBindings.findChildViewById(rootView, id);
      if (llCharge == null) {
        break missingId;
      }

      id = R.id.llMileageAndBattery;
      LinearLayout llMileageAndBattery = ViewBindings.findChildViewById(rootView, id);
      if (llMileageAndBattery == null) {
        break missingId;
      }

      id = R.id.llOp;
      LinearLayout llOp = ViewBindings.findChildViewById(rootView, id);
      if (llOp == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Same pattern as the other lookups, but the target type is ProgressBar, so a layout that
      // puts an ImageView under this id would fail with a cast error, not a missing-id error.
      id = R.id.openLightBg;
      ProgressBar openLightBg = ViewBindings.findChildViewById(rootView, id);
      if (openLightBg == null) {
        break missingId;
      }

      id = R.id.openSeatBg;
      ImageView openSeatBg = ViewBindings.findChildViewById(rootView, id);
      if (openSeatBg == null) {
        break missingId;
      }

      id = R.id.openSeatBgCircle;
      ImageView openSeatBgCircle = ViewBindings.findChildViewById(rootView, id);
      if (openSeatBgCircle == null) {
        break missingId;
      }

      id = R.id.openSeatPb;
      ProgressBar openSeatPb = ViewBindings.findChildViewById(rootView, id);
      if (openSeatPb == null) {
        break missingId;
      }

      id = R.id.pbBattery;
      ProgressBar pbBattery = ViewBindings.findChildViewById(rootView, id);
      if (pbBattery == null) {
        break missingId;
      }

      id = R.id.pbBatteryCharging;
      ProgressBar pbBatteryCharging = ViewBindings.findChildViewById(rootView, id);
      if (pbBatteryCharging == null) {
        break missingId;
      }

      id = R.id.pbRefresh;
      ProgressBar pbRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pbRefresh == null) {
        break missingId;
      }

      id = R.id.rlDevice;
      RelativeLayout rlDevice = ViewBindings.findChildViewById(rootView, id);
      if (rlDevice == null) {
        break missingId;
      }

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      // Looked up as LinearLayout to match the field type; changing the layout element to a
      // RelativeLayout would need the field, this local and the constructor parameter changed
      // together.
      id = R.id.rlRefresh;
      LinearLayout rlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (rlRefresh == null) {
        break missingId;
      }

      id = R.id.rlSeat;
      RelativeLayout rlSeat = ViewBindings.findChildViewById(rootView, id);
      if (rlSeat == null) {
        break missingId;
      }

      id = R.id.tvBattery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvBatteryCharging;
      TextView tvBatteryCharging = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCharging == null) {
        break missingId;
      }

      id = R.id.tvBatteryUnplugged;
      TextView tvBatteryUnplugged = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryUnplugged == null) {
        break missingId;
      }

      id = R.id.tvBleName;
      TextView tvBleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBleName == null) {
        break missingId;
      }

      id = R.id.tvChargeState;
      TextView tvChargeState = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeState == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvLockState;
      TextView tvLockState = ViewBindings.findChildViewById(rootView, id);
      if (tvLockState == null) {
        break missingId;
      }

      id = R.id.tvMileage;
      TextView tvMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvMileage == null) {
        break missingId;
      }

      id = R.id.tvMileageAndBattery;
      TextView tvMileageAndBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageAndBattery == null) {
        break missingId;
      }

      id = R.id.tvMileageCharging;
      TextView tvMileageCharging = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageCharging == null) {
        break missingId;
      }

      id = R.id.tvMileageUni;
      TextView tvMileageUni = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageUni == null) {
        break missingId;
      }

      id = R.id.tvRefresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means all required children were found and none of
      // the constructor arguments is null.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; two locals of the same
      // view type swapped here would still compile but bind the wrong views to the fields.
      return new MiddleDeviceAppWidgetBinding((RelativeLayout) rootView, deviceImg, imgBell,
          imgBellG, imgCoverNo, imgLock, imgLockG, imgRefresh, imgSeat, imgSeatG, imgSeatOpen,
          imgUnlock, imgWidgetRedBg, llCharge, llMileageAndBattery, llOp, logo, openLightBg,
          openSeatBg, openSeatBgCircle, openSeatPb, pbBattery, pbBatteryCharging, pbRefresh,
          rlDevice, rlEmpty, rlRefresh, rlSeat, tvBattery, tvBatteryCharging, tvBatteryUnplugged,
          tvBleName, tvChargeState, tvContent, tvLockState, tvMileage, tvMileageAndBattery,
          tvMileageCharging, tvMileageUni, tvRefresh, tvTitle);
    }
    // Converts the numeric id that failed into its resource name, in the form package:type/entry.
    // For example, if the imgBell lookup returned null, id still equals R.id.imgBell here and the
    // name ends in id/imgBell.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, so a layout edit that drops or
    // renames a required view fails right away at bind time, not later when the missing field
    // would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the views of the preview_middle_device_trans layout so callers get typed references
 * instead of repeated ID lookups. Callers either inflate the layout through one of the inflate
 * methods or pass an already inflated tree to bind. Both paths end in bind, which looks up 35
 * child views by resource ID and passes them to the private constructor. If any lookup fails, bind
 * throws instead of returning a partly filled object, so every public field of a returned instance
 * points to a view. The object holds no state beyond these references, and getRoot returns the top
 * view.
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
 * Instances can only be created by bind, because the constructor is private. Implementing
 * ViewBinding lets generic code reach the tree through getRoot alone.
 */
public final class PreviewMiddleDeviceTransBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot with its concrete RelativeLayout type,
   * which bind produces by casting the incoming view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public view fields are final and set once in the constructor. If a view's class changes in the
   * layout, the field type here must change too, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final ImageView imgBell;

  @NonNull
  public final ImageView imgCoverNo;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final ImageView imgSeat;

  @NonNull
  public final ImageView imgSeatOpen;

  @NonNull
  public final ImageView imgUnlock;

  @NonNull
  public final ImageView imgWidgetRedBg;

  @NonNull
  public final LinearLayout llCharge;

  @NonNull
  public final LinearLayout llMileageAndBattery;

  @NonNull
  public final LinearLayout llOp;

  @NonNull
  public final ImageView logo;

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
   * rlRefresh is a LinearLayout, unlike rlDevice, rlEmpty and rlSeat, so code that treats it as a
   * RelativeLayout will not compile.
   */
  @NonNull
  public final LinearLayout rlRefresh;

  @NonNull
  public final RelativeLayout rlSeat;

  @NonNull
  public final TextView tvBattery;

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
  public final TextView tvMileageUni;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters come in the same order as the lookups in bind. Many neighbours share a type, so
   * swapping two same-typed arguments compiles silently and wires a field to the wrong view.
   */
  private PreviewMiddleDeviceTransBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImg, @NonNull ImageView imgBell, @NonNull ImageView imgCoverNo,
      @NonNull ImageView imgLock, @NonNull ImageView imgRefresh, @NonNull ImageView imgSeat,
      @NonNull ImageView imgSeatOpen, @NonNull ImageView imgUnlock,
      @NonNull ImageView imgWidgetRedBg, @NonNull LinearLayout llCharge,
      @NonNull LinearLayout llMileageAndBattery, @NonNull LinearLayout llOp, @NonNull ImageView logo,
      @NonNull ProgressBar openLightBg, @NonNull ImageView openSeatBg,
      @NonNull ImageView openSeatBgCircle, @NonNull ProgressBar openSeatPb,
      @NonNull ProgressBar pbBattery, @NonNull ProgressBar pbBatteryCharging,
      @NonNull ProgressBar pbRefresh, @NonNull RelativeLayout rlDevice,
      @NonNull RelativeLayout rlEmpty, @NonNull LinearLayout rlRefresh,
      @NonNull RelativeLayout rlSeat, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryUnplugged, @NonNull TextView tvBleName,
      @NonNull TextView tvChargeState, @NonNull TextView tvContent,
      @NonNull TextView tvLockState, @NonNull TextView tvMileage,
      @NonNull TextView tvMileageAndBattery, @NonNull TextView tvMileageUni,
      @NonNull TextView tvRefresh, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.deviceImg = deviceImg;
    this.imgBell = imgBell;
    this.imgCoverNo = imgCoverNo;
    this.imgLock = imgLock;
    this.imgRefresh = imgRefresh;
    this.imgSeat = imgSeat;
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
    this.tvBatteryUnplugged = tvBatteryUnplugged;
    this.tvBleName = tvBleName;
    this.tvChargeState = tvChargeState;
    this.tvContent = tvContent;
    this.tvLockState = tvLockState;
    this.tvMileage = tvMileage;
    this.tvMileageAndBattery = tvMileageAndBattery;
    this.tvMileageUni = tvMileageUni;
    this.tvRefresh = tvRefresh;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the inflated root are not resolved, and the returned
   * root is not attached to anything, so the caller must add it.
   */
  @NonNull
  public static PreviewMiddleDeviceTransBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewMiddleDeviceTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout_ attributes are resolved against it. Attaching is
    // forced to false so that inflate returns the layout's own root rather than the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.preview_middle_device_trans, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException. The root is attached before binding, so if bind then throws, the view
    // is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewMiddleDeviceTransBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID of the
    // lookup that failed, which the error path below turns into a name.
    int id;
    // Each lookup records the ID, searches below rootView and breaks out of the block on null.
    // Lookups stop at the first missing view, so only one ID is reported even when several are
    // absent. For example, if imgBell is absent, id equals R.id.imgBell at the break and the 33
    // later lookups never run.
    missingId: {
      id = R.id.deviceImg;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches. A view of the wrong class is not detected
      // there but fails at this assignment with ClassCastException.
      ImageView deviceImg = ViewBindings.findChildViewById(rootView, id);
      if (deviceImg == null) {
        break missingId;
      }

      id = R.id.imgBell;
      ImageView imgBell = ViewBindings.findChildViewById(rootView, id);
      if (imgBell == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 35 lookups succeeded. The cast requires the bound root to be a
      // RelativeLayout, so any other root type throws ClassCastException here, after every lookup
      // has passed.
      return new PreviewMiddleDeviceTransBinding((RelativeLayout) rootView, deviceImg, imgBell,
          imgCoverNo, imgLock, imgRefresh, imgSeat, imgSeatOpen, imgUnlock, imgWidgetRedBg,
          llCharge, llMileageAndBattery, llOp, logo, openLightBg, openSeatBg, openSeatBgCircle,
          openSeatPb, pbBattery, pbBatteryCharging, pbRefresh, rlDevice, rlEmpty, rlRefresh, rlSeat,
          tvBattery, tvBatteryUnplugged, tvBleName, tvChargeState, tvContent, tvLockState,
          tvMileage, tvMileageAndBattery, tvMileageUni, tvRefresh, tvTitle);
    }
    // Reached only through a break. getResourceName turns the integer ID into its
    // package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a binding
    // with an unset field. Recovering requires catching NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

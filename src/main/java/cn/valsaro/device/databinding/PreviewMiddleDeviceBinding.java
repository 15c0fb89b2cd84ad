/*
 * Wraps the views of the preview_middle_device layout in one object, with a typed, non-null field
 * for each of 35 child views plus the root. Callers either use one of the two inflate overloads,
 * which hand the new view tree to bind, or call bind directly on a tree they already have. bind
 * looks up every required id beneath the root in a fixed order. It calls the private constructor
 * only once all ids are found, so a built object never holds a missing view. The first id that
 * cannot be found stops the lookups and becomes a NullPointerException naming that resource.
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
 * Instances hold nothing but final view references, so one binding can be reused for as long as
 * its view tree is in use.
 */
public final class PreviewMiddleDeviceBinding implements ViewBinding {
  /**
   * Private because getRoot exposes it under the ViewBinding contract with the narrower
   * RelativeLayout type. bind obtains it by casting the view it was handed, so the layout's top
   * element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * These public fields are final and set only by the constructor, from values bind has already
   * checked for null, so callers can use them without null checks. Each holds the first view with
   * the matching id found beneath the root.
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

  private PreviewMiddleDeviceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deviceImg,
      @NonNull ImageView imgBell, @NonNull ImageView imgCoverNo, @NonNull ImageView imgLock,
      @NonNull ImageView imgRefresh, @NonNull ImageView imgSeat, @NonNull ImageView imgSeatOpen,
      @NonNull ImageView imgUnlock, @NonNull ImageView imgWidgetRedBg,
      @NonNull LinearLayout llCharge, @NonNull LinearLayout llMileageAndBattery,
      @NonNull LinearLayout llOp, @NonNull ImageView logo, @NonNull ProgressBar openLightBg,
      @NonNull ImageView openSeatBg, @NonNull ImageView openSeatBgCircle,
      @NonNull ProgressBar openSeatPb, @NonNull ProgressBar pbBattery,
      @NonNull ProgressBar pbBatteryCharging, @NonNull ProgressBar pbRefresh,
      @NonNull RelativeLayout rlDevice, @NonNull RelativeLayout rlEmpty,
      @NonNull LinearLayout rlRefresh, @NonNull RelativeLayout rlSeat,
      @NonNull TextView tvBattery, @NonNull TextView tvBatteryUnplugged,
      @NonNull TextView tvBleName, @NonNull TextView tvChargeState, @NonNull TextView tvContent,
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

  /**
   * The covariant RelativeLayout return narrows the View type declared by ViewBinding. It is the
   * same object that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's layout
   * attributes are ignored. Whoever adds the returned root somewhere must supply its params.
   */
  @NonNull
  public static PreviewMiddleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false lets the inflater build the root's layout params from
   * the parent while still returning the layout root rather than the parent. The root is then
   * added by hand, so bind always receives the layout root. When attachToParent is true, parent
   * must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static PreviewMiddleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preview_middle_device, parent, false);
    if (attachToParent) {
      // The root is appended as the parent's last child, using the params built during inflation.
      parent.addView(root);
    }
    // If the layout lacks a required id, this throws after the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one produced by inflate. Preconditions: rootView must be a
   * RelativeLayout and must contain all 35 ids below it.
   */
  @NonNull
  public static PreviewMiddleDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The labeled block lets every failed lookup jump past the return straight to the throw, with
    // id still holding the failing resource. Example: if deviceImg and imgBell exist but
    // imgCoverNo is absent, the third break leaves id equal to R.id.imgCoverNo, and no later
    // lookup runs. The label shares its name with the String local below, which Java allows
    // because labels have their own namespace.
    missingId: {
      id = R.id.deviceImg;
      // findChildViewById is generic, and the declared local type fixes the cast. A view with this
      // id but of another class therefore throws ClassCastException at the assignment, instead of
      // taking the missing-id path.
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
      // rlRefresh is typed LinearLayout both here and in its field, so the view with this id must
      // be a LinearLayout or a subclass for the assignment to succeed.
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

      // The root is cast only after every lookup succeeds. For a root that is not a RelativeLayout
      // and also lacks an id, the NullPointerException is thrown first and the ClassCastException
      // never occurs.
      return new PreviewMiddleDeviceBinding((RelativeLayout) rootView, deviceImg, imgBell,
          imgCoverNo, imgLock, imgRefresh, imgSeat, imgSeatOpen, imgUnlock, imgWidgetRedBg,
          llCharge, llMileageAndBattery, llOp, logo, openLightBg, openSeatBg, openSeatBgCircle,
          openSeatPb, pbBattery, pbBatteryCharging, pbRefresh, rlDevice, rlEmpty, rlRefresh, rlSeat,
          tvBattery, tvBatteryUnplugged, tvBleName, tvChargeState, tvContent, tvLockState,
          tvMileage, tvMileageAndBattery, tvMileageUni, tvRefresh, tvTitle);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name, so the message identifies which layout element is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers are not forced to catch it, and both inflate
    // overloads pass it upward unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the preview_mini_device_trans layout to typed final fields, so callers can
 * skip repeated id lookups. Callers either call inflate, which inflates the layout and hands its
 * root to bind, or call bind directly on a root that is already inflated. bind looks up each of
 * the 23 child ids in a fixed order and builds the binding only if every one is found. The first
 * id that cannot be found stops the lookups and raises a NullPointerException naming that
 * resource. The root must itself be a RelativeLayout, which getRoot returns with that type.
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
 * Every field is final and set once by the private constructor, so an instance exists only after
 * bind has found every view.
 */
public final class PreviewMiniDeviceTransBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final ImageView imgCoverNo;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgUnlock;

  @NonNull
  public final ImageView imgWidgetRedBg;

  @NonNull
  public final LinearLayout llLock;

  @NonNull
  public final LinearLayout llMileageAndBattery;

  @NonNull
  public final ImageView logo;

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
  public final RelativeLayout rlRefresh;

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
  public final TextView tvMileageUni;

  @NonNull
  public final TextView tvTitle;

  private PreviewMiniDeviceTransBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImg, @NonNull ImageView imgCoverNo, @NonNull ImageView imgLock,
      @NonNull ImageView imgUnlock, @NonNull ImageView imgWidgetRedBg,
      @NonNull LinearLayout llLock, @NonNull LinearLayout llMileageAndBattery,
      @NonNull ImageView logo, @NonNull ProgressBar pbBattery,
      @NonNull ProgressBar pbBatteryCharging, @NonNull ProgressBar pbRefresh,
      @NonNull RelativeLayout rlDevice, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rlRefresh, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryUnplugged, @NonNull TextView tvBleName,
      @NonNull TextView tvChargeState, @NonNull TextView tvContent, @NonNull TextView tvLockState,
      @NonNull TextView tvMileage, @NonNull TextView tvMileageUni, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.deviceImg = deviceImg;
    this.imgCoverNo = imgCoverNo;
    this.imgLock = imgLock;
    this.imgUnlock = imgUnlock;
    this.imgWidgetRedBg = imgWidgetRedBg;
    this.llLock = llLock;
    this.llMileageAndBattery = llMileageAndBattery;
    this.logo = logo;
    this.pbBattery = pbBattery;
    this.pbBatteryCharging = pbBatteryCharging;
    this.pbRefresh = pbRefresh;
    this.rlDevice = rlDevice;
    this.rlEmpty = rlEmpty;
    this.rlRefresh = rlRefresh;
    this.tvBattery = tvBattery;
    this.tvBatteryUnplugged = tvBatteryUnplugged;
    this.tvBleName = tvBleName;
    this.tvChargeState = tvChargeState;
    this.tvContent = tvContent;
    this.tvLockState = tvLockState;
    this.tvMileage = tvMileage;
    this.tvMileageUni = tvMileageUni;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the concrete root
   * type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewMiniDeviceTransBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_
    // attributes are not applied; use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewMiniDeviceTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself rather than parent, which
    // is the view bind expects; parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.preview_mini_device_trans, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, or a view with the same child ids under a
   * RelativeLayout root; any other view either fails a lookup or fails the cast below.
   */
  @NonNull
  public static PreviewMiniDeviceTransBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, so when several views are absent only the first, in this order,
    // is reported; views after it are never looked up.
    missingId: {
      id = R.id.deviceImg;
      // ViewBindings.findChildViewById searches the views below rootView for the id and returns
      // null when none matches.
      ImageView deviceImg = ViewBindings.findChildViewById(rootView, id);
      if (deviceImg == null) {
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

      id = R.id.llLock;
      LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
      if (llLock == null) {
        break missingId;
      }

      id = R.id.llMileageAndBattery;
      LinearLayout llMileageAndBattery = ViewBindings.findChildViewById(rootView, id);
      if (llMileageAndBattery == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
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
      RelativeLayout rlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (rlRefresh == null) {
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

      id = R.id.tvMileageUni;
      TextView tvMileageUni = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageUni == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a RelativeLayout, even if every
      // child was found.
      return new PreviewMiniDeviceTransBinding((RelativeLayout) rootView, deviceImg, imgCoverNo,
          imgLock, imgUnlock, imgWidgetRedBg, llLock, llMileageAndBattery, logo, pbBattery,
          pbBatteryCharging, pbRefresh, rlDevice, rlEmpty, rlRefresh, tvBattery,
          tvBatteryUnplugged, tvBleName, tvChargeState, tvContent, tvLockState, tvMileage,
          tvMileageUni, tvTitle);
    }
    // Reached only through a break, when id still holds the failed lookup; getResourceName turns
    // it into a readable name of the form package:id/entry, for example ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

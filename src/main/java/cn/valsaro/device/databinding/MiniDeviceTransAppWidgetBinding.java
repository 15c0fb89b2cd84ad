/*
 * Binds the mini_device_trans_app_widget layout, a RelativeLayout root with 27 required
 * descendants, looked up under the same ids and in the same order as the other widget binding.
 * inflate creates the tree detached and passes it to bind, which callers may also use directly on
 * a tree they already hold. bind either returns an instance with every field set or throws a
 * NullPointerException carrying the resource name of the first id it could not find. The
 * references are final and stored once by the private constructor.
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

public final class MiniDeviceTransAppWidgetBinding implements ViewBinding {
  /**
   * The view given to bind, kept as the root returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final ImageView imgCoverNo;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgLockG;

  @NonNull
  public final ImageView imgUnlock;

  @NonNull
  public final ImageView imgWidgetRedBg;

  /**
   * Typed as a RelativeLayout; a different view class under this id makes the assignment in bind
   * throw ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final RelativeLayout llLock;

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
  public final TextView tvTitle;

  /**
   * Private so that bind, which checks every view first, is the only way to obtain an instance;
   * parameters are positional and must line up with the call inside bind.
   */
  private MiniDeviceTransAppWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImg, @NonNull ImageView imgCoverNo, @NonNull ImageView imgLock,
      @NonNull ImageView imgLockG, @NonNull ImageView imgUnlock, @NonNull ImageView imgWidgetRedBg,
      @NonNull RelativeLayout llLock, @NonNull LinearLayout llMileageAndBattery,
      @NonNull ImageView logo, @NonNull ProgressBar pbBattery,
      @NonNull ProgressBar pbBatteryCharging, @NonNull ProgressBar pbRefresh,
      @NonNull RelativeLayout rlDevice, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rlRefresh, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryCharging, @NonNull TextView tvBatteryUnplugged,
      @NonNull TextView tvBleName, @NonNull TextView tvChargeState, @NonNull TextView tvContent,
      @NonNull TextView tvLockState, @NonNull TextView tvMileage,
      @NonNull TextView tvMileageAndBattery, @NonNull TextView tvMileageCharging,
      @NonNull TextView tvMileageUni, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.deviceImg = deviceImg;
    this.imgCoverNo = imgCoverNo;
    this.imgLock = imgLock;
    this.imgLockG = imgLockG;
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
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the stored root, the entry point for showing or attaching the tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root carries no parent-derived layout
   * params.
   */
  @NonNull
  public static MiniDeviceTransAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniDeviceTransAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; it still uses parent for layout params and
    // returns the new root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.mini_device_trans_app_widget, parent, false);
    // Requesting attachment requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing this throws, and with attachToParent true the root is already inside
    // parent at that point.
    return bind(root);
  }

  /**
   * Works on any already inflated tree; all lookups search beneath rootView and the result is
   * either complete or an exception, never a partly filled binding.
   */
  @NonNull
  public static MiniDeviceTransAppWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // One break from any failed check lands on the shared error path after the block, avoiding a
    // separate throw per view.
    missingId: {
      // id is updated before each search, so on a break it still names the view that failed; with
      // several missing, only the first in this sequence is reported.
      id = R.id.deviceImg;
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

      id = R.id.imgLockG;
      ImageView imgLockG = ViewBindings.findChildViewById(rootView, id);
      if (imgLockG == null) {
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
      RelativeLayout llLock = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all 27 searches returned a view; casting the root to RelativeLayout
      // throws ClassCastException if the tree has another root type.
      return new MiniDeviceTransAppWidgetBinding((RelativeLayout) rootView, deviceImg, imgCoverNo,
          imgLock, imgLockG, imgUnlock, imgWidgetRedBg, llLock, llMileageAndBattery, logo, pbBattery,
          pbBatteryCharging, pbRefresh, rlDevice, rlEmpty, rlRefresh, tvBattery, tvBatteryCharging,
          tvBatteryUnplugged, tvBleName, tvChargeState, tvContent, tvLockState, tvMileage,
          tvMileageAndBattery, tvMileageCharging, tvMileageUni, tvTitle);
    }
    // Reached only via a break. Example: if the first five views exist but imgWidgetRedBg is
    // absent, id equals R.id.imgWidgetRedBg here, and getResourceName turns it into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the fixed prefix plus that name, so handlers must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

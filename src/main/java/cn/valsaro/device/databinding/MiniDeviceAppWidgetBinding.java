/*
 * Wraps the view tree of the mini_device_app_widget layout, whose root is a RelativeLayout, and
 * exposes 27 of its descendants as typed final fields. Both inflate overloads build the tree and
 * hand it to bind, which also serves callers holding an already inflated tree and is the only
 * route to the private constructor. bind fetches each required view by id in a fixed order and
 * throws a NullPointerException naming the first absent id, so a returned instance never has a
 * null field. The fields are final and only set in the constructor, so an instance keeps the same
 * view references for its whole life.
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

public final class MiniDeviceAppWidgetBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the very object passed to bind, not a copy.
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
   * Held as a RelativeLayout; if the layout gives this id to another view class, the generic
   * lookup in bind fails with ClassCastException at the assignment rather than with the
   * missing-view error.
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
   * Reached only from bind after every argument was checked non-null; it just stores references,
   * so the argument order here must match the call at the end of bind.
   */
  private MiniDeviceAppWidgetBinding(@NonNull RelativeLayout rootView,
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
   * Exposes the whole tree, so callers display or attach it through this single reference.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no layout params
   * from a parent.
   */
  @NonNull
  public static MiniDeviceAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniDeviceAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true: the parent only supplies layout params,
    // and the inflater then returns the new root itself rather than the parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.mini_device_app_widget, parent, false);
    // A true attachToParent with a null parent fails at parent.addView, so the parent is required
    // whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child surfaces here as bind's NullPointerException, by which time the root has
    // already been added to parent if attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static MiniDeviceAppWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block sends every failed lookup to the single error path below with one break,
    // instead of repeating the throw for all 27 views.
    missingId: {
      // Setting id before each lookup is what makes the report accurate; lookups run top to
      // bottom, so when several views are absent only the earliest in this order is named.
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

      // Reached only when all 27 lookups succeeded; the cast requires a RelativeLayout root, so
      // any other root type throws ClassCastException even though every child exists.
      return new MiniDeviceAppWidgetBinding((RelativeLayout) rootView, deviceImg, imgCoverNo,
          imgLock, imgLockG, imgUnlock, imgWidgetRedBg, llLock, llMileageAndBattery, logo, pbBattery,
          pbBatteryCharging, pbRefresh, rlDevice, rlEmpty, rlRefresh, tvBattery, tvBatteryCharging,
          tvBatteryUnplugged, tvBleName, tvChargeState, tvContent, tvLockState, tvMileage,
          tvMileageAndBattery, tvMileageCharging, tvMileageUni, tvTitle);
    }
    // Reached only through a break, so id holds the failing lookup. Example: deviceImg and
    // imgCoverNo found, imgLock absent, the break leaves id equal to R.id.imgLock, and
    // getResourceName gives its qualified name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so callers must catch that type; the
    // message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

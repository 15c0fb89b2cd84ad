/*
 * Ties each child view of the middle_device_trans_app_widget layout to a typed public field, so
 * callers can use the views without calling findViewById. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up the 40 child ids in a fixed order and builds an
 * instance only when every lookup succeeds. Otherwise it throws a NullPointerException that names
 * the first id it could not find. Once built, an instance never changes: the root and every child
 * reference are final and are set once by the private constructor, and only bind calls that
 * constructor.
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
 * Implements the ViewBinding contract, which only requires getRoot. The rest of the class exists
 * to hold the resolved child views and the factory methods that produce them.
 */
public final class MiddleDeviceTransAppWidgetBinding implements ViewBinding {
  /**
   * This is the exact view passed to bind, stored after a cast. getRoot returns this same
   * instance, so adding it to a hierarchy or removing it acts on the inflated layout itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * None of the public child fields below is ever null on a built instance, because bind refuses
   * to construct one when any lookup returns null. Callers can therefore dereference them without
   * checks.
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
   * This field is typed as LinearLayout even though the neighbouring rl-prefixed fields are
   * RelativeLayout. Code that uses it must treat it as a LinearLayout and must not cast it to
   * RelativeLayout.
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
   * The constructor is private, so bind is the only path that creates instances, and every
   * argument has already passed its null check there.
   */
  private MiddleDeviceTransAppWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImg, @NonNull ImageView imgBell, @NonNull ImageView imgBellG,
      @NonNull ImageView imgCoverNo, @NonNull ImageView imgLock, @NonNull ImageView imgLockG,
      @NonNull ImageView imgRefresh, @NonNull ImageView imgSeat, @NonNull ImageView imgSeatG,
      @NonNull ImageView imgSeatOpen, @NonNull ImageView imgUnlock,
      @NonNull ImageView imgWidgetRedBg, @NonNull LinearLayout llCharge,
      @NonNull LinearLayout llMileageAndBattery, @NonNull LinearLayout llOp,
      @NonNull ImageView logo, @NonNull ProgressBar openLightBg, @NonNull ImageView openSeatBg,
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
    // Arguments are matched to fields by position only. Many parameters share a type, so the
    // argument order in bind must follow this parameter list exactly. Swapping two ImageView
    // arguments would still compile but would silently cross the two fields.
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view that bind received, already known to be a RelativeLayout. No lookup happens
    // here, so the call is cheap and always returns the same object.
    return rootView;
  }

  /**
   * Convenience overload with no parent. The inflated root therefore gets no layout params from a
   * container, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static MiddleDeviceTransAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the three-argument path never reaches addView here.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * inflated root. When attachToParent is false, parent may be null or non-null and is only used
   * during inflation.
   */
  @NonNull
  public static MiddleDeviceTransAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is always told not to attach. A non-null parent still lets the inflater build
    // layout params for the root that suit that parent type, without adding the view yet.
    View root = inflater.inflate(R.layout.middle_device_trans_app_widget, parent, false);
    // Attaching is done here by hand instead of by the inflater, so the root view itself is what
    // gets added to the parent. bind then receives that same root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated layout goes through the same lookups as an externally supplied view, so a
    // layout missing an id fails the same way on both paths.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the 40 ids. The view itself must be a RelativeLayout, or
   * the cast before construction throws ClassCastException, and that cast happens only after all
   * lookups succeed.
   */
  @NonNull
  public static MiddleDeviceTransAppWidgetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block with the id of the first missing view.
    int id;
    // The labeled block lets a single throw statement after it serve all 40 checks. Only a
    // successful run reaches the return inside, so falling out of the block always means a lookup
    // failed.
    missingId: {
      // id is updated before each lookup so that, at any break, it holds the id that was just
      // looked up and not found.
      id = R.id.deviceImg;
      // findChildViewById searches the descendants of rootView for the id and returns null when
      // none matches. The result is assigned without a cast because the method is generic over the
      // view type.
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

      // The lookups run in field order, and only the first failure is reported. For example, if
      // both rlDevice and tvTitle were absent, the exception would name rlDevice, and tvTitle
      // would never be looked up.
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

      // This is the last lookup, so reaching past this check means all 40 children were found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast happens only here, after every lookup. A non-RelativeLayout root that also lacks
      // a child id is therefore reported as a missing view, not as a bad cast.
      return new MiddleDeviceTransAppWidgetBinding((RelativeLayout) rootView, deviceImg, imgBell,
          imgBellG, imgCoverNo, imgLock, imgLockG, imgRefresh, imgSeat, imgSeatG, imgSeatOpen,
          imgUnlock, imgWidgetRedBg, llCharge, llMileageAndBattery, llOp, logo, openLightBg,
          openSeatBg, openSeatBgCircle, openSeatPb, pbBattery, pbBatteryCharging, pbRefresh,
          rlDevice, rlEmpty, rlRefresh, rlSeat, tvBattery, tvBatteryCharging, tvBatteryUnplugged,
          tvBleName, tvChargeState, tvContent, tvLockState, tvMileage, tvMileageAndBattery,
          tvMileageCharging, tvMileageUni, tvRefresh, tvTitle);
    }
    // Turns the numeric id back into its full resource name, of the form package:id/entryName. For
    // example, a missing tvTitle would yield a name ending in id/tvTitle, so the message points
    // straight at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException rather than returning null. A caller that wants to
    // survive a mismatched layout must catch it, and any partly resolved views are discarded with
    // the aborted call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the fourteen named views of the layout_sps_head layout under a
 * ConstraintLayout root, including two IconProgressViews, a BleStatusV2Button, several ImageViews,
 * a Space, a nested ConstraintLayout and three text views. The inflate overloads inflate the
 * layout and hand its root to bind. bind looks up every child by id in a fixed order, stopping at
 * the first one not found and throwing a NullPointerException that names it. A binding is only
 * built once all fourteen lookups have succeeded, so none of its fields are null. getRoot returns
 * the root that was passed to bind.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.sps.widget.IconProgressView;
import cn.valsaro.device.widget.detail.BleStatusV2Button;

public final class LayoutSpsHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bat and oil share the IconProgressView type but are found under separate ids.
   */
  @NonNull
  public final IconProgressView bat;

  @NonNull
  public final FrameLayout bodyFuncViewContainer;

  @NonNull
  public final LinearLayout funcViewContainer;

  @NonNull
  public final BleStatusV2Button imgBle;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivGsmState;

  @NonNull
  public final ImageView ivStorageBat;

  @NonNull
  public final ConstraintLayout layoutRemainMileage;

  @NonNull
  public final IconProgressView oil;

  @NonNull
  public final Space statusBarPH;

  @NonNull
  public final NbTextView tvRemainMileage;

  @NonNull
  public final TextView tvRemainMileageTitle;

  @NonNull
  public final TextView tvRemainMileageUnit;

  /**
   * Private, so an instance is only built by bind once all fourteen children are found; the
   * arguments follow bind's lookup order.
   */
  private LayoutSpsHeadBinding(@NonNull ConstraintLayout rootView, @NonNull IconProgressView bat,
      @NonNull FrameLayout bodyFuncViewContainer, @NonNull LinearLayout funcViewContainer,
      @NonNull BleStatusV2Button imgBle, @NonNull ImageView imgDevice, @NonNull ImageView ivBg,
      @NonNull ImageView ivGsmState, @NonNull ImageView ivStorageBat,
      @NonNull ConstraintLayout layoutRemainMileage, @NonNull IconProgressView oil,
      @NonNull Space statusBarPH, @NonNull NbTextView tvRemainMileage,
      @NonNull TextView tvRemainMileageTitle, @NonNull TextView tvRemainMileageUnit) {
    this.rootView = rootView;
    this.bat = bat;
    this.bodyFuncViewContainer = bodyFuncViewContainer;
    this.funcViewContainer = funcViewContainer;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBg = ivBg;
    this.ivGsmState = ivGsmState;
    this.ivStorageBat = ivStorageBat;
    this.layoutRemainMileage = layoutRemainMileage;
    this.oil = oil;
    this.statusBarPH = statusBarPH;
    this.tvRemainMileage = tvRemainMileage;
    this.tvRemainMileageTitle = tvRemainMileageTitle;
    this.tvRemainMileageUnit = tvRemainMileageUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpsHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpsHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the root; parent only supplies layout
    // parameters, and addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_sps_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpsHeadBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the target id before the lookup, so a break leaves id at the child that
    // failed. For example, if bat through ivStorageBat are found but layoutRemainMileage is not,
    // the later lookups for oil, statusBarPH and the three mileage text views are skipped, and the
    // message names R.id.layoutRemainMileage.
    missingId: {
      id = R.id.bat;
      IconProgressView bat = ViewBindings.findChildViewById(rootView, id);
      if (bat == null) {
        break missingId;
      }

      id = R.id.bodyFuncViewContainer;
      FrameLayout bodyFuncViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyFuncViewContainer == null) {
        break missingId;
      }

      id = R.id.funcViewContainer;
      LinearLayout funcViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (funcViewContainer == null) {
        break missingId;
      }

      id = R.id.imgBle;
      // The assignment casts to BleStatusV2Button, so a view of another class under this id throws
      // ClassCastException.
      BleStatusV2Button imgBle = ViewBindings.findChildViewById(rootView, id);
      if (imgBle == null) {
        break missingId;
      }

      id = R.id.imgDevice;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivGsmState;
      ImageView ivGsmState = ViewBindings.findChildViewById(rootView, id);
      if (ivGsmState == null) {
        break missingId;
      }

      id = R.id.ivStorageBat;
      ImageView ivStorageBat = ViewBindings.findChildViewById(rootView, id);
      if (ivStorageBat == null) {
        break missingId;
      }

      id = R.id.layoutRemainMileage;
      // This nested ConstraintLayout is a child found under the root, not the root itself.
      ConstraintLayout layoutRemainMileage = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemainMileage == null) {
        break missingId;
      }

      id = R.id.oil;
      IconProgressView oil = ViewBindings.findChildViewById(rootView, id);
      if (oil == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      Space statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.tvRemainMileage;
      // tvRemainMileage is cast to NbTextView, while its title and unit siblings below need only
      // be TextViews.
      NbTextView tvRemainMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileage == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageTitle;
      TextView tvRemainMileageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageTitle == null) {
        break missingId;
      }

      id = R.id.tvRemainMileageUnit;
      TextView tvRemainMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainMileageUnit == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new LayoutSpsHeadBinding((ConstraintLayout) rootView, bat, bodyFuncViewContainer,
          funcViewContainer, imgBle, imgDevice, ivBg, ivGsmState, ivStorageBat,
          layoutRemainMileage, oil, statusBarPH, tvRemainMileage, tvRemainMileageTitle,
          tvRemainMileageUnit);
    }
    // Reached only through a break; getResourceName resolves the failed id to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the device detail sub-fragment layout: a ConstraintLayout root with a close button, two
 * CommFuncImageView buttons, a guideline, a device image and three plain marker views. inflate
 * builds the tree from R.layout.fragment_device_detail_sub and passes it to bind. bind looks up
 * the eight children by id in field order and either returns the binding or throws a
 * NullPointerException naming the first missing id. The binding sets nothing on the views; callers
 * configure them through the public fields, and getRoot gives the tree to attach.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.CommFuncImageView;

public final class FragmentDeviceDetailSubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An ImageView used as a button; no click handling is set here.
   */
  @NonNull
  public final ImageView btnClose;

  /**
   * Both dashboard and device-info buttons share the CommFuncImageView type; the binding only
   * stores them.
   */
  @NonNull
  public final CommFuncImageView btnDashboard;

  @NonNull
  public final CommFuncImageView btnDeviceInfo;

  /**
   * A Guideline, which positions other children through constraints and draws nothing.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView imgDevice;

  /**
   * vCenter, vLeftTop and vRightTop are typed as plain View; bind only checks that they exist and
   * sets nothing on them.
   */
  @NonNull
  public final View vCenter;

  @NonNull
  public final View vLeftTop;

  @NonNull
  public final View vRightTop;

  private FragmentDeviceDetailSubBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull CommFuncImageView btnDashboard,
      @NonNull CommFuncImageView btnDeviceInfo, @NonNull Guideline guideline1,
      @NonNull ImageView imgDevice, @NonNull View vCenter, @NonNull View vLeftTop,
      @NonNull View vRightTop) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDashboard = btnDashboard;
    this.btnDeviceInfo = btnDeviceInfo;
    this.guideline1 = guideline1;
    this.imgDevice = imgDevice;
    this.vCenter = vCenter;
    this.vLeftTop = vLeftTop;
    this.vRightTop = vRightTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceDetailSubBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no layout params are made for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceDetailSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so bind always gets the layout root, not the parent;
    // attaching happens by hand below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_device_detail_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceDetailSubBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // The fixed order decides which id is reported: if btnClose and btnDashboard are found but
    // btnDeviceInfo is not, the error names btnDeviceInfo and the five later ids are never
    // checked.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDashboard;
      CommFuncImageView btnDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnDashboard == null) {
        break missingId;
      }

      id = R.id.btnDeviceInfo;
      CommFuncImageView btnDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceInfo == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.imgDevice;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      id = R.id.vCenter;
      // The three marker views are found exactly like the typed children, so a layout that drops
      // any one of them makes bind throw.
      View vCenter = ViewBindings.findChildViewById(rootView, id);
      if (vCenter == null) {
        break missingId;
      }

      id = R.id.vLeftTop;
      View vLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (vLeftTop == null) {
        break missingId;
      }

      id = R.id.vRightTop;
      View vRightTop = ViewBindings.findChildViewById(rootView, id);
      if (vRightTop == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new FragmentDeviceDetailSubBinding((ConstraintLayout) rootView, btnClose, btnDashboard,
          btnDeviceInfo, guideline1, imgDevice, vCenter, vLeftTop, vRightTop);
    }
    // The full resource name of the last id tried goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

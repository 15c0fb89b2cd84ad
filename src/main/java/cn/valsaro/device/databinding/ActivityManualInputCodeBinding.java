/*
 * Binds the manual device-code entry screen. Its views are an input field with its container, icon
 * images, text labels and a status bar placeholder; they are found by id under the root and kept
 * in final fields. inflate creates the tree and passes it to bind, which resolves the ids in field
 * order. bind stops at the first missing one and throws a NullPointerException carrying that id's
 * resource name. The root appears twice, as the private rootView returned by getRoot and as the
 * public root field, and both refer to the same object.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class ActivityManualInputCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etDeviceCode;

  @NonNull
  public final FrameLayout etDeviceCodeContainer;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivClear;

  /**
   * This is the same object as rootView. It is taken by a cast in bind rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Typed as View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvSwitchToScan;

  @NonNull
  public final TextView tvTitle;

  private ActivityManualInputCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull EditText etDeviceCode,
      @NonNull FrameLayout etDeviceCodeContainer, @NonNull ImageView imgBack,
      @NonNull ImageView ivClear, @NonNull ConstraintLayout root,
      @NonNull View statusBarPlaceholder, @NonNull TextView tvMsg, @NonNull TextView tvSwitchToScan,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etDeviceCode = etDeviceCode;
    this.etDeviceCodeContainer = etDeviceCodeContainer;
    this.imgBack = imgBack;
    this.ivClear = ivClear;
    this.root = root;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.tvMsg = tvMsg;
    this.tvSwitchToScan = tvSwitchToScan;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManualInputCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManualInputCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; attaching is done by addView below and fails with
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_manual_input_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManualInputCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, and the first null breaks out with id still set to that
      // lookup. For example, a layout lacking both ivClear and tvTitle reports only ivClear.
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etDeviceCode;
      EditText etDeviceCode = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceCode == null) {
        break missingId;
      }

      // The resource id keeps the underscore form etDeviceCode_container, while the field is
      // etDeviceCodeContainer. The error message therefore shows the underscored name.
      id = R.id.etDeviceCode_container;
      FrameLayout etDeviceCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceCodeContainer == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      // root is the root view itself, so it is cast rather than searched for. A root that is not a
      // ConstraintLayout throws ClassCastException here, before statusBarPlaceholder and the later
      // views are checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.statusBarPlaceholder;
      View statusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvSwitchToScan;
      TextView tvSwitchToScan = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchToScan == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This casts the same rootView again, so the rootView and root arguments are the same
      // reference.
      return new ActivityManualInputCodeBinding((ConstraintLayout) rootView, btnConfirm,
          etDeviceCode, etDeviceCodeContainer, imgBack, ivClear, root, statusBarPlaceholder,
          tvMsg, tvSwitchToScan, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

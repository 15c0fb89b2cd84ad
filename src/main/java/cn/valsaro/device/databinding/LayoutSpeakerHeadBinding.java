/*
 * Gives typed access to the views of the layout_speaker_head layout: a LinearLayout, a
 * BleStatusButton and two ImageViews under a ConstraintLayout root. Both inflate overloads
 * delegate to bind, which looks up the four children in turn. A binding is returned only when all
 * four are found; otherwise the first missing id is reported in a NullPointerException.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.BleStatusButton;

public final class LayoutSpeakerHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout funcViewContainer;

  @NonNull
  public final BleStatusButton imgBle;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView ivBg;

  private LayoutSpeakerHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout funcViewContainer, @NonNull BleStatusButton imgBle,
      @NonNull ImageView imgDevice, @NonNull ImageView ivBg) {
    this.rootView = rootView;
    this.funcViewContainer = funcViewContainer;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
    this.ivBg = ivBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeakerHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpeakerHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; parent supplies layout parameters, and addView below
    // runs only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_speaker_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpeakerHeadBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so if funcViewContainer and imgBle are found but imgDevice is
    // not, the exception names R.id.imgDevice and ivBg is never searched.
    missingId: {
      id = R.id.funcViewContainer;
      LinearLayout funcViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (funcViewContainer == null) {
        break missingId;
      }

      id = R.id.imgBle;
      // The assignment casts the found view to BleStatusButton, so a view of another class under
      // this id throws ClassCastException here.
      BleStatusButton imgBle = ViewBindings.findChildViewById(rootView, id);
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

      // The cast requires the layout's root to be a ConstraintLayout.
      return new LayoutSpeakerHeadBinding((ConstraintLayout) rootView, funcViewContainer, imgBle,
          imgDevice, ivBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the balance header layout: a ConstraintLayout root containing a
 * LinearLayout data container, a FrameLayout image frame, a BleStatusButton and an ImageView. The
 * inflate overloads funnel into bind, which resolves the four children in declaration order and
 * either returns the holder or throws for the first one absent.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.detail.BleStatusButton;

/**
 * A view binding class for the layout file layout_balance_head.xml.
 */
public final class LayoutBalanceHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dataViewContainer;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final BleStatusButton imgBle;

  @NonNull
  public final ImageView imgDevice;

  private LayoutBalanceHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dataViewContainer, @NonNull FrameLayout flImage,
      @NonNull BleStatusButton imgBle, @NonNull ImageView imgDevice) {
    this.rootView = rootView;
    this.dataViewContainer = dataViewContainer;
    this.flImage = flImage;
    this.imgBle = imgBle;
    this.imgDevice = imgDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBalanceHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBalanceHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The created root is what bind receives and what getRoot later returns, whether or not it was
    // added to parent.
    View root = inflater.inflate(R.layout.layout_balance_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBalanceHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dataViewContainer;
      LinearLayout dataViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataViewContainer == null) {
        break missingId;
      }

      id = R.id.flImage;
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.imgBle;
      // The result is cast to BleStatusButton on assignment, so a view with this id of another
      // class throws ClassCastException instead of taking the missing-view path.
      BleStatusButton imgBle = ViewBindings.findChildViewById(rootView, id);
      if (imgBle == null) {
        break missingId;
      }

      id = R.id.imgDevice;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      return new LayoutBalanceHeadBinding((ConstraintLayout) rootView, dataViewContainer, flImage,
          imgBle, imgDevice);
    }
    // Only reached through a break; getResourceName turns the numeric id into a package:type/entry
    // name, so a missing imgBle yields a message ending in id/imgBle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

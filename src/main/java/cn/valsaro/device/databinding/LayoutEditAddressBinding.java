/*
 * Binds the edit-address layout: a ConstraintLayout root containing a nested ConstraintLayout
 * clEditAddress and three TextViews for cancel, delete and edit. inflate builds
 * R.layout.layout_edit_address and always finishes in bind, which finds the four children by id in
 * order and builds the holder only if all are present; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutEditAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child ConstraintLayout distinct from rootView; findChildViewById searches only below the
   * root, so this id must sit on a descendant, not on the root itself.
   */
  @NonNull
  public final ConstraintLayout clEditAddress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDeleteAddress;

  @NonNull
  public final TextView tvEditAddress;

  private LayoutEditAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEditAddress, @NonNull TextView tvCancel,
      @NonNull TextView tvDeleteAddress, @NonNull TextView tvEditAddress) {
    this.rootView = rootView;
    this.clEditAddress = clEditAddress;
    this.tvCancel = tvCancel;
    this.tvDeleteAddress = tvDeleteAddress;
    this.tvEditAddress = tvEditAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root, which bind requires, instead of
    // parent.
    View root = inflater.inflate(R.layout.layout_edit_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditAddressBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so on a break it holds the failing id; e.g. if
    // tvDeleteAddress is missing, tvEditAddress is never searched.
    int id;
    missingId: {
      id = R.id.clEditAddress;
      ConstraintLayout clEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (clEditAddress == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDeleteAddress;
      TextView tvDeleteAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAddress == null) {
        break missingId;
      }

      id = R.id.tvEditAddress;
      TextView tvEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvEditAddress == null) {
        break missingId;
      }

      return new LayoutEditAddressBinding((ConstraintLayout) rootView, clEditAddress, tvCancel,
          tvDeleteAddress, tvEditAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for layout_vehicle_recyclerview: inflate creates the layout and bind resolves four
 * required children by id. The root itself is exposed as clContent. The lookups run in a fixed
 * order, and the first one that is missing stops the binding with a NullPointerException naming
 * that id.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.HorizontalRecyclerView;

public final class LayoutVehicleRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final HorizontalRecyclerView hrvSubVehicleCategory;

  @NonNull
  public final HorizontalRecyclerView hrvVehicleCategory;

  @NonNull
  public final AppCompatImageView ivHandle;

  @NonNull
  public final View vSplit;

  private LayoutVehicleRecyclerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent,
      @NonNull HorizontalRecyclerView hrvSubVehicleCategory,
      @NonNull HorizontalRecyclerView hrvVehicleCategory, @NonNull AppCompatImageView ivHandle,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.hrvSubVehicleCategory = hrvSubVehicleCategory;
    this.hrvVehicleCategory = hrvVehicleCategory;
    this.ivHandle = ivHandle;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVehicleRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVehicleRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent only after inflating without attachment, so bind gets the
    // layout root. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_vehicle_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVehicleRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clContent is the root view itself rather than a child, so no lookup or null check is
      // needed; a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      // id is assigned before each lookup so the exception after the block names the view that
      // failed. For example, a missing iv_handle leaves id equal to R.id.iv_handle even though
      // both recycler views were found.
      id = R.id.hrv_sub_vehicle_category;
      HorizontalRecyclerView hrvSubVehicleCategory = ViewBindings.findChildViewById(rootView, id);
      if (hrvSubVehicleCategory == null) {
        break missingId;
      }

      id = R.id.hrv_vehicle_category;
      HorizontalRecyclerView hrvVehicleCategory = ViewBindings.findChildViewById(rootView, id);
      if (hrvVehicleCategory == null) {
        break missingId;
      }

      id = R.id.iv_handle;
      AppCompatImageView ivHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivHandle == null) {
        break missingId;
      }

      id = R.id.v_split;
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      return new LayoutVehicleRecyclerviewBinding((ConstraintLayout) rootView, clContent,
          hrvSubVehicleCategory, hrvVehicleCategory, ivHandle, vSplit);
    }
    // getResourceName turns the remembered id into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

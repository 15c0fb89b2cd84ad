/*
 * Holds the views of the activity_vehicle_choose layout: its ConstraintLayout root, also exposed
 * as container, and the one required VehicleRecyclerView, found by id. inflate builds the layout
 * detached, optionally adds it to a parent, then binds it. bind throws a NullPointerException
 * naming the id when that view is absent.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;
import cn.valsaro.moment.question.widget.VehicleRecyclerView;

public final class ActivityVehicleChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final VehicleRecyclerView vrvMain;

  private ActivityVehicleChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull VehicleRecyclerView vrvMain) {
    this.rootView = rootView;
    this.container = container;
    this.vrvMain = vrvMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is always the layout root, which bind needs. The parent is
    // added to by hand afterwards and must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_vehicle_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleChooseBinding bind(@NonNull View rootView) {
    // container and rootView are the same object. The cast runs before the lookup, so a root that
    // is not a ConstraintLayout fails with ClassCastException before any id check.
    ConstraintLayout container = (ConstraintLayout) rootView;

    int id;
    // A break out of this labeled block skips the return and reaches the error for the id last
    // assigned.
    missingId: {
      id = R.id.vrv_main;
      VehicleRecyclerView vrvMain = ViewBindings.findChildViewById(rootView, id);
      if (vrvMain == null) {
        break missingId;
      }

      return new ActivityVehicleChooseBinding((ConstraintLayout) rootView, container, vrvMain);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

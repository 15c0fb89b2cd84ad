/*
 * View binding for layout_vehicle_constrainlayout: inflate creates the layout and then bind looks
 * up two required children by id. The root itself serves as vSubTabContainer, and a missing child
 * ends in a NullPointerException that names its id.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

import com.google.android.material.tabs.TabLayout;

public final class LayoutVehicleConstrainlayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTabRight;

  @NonNull
  public final TabLayout vSubTab;

  @NonNull
  public final ConstraintLayout vSubTabContainer;

  private LayoutVehicleConstrainlayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTabRight, @NonNull TabLayout vSubTab,
      @NonNull ConstraintLayout vSubTabContainer) {
    this.rootView = rootView;
    this.ivTabRight = ivTabRight;
    this.vSubTab = vSubTab;
    this.vSubTabContainer = vSubTabContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVehicleConstrainlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVehicleConstrainlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, so bind always receives the
    // layout's own root. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_vehicle_constrainlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVehicleConstrainlayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before testing, so a break leaves id pointing at the first missing
    // view. For example, if iv_tab_right is found but v_sub_tab is not, the message names
    // v_sub_tab.
    missingId: {
      id = R.id.iv_tab_right;
      ImageView ivTabRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTabRight == null) {
        break missingId;
      }

      id = R.id.v_sub_tab;
      TabLayout vSubTab = ViewBindings.findChildViewById(rootView, id);
      if (vSubTab == null) {
        break missingId;
      }

      // The container is the root cast to ConstraintLayout; a root of another type throws
      // ClassCastException.
      ConstraintLayout vSubTabContainer = (ConstraintLayout) rootView;

      return new LayoutVehicleConstrainlayoutBinding((ConstraintLayout) rootView, ivTabRight,
          vSubTab, vSubTabContainer);
    }
    // getResourceName gives the full resource name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

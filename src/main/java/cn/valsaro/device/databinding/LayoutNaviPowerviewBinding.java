/*
 * Gives typed access to the single SmallSpeedDashView in the power-view layout. inflate builds the
 * tree and calls bind, which finds the dash view under its id. bind then returns a binding holding
 * the root and that view, or throws with the missing id's resource name.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.dash.SmallSpeedDashView;

public final class LayoutNaviPowerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set only after a non-null lookup under R.id.speedDashView, so a constructed binding never
   * holds null here.
   */
  @NonNull
  public final SmallSpeedDashView speedDashView;

  private LayoutNaviPowerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmallSpeedDashView speedDashView) {
    this.rootView = rootView;
    this.speedDashView = speedDashView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviPowerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviPowerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is added below only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_navi_powerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviPowerviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.speedDashView;
      SmallSpeedDashView speedDashView = ViewBindings.findChildViewById(rootView, id);
      if (speedDashView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, even when
      // the dash view was found.
      return new LayoutNaviPowerviewBinding((ConstraintLayout) rootView, speedDashView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

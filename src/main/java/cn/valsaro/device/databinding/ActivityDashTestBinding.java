/*
 * Binds the activity_dash_test layout, whose ScrollView root holds a DashboardLayout, a
 * SmallSpeedDashView, three NbSeekBar controls and three SwitchView toggles. inflate creates the
 * view tree and hands it to bind, which resolves all eight views by ID before the private
 * constructor runs, so a binding either exists with every field filled or is not created at all.
 * Callers read the fields directly and use getRoot for the whole tree.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.NbSeekBar;
import cn.valsaro.commonres.widget.SwitchView;
import cn.valsaro.device.R;
import cn.valsaro.device.widget.dash.DashboardLayout;
import cn.valsaro.device.widget.dash.SmallSpeedDashView;

public final class ActivityDashTestBinding implements ViewBinding {
  private final ScrollView rootView;

  /**
   * Every view field is set once by the constructor from a lookup that was already checked for
   * null, so the NonNull annotations hold for the binding's lifetime.
   */
  @NonNull
  public final DashboardLayout dashboard;

  @NonNull
  public final NbSeekBar seekbar;

  @NonNull
  public final NbSeekBar seekbar2;

  @NonNull
  public final NbSeekBar seekbar3;

  @NonNull
  public final SmallSpeedDashView smallSpeed;

  @NonNull
  public final SwitchView switch1;

  @NonNull
  public final SwitchView switch2;

  @NonNull
  public final SwitchView switch3;

  private ActivityDashTestBinding(@NonNull ScrollView rootView,
      @NonNull DashboardLayout dashboard, @NonNull NbSeekBar seekbar, @NonNull NbSeekBar seekbar2,
      @NonNull NbSeekBar seekbar3, @NonNull SmallSpeedDashView smallSpeed,
      @NonNull SwitchView switch1, @NonNull SwitchView switch2, @NonNull SwitchView switch3) {
    this.rootView = rootView;
    this.dashboard = dashboard;
    this.seekbar = seekbar;
    this.seekbar2 = seekbar2;
    this.seekbar3 = seekbar3;
    this.smallSpeed = smallSpeed;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because attaching there would make it return the
    // parent; this way bind always receives the layout root, and the optional attach happens on
    // the next line.
    View root = inflater.inflate(R.layout.activity_dash_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashTestBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // IDs are checked in field order, dashboard first and switch3 last, and id is overwritten
    // before each lookup, so when several views are missing only the first in this order is
    // reported; with seekbar2 and switch1 both absent, the message names seekbar2.
    missingId: {
      id = R.id.dashboard;
      DashboardLayout dashboard = ViewBindings.findChildViewById(rootView, id);
      if (dashboard == null) {
        break missingId;
      }

      id = R.id.seekbar;
      NbSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar2;
      NbSeekBar seekbar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar2 == null) {
        break missingId;
      }

      id = R.id.seekbar3;
      NbSeekBar seekbar3 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar3 == null) {
        break missingId;
      }

      id = R.id.smallSpeed;
      SmallSpeedDashView smallSpeed = ViewBindings.findChildViewById(rootView, id);
      if (smallSpeed == null) {
        break missingId;
      }

      id = R.id.switch1;
      SwitchView switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch2;
      SwitchView switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      SwitchView switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast assumes the layout root is a
      // ScrollView.
      return new ActivityDashTestBinding((ScrollView) rootView, dashboard, seekbar, seekbar2,
          seekbar3, smallSpeed, switch1, switch2, switch3);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message points
    // at the view in the layout rather than at a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the power layout under a ConstraintLayout root: a DashboardLayout, a debug
 * ConstraintLayout, three SeekBars (nos, power, speed) and two SwitchCompat toggles. Both inflate
 * overloads route through bind. bind resolves the seven children in declaration order and builds
 * the binding only once all of them are present. Any gap throws a NullPointerException naming the
 * first missing id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.dash.DashboardLayout;

/**
 * Every field is public final and set once by the private constructor, so a binding never changes
 * which views it points to.
 */
public final class LayoutPowerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DashboardLayout dashboard;

  @NonNull
  public final ConstraintLayout debugLayout;

  @NonNull
  public final SeekBar nos;

  @NonNull
  public final SwitchCompat nosEnableSwitch;

  @NonNull
  public final SwitchCompat nosSwitch;

  @NonNull
  public final SeekBar power;

  @NonNull
  public final SeekBar speed;

  private LayoutPowerBinding(@NonNull ConstraintLayout rootView, @NonNull DashboardLayout dashboard,
      @NonNull ConstraintLayout debugLayout, @NonNull SeekBar nos,
      @NonNull SwitchCompat nosEnableSwitch, @NonNull SwitchCompat nosSwitch,
      @NonNull SeekBar power, @NonNull SeekBar speed) {
    this.rootView = rootView;
    this.dashboard = dashboard;
    this.debugLayout = debugLayout;
    this.nos = nos;
    this.nosEnableSwitch = nosEnableSwitch;
    this.nosSwitch = nosSwitch;
    this.power = power;
    this.speed = speed;
  }

  /**
   * The return type is narrowed to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is a separate step and
    // fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.layout_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPowerBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order: dashboard, debugLayout, nos, nosEnableSwitch, nosSwitch,
      // power, speed.
      id = R.id.dashboard;
      DashboardLayout dashboard = ViewBindings.findChildViewById(rootView, id);
      if (dashboard == null) {
        break missingId;
      }

      id = R.id.debugLayout;
      ConstraintLayout debugLayout = ViewBindings.findChildViewById(rootView, id);
      if (debugLayout == null) {
        break missingId;
      }

      // If nos and speed are both missing, the break happens here with id equal to R.id.nos, speed
      // is never searched, and the message names nos.
      id = R.id.nos;
      SeekBar nos = ViewBindings.findChildViewById(rootView, id);
      if (nos == null) {
        break missingId;
      }

      id = R.id.nosEnableSwitch;
      SwitchCompat nosEnableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nosEnableSwitch == null) {
        break missingId;
      }

      // Each lookup overwrites id before searching, which is why the value seen after the block
      // matches the failed view and not an earlier one.
      id = R.id.nosSwitch;
      SwitchCompat nosSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nosSwitch == null) {
        break missingId;
      }

      id = R.id.power;
      SeekBar power = ViewBindings.findChildViewById(rootView, id);
      if (power == null) {
        break missingId;
      }

      id = R.id.speed;
      SeekBar speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      // The root is cast only after all seven children are found, so a wrong root type surfaces as
      // ClassCastException only when no child is missing.
      return new LayoutPowerBinding((ConstraintLayout) rootView, dashboard, debugLayout, nos,
          nosEnableSwitch, nosSwitch, power, speed);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the navigation-preference layout, giving typed fields for four radio buttons, the radio
 * group and a label. inflate creates the tree and delegates to bind. bind looks up all six ids in
 * a fixed order and stops at the first one not found. The instance is built only when every lookup
 * succeeds, so a constructed binding has all six fields non-null.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutNaviPreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton rbAvoidCost;

  @NonNull
  public final RadioButton rbAvoidHighway;

  @NonNull
  public final RadioButton rbPreHighway;

  @NonNull
  public final RadioButton rbPrefDef;

  /**
   * Looked up separately from the four buttons, after them. A missing button is therefore reported
   * before a missing group.
   */
  @NonNull
  public final RadioGroup rgPref;

  @NonNull
  public final TextView tvNaviPreference;

  private LayoutNaviPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton rbAvoidCost, @NonNull RadioButton rbAvoidHighway,
      @NonNull RadioButton rbPreHighway, @NonNull RadioButton rbPrefDef,
      @NonNull RadioGroup rgPref, @NonNull TextView tvNaviPreference) {
    this.rootView = rootView;
    this.rbAvoidCost = rbAvoidCost;
    this.rbAvoidHighway = rbAvoidHighway;
    this.rbPreHighway = rbPreHighway;
    this.rbPrefDef = rbPrefDef;
    this.rgPref = rgPref;
    this.tvNaviPreference = tvNaviPreference;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNaviPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNaviPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_navi_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNaviPreferenceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any null lookup jumps past the return to the throw below, with id left on the failed lookup.
    missingId: {
      id = R.id.rbAvoidCost;
      RadioButton rbAvoidCost = ViewBindings.findChildViewById(rootView, id);
      if (rbAvoidCost == null) {
        break missingId;
      }

      id = R.id.rbAvoidHighway;
      RadioButton rbAvoidHighway = ViewBindings.findChildViewById(rootView, id);
      if (rbAvoidHighway == null) {
        break missingId;
      }

      id = R.id.rbPreHighway;
      RadioButton rbPreHighway = ViewBindings.findChildViewById(rootView, id);
      if (rbPreHighway == null) {
        break missingId;
      }

      id = R.id.rbPrefDef;
      RadioButton rbPrefDef = ViewBindings.findChildViewById(rootView, id);
      if (rbPrefDef == null) {
        break missingId;
      }

      id = R.id.rgPref;
      RadioGroup rgPref = ViewBindings.findChildViewById(rootView, id);
      if (rgPref == null) {
        break missingId;
      }

      id = R.id.tvNaviPreference;
      TextView tvNaviPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviPreference == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null. The cast then requires the root to be
      // a ConstraintLayout.
      return new LayoutNaviPreferenceBinding((ConstraintLayout) rootView, rbAvoidCost,
          rbAvoidHighway, rbPreHighway, rbPrefDef, rgPref, tvNaviPreference);
    }
    // For example, if rbAvoidCost and rbAvoidHighway are found but rbPreHighway is not, id is
    // R.id.rbPreHighway, the message ends in id/rbPreHighway, and rbPrefDef, rgPref and
    // tvNaviPreference are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
